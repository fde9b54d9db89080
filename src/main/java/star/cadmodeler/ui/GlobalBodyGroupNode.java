package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.GlobalBodyGroup;

/**
 * The GlobalBodyGroupNode object is a node which represents a GlobalBodyGroup<br/>
 */
public class GlobalBodyGroupNode extends BodyGroupNode
{
    public GlobalBodyGroupNode(GlobalBodyGroup globalBodyGroup) throws IntrospectionException
    {
        super(globalBodyGroup);
    }

    /**
     * The cast relies on the bean being the GlobalBodyGroup given to the constructor.
     */
    public GlobalBodyGroup getGlobalBodyGroup()
    {
        return (GlobalBodyGroup)getBean();
    }
}
