/*
 * Sends the chosen edges and CAD filters to the server as preview input, copying both collections
 * into vectors before passing them to the inherited updatePreview.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

/**
 * MergeEdgesPreview.
 */
public class MergeEdgesFeaturePreview extends FeaturePreview {
    // constructor

    public MergeEdgesFeaturePreview(ClientServerObjectKey key) {
        super(key);
    }

    public void updatePreview(Collection<Edge> edges, Collection<CadFilter> filters) 
    {
        NeoProperty args = new NeoProperty();
        // The key here is lowercase "edges", while validateInput in MergeEdgesFeature uses
        // "Edges".
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "edges", new Vector<Edge>(edges));
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", new Vector<CadFilter>(filters));
        updatePreview(args);
    }
}
