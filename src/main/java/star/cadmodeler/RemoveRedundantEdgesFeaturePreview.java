/*
 * Builds the argument map for a preview from whichever geometry selection the caller supplies and
 * hands it to the inherited updatePreview(NeoProperty). Edges, faces and bodies or body groups are
 * mutually exclusive choices, picked in that order of priority, while CAD filters are always added
 * on top when present.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

public class RemoveRedundantEdgesFeaturePreview extends FeaturePreview{
    public RemoveRedundantEdgesFeaturePreview(ClientServerObjectKey key){
        super(key);
    }

    /**
     * A non-null but empty collection still wins its branch: with an empty edges list and ten
     * faces, only the empty "edges" entry is sent and the faces are ignored. Bodies and body
     * groups may both be sent together, but only when edges and faces are both null.
     */
    public void updatePreview(Collection<Edge> edges, Collection<Face> faces, Collection<Body> bodies, Collection<BodyGroup> bodyGroups, Collection<CadFilter> filters){
        NeoProperty args = new NeoProperty();
        if(edges != null){
            Vector<Edge> edgesVec = new Vector(edges);
            CadObjectCommandHelper.addTopologicalEntitiesTo(args, "edges", edgesVec);
        }else if(faces != null){
            Vector<Face> facesVec = new Vector(faces);
            CadObjectCommandHelper.addTopologicalEntitiesTo(args, "faces", facesVec);
        }else if(bodies != null || bodyGroups != null){
            if(bodies != null){
                Vector<Body> bodiesVec = new Vector(bodies);
                NeoCommandHelper.addClientServerObjectsTo(args, "bodies", bodiesVec);
            }
            if(bodyGroups != null){
                Vector<BodyGroup> bodyGroupsVec = new Vector(bodyGroups);
                NeoCommandHelper.addClientServerObjectsTo(args, "bodyGroups", bodyGroupsVec);
            }
        }
        // Filters are checked outside the if-chain, so they accompany any geometry choice, or none
        // at all.
        if(filters != null){
            Vector<CadFilter> filtersVec = new Vector(filters);
            NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filtersVec);
        }
        updatePreview(args);
    }
}
