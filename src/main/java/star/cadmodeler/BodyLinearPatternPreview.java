package star.cadmodeler;

import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

/***
 * Preview of a linear pattern. Each of the two pattern directions can be given by
 * 
 *   (1) a reference coordinate system (RefCsys)
 *   (2) a coordinate system (CSys)
 *   (3) a reference axis (RefAxis)
 *   (4) a direction vector (DDVector)
 * 
 * Any of these that is not used for the preview is passed as null and then not sent to the server.
 */
public class BodyLinearPatternPreview extends FeaturePreview
{   
    public BodyLinearPatternPreview(ClientServerObjectKey registryKey)
    {   
        super(registryKey);
    }
    
    /**
     * Sends the pattern parameters to the server to update the preview; null references are left out.
     */
    public void updatePreview(
        List<Body> bodies,
        List<BodyGroup> bodyGroups,
        List<CadFilter> cadFilters,
        int numberCopy1, int numberCopy2,
        double distance1, double distance2,
        int csysSourceOption1, ReferenceCoordinateSystem refCsys1, CoordinateSystem csys1,
        int csysSourceOption2, ReferenceCoordinateSystem refCsys2, CoordinateSystem csys2,
        DoubleVector direction1, DoubleVector direction2,
        ReferenceAxis refAxis1, ReferenceAxis refAxis2,
        int dirOption1, int dirOption2,
        IntVector skipPositions
    )
    {
        NeoProperty previousValues = new NeoProperty();
        
        // Each list is copied before nulls are removed, so the caller's lists are not changed; the
        // lists themselves must not be null, since the Vector copy constructor throws on null.
        NeoCommandHelper.addClientServerObjectListTo(previousValues, "Bodies", super.removeNullObjects(new Vector<>(bodies))); 
        NeoCommandHelper.addClientServerObjectListTo(previousValues, "BodyGroups", super.removeNullObjects(new Vector<>(bodyGroups)));
        NeoCommandHelper.addClientServerObjectListTo(previousValues, "CadFilters", super.removeNullObjects(new Vector<>(cadFilters)));
        
        // Number of copies
        previousValues.put("NumberCopy1", numberCopy1);
        previousValues.put("NumberCopy2", numberCopy2);
        // Linear distance between consecutive copies for directional options 1 and 2
        previousValues.put("Distance1", distance1);
        previousValues.put("Distance2", distance2);
        // Directional options
        previousValues.put("DirectionOption1", dirOption1);
        previousValues.put("DirectionOption2", dirOption2);
        // Source of coordinate system
        previousValues.put("CoordinateSystemSourceOption1", csysSourceOption1);
        previousValues.put("CoordinateSystemSourceOption2", csysSourceOption2);
        // Coordinate systems
        if (csys1 != null)
        {
            previousValues.put("CoordinateSystem1", csys1);
        }
        if (csys2 != null)
        {
            previousValues.put("CoordinateSystem2", csys2);
        }
        // Reference coordinate systems
        if (refCsys1 != null)
        {
            previousValues.put("ReferenceCoordinateSystem1", refCsys1);
        }
        if (refCsys2 != null)
        {
            previousValues.put("ReferenceCoordinateSystem2", refCsys2);
        }
        // Reference axes
        if (refAxis1 != null)
        {
            previousValues.put("ReferenceAxis1", refAxis1);
        }
        if (refAxis2 != null)
        {
            previousValues.put("ReferenceAxis2", refAxis2);
        }
        // Direction vectors
        if (direction1 != null)
        {
            previousValues.put("Direction1", direction1);
        }
        if (direction2 != null)
        {
            previousValues.put("Direction2", direction2);
        }
        // Positions to be skipped
        if (skipPositions != null)
        {
            previousValues.put("SkipPositions", skipPositions);
        }

        // All values go to the server in one property, so the preview is updated by a single call.
        this.updatePreview(previousValues);
    }
}
