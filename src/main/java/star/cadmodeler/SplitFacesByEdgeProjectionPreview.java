/*
 * Sends a full set of split-by-projection parameters to the server as a single preview request,
 * running without threading. Keys match the feature's property names, optional references are left
 * out when null, and filter lists are left out when empty.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

public class SplitFacesByEdgeProjectionPreview extends FeaturePreview {

    public SplitFacesByEdgeProjectionPreview(ClientServerObjectKey key){
        super(key);
        // Threading is turned off once at construction, so every preview from this object runs
        // synchronously.
        setIsThreaded(false);
    }

    /**
     * faceFilters and edgeFilters must not be null, because isEmpty is called on both; the other
     * object arguments are checked for null individually.
     */
    public void updatePreview(Vector<Face> faces,Vector<CadFilter> faceFilters,Vector<Edge> edgesToProject, Vector<CadFilter> edgeFilters, int directionOption, int coordSysOption, int projectionOption, CoordinateSystem csys, DoubleVector direction, ReferenceAxis refAxis, ReferenceCoordinateSystem refCsys, double maxProjectionDistance){
        NeoProperty args = new NeoProperty();
        args.put("DirectionOption", directionOption);
        args.put("CoordinateSystemOption", coordSysOption);
        args.put("ProjectionOption", projectionOption);
        args.put("MaxProjectionDistance", maxProjectionDistance);
        if (csys != null)
            args.put("ImportedCoordinateSystem", csys);
        if (refCsys != null)
            args.put("ReferenceCoordinateSystem", refCsys);
        // Unlike the reference objects, the direction vector is added without a null check.
        args.put("DirectionAxis", direction);
        if (refAxis != null)
            args.put("ReferenceAxis", refAxis);

        // add the faces to split
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        // add edges to project
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edgesToProject);

        // add the faceFilters if set
        if (!faceFilters.isEmpty()){
            NeoCommandHelper.addClientServerObjectsTo(args, "FaceCadFilters", faceFilters);
        }
        if (!edgeFilters.isEmpty()){
            NeoCommandHelper.addClientServerObjectsTo(args, "EdgeCadFilters", edgeFilters);
        }

        // Delegates the assembled arguments to the base preview.
        updatePreview(args);
    }
}
