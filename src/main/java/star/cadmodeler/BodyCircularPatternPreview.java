package star.cadmodeler;

import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

/**
 * Used for the Create Circular Pattern Preview.
 */
public class BodyCircularPatternPreview extends FeaturePreview
{
    /**
     * Constructor
     * @param key the NeoObjectKey
     */
    public BodyCircularPatternPreview(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Stores the parameters for the Circular Pattern feature preview
     * @param bodies The selected bodies
     * @param bodyGroups the body groups for the pattern
     * @param cadFilters the cad filters for the pattern
     * @param numberCopy The number of copies
     * @param numberOfLayers The number of layers to create
     * @param layerDistance The distance between layers
     * @param isEven Whether the copies are spaced equally
     * @param angle The angle
     * @param csysSourceOption The coordinate system option
     * @param refCsys The reference coordinate system
     * @param csys The user coordinate system
     * @param direction The user direction
     * @param position The position
     * @param skipPositions The skip positions
     * @param refAxis The reference axis
     * @param rotAxisOption The axis option
     */
   
    public void updatePreview(List<Body> bodies, List<BodyGroup> bodyGroups, List<CadFilter> cadFilters, int numberCopy,
            int numberOfLayers, double layerDistance, boolean isEven, double angle, int csysSourceOption, 
            ReferenceCoordinateSystem refCsys, CoordinateSystem csys, DoubleVector direction, DoubleVector position, 
            IntVector skipPositions, ReferenceAxis refAxis, int rotAxisOption)
    {
        NeoProperty args = new NeoProperty();

        // Each list is copied and stripped of nulls before it is sent. A null list throws in the
        // Vector copy.
        NeoCommandHelper.addClientServerObjectListTo(args, "Bodies", removeNullObjects(new Vector<Body>(bodies)));
        NeoCommandHelper.addClientServerObjectListTo(args, "BodyGroups", removeNullObjects(new Vector<BodyGroup>(bodyGroups)));
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", removeNullObjects(new Vector<CadFilter>(cadFilters)));
        
        args.put("NumberCopy", numberCopy);
        args.put("NumberOfLayers", numberOfLayers);
        args.put("LayerDistance", layerDistance);
        args.put("IsEven", isEven);
        args.put("Angle", angle);
        args.put("RotationAxisOption", rotAxisOption);
        
        args.put("CoordinateSystemSourceOption", csysSourceOption);
        
        // Optional inputs are left out of the command when null rather than sent as null, so the
        // server sees the key as absent.
        if(csys != null)
            args.put("CoordinateSystem", csys);
        
        if(refCsys != null)
            args.put("ReferenceCoordinateSystem", refCsys);
        
        if(direction != null)
            args.put("Direction", direction);

        if(position != null)
            args.put("Position", position);

        if(skipPositions != null)
            args.put("SkipPositions", skipPositions);

        if(refAxis != null)
            args.put("ReferenceAxis", refAxis);
        
        // The assembled arguments are handed to the FeaturePreview overload that takes the
        // property set.
        updatePreview(args);
    }
}
