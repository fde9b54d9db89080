package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.ReferenceGeometry;

/**
 * A class abstracting the node class for a ReferenceGeometryNode.
 */
public class ReferenceGeometryNode extends FeatureNode
{
    // Member variables
    private ReferenceGeometry _referenceGeometry = null;

    /**
     * Constructor
     * @param referenceGeometry the reference geometry.
     */
    public ReferenceGeometryNode(ReferenceGeometry referenceGeometry)
    throws IntrospectionException
    {
        super(referenceGeometry);
        // Kept with its own type so getReferenceGeometry needs no cast.
        _referenceGeometry = referenceGeometry;
    }

    public ReferenceGeometry getReferenceGeometry()
    {
        return _referenceGeometry;
    }

    /**
     * Returns the visibility actions for the node.
     * @return an array of actions.
     */
    protected SystemAction[] getVisibilityActions()
    {
        // Setup the array of actions to be shown in the popup menu
        List<SystemAction> actions = new ArrayList<SystemAction>();
        // The visibility popup for this node offers only hide and show.
        actions.add(SystemAction.get(FeatureHideTreeAction.class));
        actions.add(SystemAction.get(FeatureShowTreeAction.class));
        // An array sized to the list is filled and returned directly.
        return actions.toArray(new SystemAction[actions.size()]);
    }

    /**
     * Returns an array of actions to be shown in a popup menu for the node.
     * @return an array of actions.
     */
    protected SystemAction[] getCreateActions()
    {
        // Setup the array of actions to be shown in the popup menu
        List<SystemAction> actions = new ArrayList<SystemAction>();
        // The create popup offers the tree reference geometry submenu, which lists only the
        // actions that are currently valid.
        actions.add(SystemAction.get(ReferenceGeometryTreeAction.class));
        return actions.toArray(new SystemAction[actions.size()]);
    }
}
