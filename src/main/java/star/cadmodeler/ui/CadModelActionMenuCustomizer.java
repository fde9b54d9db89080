/*
 * Filters context-menu actions for CAD tree nodes. The menu is customized only when at least one
 * selected node is a body, body group, CAD filter, body or body group manager, or feature group
 * node. In that case both modifyActions overloads remove every action that implements
 * ConditionallyValidAction and reports itself invalid, and they keep all other actions.
 */
package star.cadmodeler.ui;

import java.util.List;
import java.util.function.Predicate;

import javax.swing.Action;

import org.openide.nodes.Node;

import star.common.AbstractMenuCustomizer;

public class CadModelActionMenuCustomizer extends AbstractMenuCustomizer
{
    protected boolean needContextMenu(List<Node> nodes)
    {
        return nodes.stream().anyMatch( this::needsValidation );
    }

    private boolean needsValidation(Node node)
    {
        return    node instanceof BodyNode
               || node instanceof BodyGroupNode
               || node instanceof CadFilterNode
               || (Object) node instanceof BodyGroupManagerNode
               || (Object) node instanceof BodyManagerNode
               || node instanceof FeatureGroupNode;
    }

    protected void modifyActions(Node node, List<Action> actions)
    {
        actions.removeIf( Predicate.not( this::isValid ) );
    }

    protected void modifyActions(List<Node> nodes, List<Action> actions)
    {
        actions.removeIf( Predicate.not( this::isValid ) );
    }

    /**
     * Actions that do not implement ConditionallyValidAction always pass, so only conditional
     * actions can be removed.
     */
    private boolean isValid(Action action)
    {
        if((action instanceof ConditionallyValidAction))
            return ((ConditionallyValidAction)action).isValid();
        return true;
    }
}
