/*
 * Packages a face-repair preview request carrying the faces, filters, boundary-edge flag and
 * repair type, and passes it to the inherited updatePreview(NeoProperty).
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

public class RepairFacesFeaturePreview extends FeaturePreview {
    public RepairFacesFeaturePreview(ClientServerObjectKey key){
        super(key);
    }

    /**
     * The faces must not be null, because the Vector copy throws NullPointerException. The repair
     * type is sent under "FitType", not "RepairType".
     */
    public void updatePreview(int repairType, Collection<Face> faces, Vector<CadFilter> filters, boolean repairBoundaryEdges){
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "faces", new Vector<>(faces));
        args.put("RepairBoundaryEdges", repairBoundaryEdges);
        args.put("FitType", repairType);
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", filters);
        updatePreview(args);
    }

}
