package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ReferenceCoordinateSystemByThreePoints;

/**
 * A <code>ReferenceCoordinateSystemByThreePointsNode</code> is the Java Bean
 * entry in the tree for a reference coordinate system defined by three points.
 * 
 * <br>
 */
public class ReferenceCoordinateSystemByThreePointsNode extends ReferenceCoordinateSystemNode {

    /**
     * The constructor.
     * @param   refCsys The associated reference coordinate system
     * 
     */
    public ReferenceCoordinateSystemByThreePointsNode(ReferenceCoordinateSystemByThreePoints refCsys) 
            throws IntrospectionException {
        // All tree behaviour comes from ReferenceCoordinateSystemNode. This class only narrows the
        // argument to the three-point type.
        super(refCsys);
    }
}
