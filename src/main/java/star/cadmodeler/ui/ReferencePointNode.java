/*
 * Tree node for a reference point, built on ReferenceGeometryNode. It adds the reference point
 * properties action to the node's other actions.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.ReferencePoint;

public class ReferencePointNode extends ReferenceGeometryNode
{
  public ReferencePointNode(ReferencePoint refPnt) throws IntrospectionException
  {
    super(refPnt);
  }

  /**
   * Returns the actions available for this node.
   *
   * @return the actions for this node
   */
  protected SystemAction[] getOtherActions()
  {
    List<SystemAction> actions = new ArrayList<>();
    // The tree variant is used, so the action reads the tree selection rather than the scene
    // selection.
    actions.add(SystemAction.get(ReferencePointPropertiesTreeAction.class));
    return actions.toArray(new SystemAction[actions.size()]);
  }
}
