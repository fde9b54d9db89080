package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ReferenceAxisFromRevolvedEntity;

/**
 * Implements a Tree leaf for ReferenceAxisFromRevolvedEntity.
 *
 */
public class ReferenceAxisFromRevolvedEntityNode extends ReferenceAxisNode
{


    /**
     * Constructor.
     *
     * @param refAxis the ReferenceAxisFromRevolvedEntity object.
     */
    public ReferenceAxisFromRevolvedEntityNode(ReferenceAxisFromRevolvedEntity refAxis)
        throws IntrospectionException
    {
        // All tree behaviour comes from ReferenceAxisNode. This subclass only fixes the axis type
        // it accepts.
        super(refAxis);
    }


}
