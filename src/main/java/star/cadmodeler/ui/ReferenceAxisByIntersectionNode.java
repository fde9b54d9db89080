/*
 * Tree node for an intersection-defined reference axis; it only forwards the feature to its
 * superclass.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ReferenceAxisByIntersection;

/**
 * ReferenceAxisByIntersection Node
 */
public class ReferenceAxisByIntersectionNode extends ReferenceAxisNode {

    public ReferenceAxisByIntersectionNode(ReferenceAxisByIntersection refAxis)
            throws IntrospectionException {
        super(refAxis);
    }

}
