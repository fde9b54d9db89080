/*
 * Sends a preview request for a slice operation. updatePreview packs the targets (bodies, body
 * groups, CAD filters, faces), the tools (bodies, body groups, CAD filters) and the slice option,
 * side option and extend-face flag into one NeoProperty, then passes it to the base
 * FeaturePreview.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

public class SliceBodiesFeaturePreview extends FeaturePreview {
	
	public SliceBodiesFeaturePreview(ClientServerObjectKey key) {
		super(key);
	}
	
    public void updatePreview(Collection<Body> bodies, List<BodyGroup> bodyGroups,
                              List<CadFilter> cadFilters, int sliceOption, int sideOption, boolean extendFace,
                              SketchPlane sketchPlane, Collection<Face> faces,
                              Collection<Body> toolBodies, Collection<BodyGroup> toolBodyGroups,
                              List<CadFilter> toolCadFilters) {
        NeoProperty args = new NeoProperty();
        // Bodies, faces and tool bodies go through CadObjectCommandHelper, while groups and
        // filters go through NeoCommandHelper. Copying a collection into a Vector throws
        // NullPointerException if that collection is null.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Bodies", new Vector<>(bodies));
        NeoCommandHelper.addClientServerObjectListTo(args, "BodyGroups", bodyGroups);
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", cadFilters);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<>(faces));
        NeoCommandHelper.addClientServerObjectListTo(args, "ToolBodyGroups", new Vector<>(toolBodyGroups));
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "ToolBodies", new Vector<>(toolBodies));
        NeoCommandHelper.addClientServerObjectListTo(args, "ToolCadFilters", toolCadFilters);
        args.put("SliceOption", sliceOption);
        args.put("SideOption", sideOption);
        args.put("ExtendFace", extendFace);
        // The SketchPlane key is left out when no plane is given.
        if (sketchPlane != null)
            args.put("SketchPlane", sketchPlane);
        super.updatePreview(args);
    }
}
