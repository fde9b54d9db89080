package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ReferenceCoordinateSystemByTransformation;

/**
 * A <code>ReferenceCoordinateSystemByTransformationNode</code> is the Java Bean
 * entry in the tree for a reference coordinate system defined by transformation.
 * 
 * <br>
 */
public class ReferenceCoordinateSystemByTransformationNode extends ReferenceCoordinateSystemNode {

    /**
     * The constructor.
     * @param   refCsys The associated reference coordinate system
     * 
     */
    public ReferenceCoordinateSystemByTransformationNode(ReferenceCoordinateSystemByTransformation refCsys) 
            throws IntrospectionException {
        // All tree behaviour comes from ReferenceCoordinateSystemNode. This class only narrows the
        // argument to the transformation type.
        super(refCsys);
    }
}
