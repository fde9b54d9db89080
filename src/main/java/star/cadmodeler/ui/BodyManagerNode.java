/*
 * Tree node for a CAD body manager whose context menu depends on whether the parent CadModelNode
 * is an editor node.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.cadmodeler.BodyManager;

public class BodyManagerNode extends ClientServerObjectManagerNode {

  public BodyManagerNode(BodyManager aBodyManager) throws IntrospectionException {
    super(aBodyManager);
  }

  @Deprecated
  @Override
  protected SystemAction[] createActions() {
    Vector<SystemAction> actions = new Vector<SystemAction>();
    
    // Editor nodes get the manager edit action, a separator and the assembly view display action.
    // Other nodes get only the inherited edit action.
    if (getCadModelNode().isEditorNode()) {
      actions.add(SystemAction.get(CadManagerEditAction.class));
      actions.add(null);
      actions.addAll(getBodyManagerActions());
    } else {
      actions.add(getEditAction());
    }
    
    return actions.toArray(new SystemAction[actions.size()]);
  }
  
  public BodyManager getBodyManager() {
    return (BodyManager) getBean();
  }

  @Override
  public SystemAction[] getActions() {
    return createActions();
  }

  /**
   * Finds the CadModelNode ancestor through getParentNodeAs, with no lookup fallback when the node
   * has none.
   */
  private CadModelNode getCadModelNode() {
    return (CadModelNode) getParentNodeAs(CadModelNode.class);
  }
  
  private Collection<SystemAction> getBodyManagerActions() {
    Vector<SystemAction> actions = new Vector<SystemAction>();
    actions.add(SystemAction.get(CadModelAssemblyViewDisplayAction.class));
    return actions;
  }
}
