/*
 * Adds the edge and face selections to caller-built arguments and runs an offset-edges preview.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public class SplitFacesByOffsetEdgesFeaturePreview extends FeaturePreview {

    public SplitFacesByOffsetEdgesFeaturePreview(ClientServerObjectKey key){
        super(key);
    }

    public void updatePreview(NeoProperty args, Vector<Edge> edges, Vector<Face> faces){
        // Adds entries to the caller's args object itself, under "Edges" and "Faces".
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        updatePreview(args);
    }
}
