/*
 * Tree variant of the plane-from-arc action, which takes its edge from the tree selection.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Edge;
import star.locale.annotation.StarAction;

/**
 * Create From Arc Invoker.
 *
 */
@StarAction(display="Plane from arc")
public class ReferencePlaneFromArcTreeAction extends ReferencePlaneFromArcActionBase implements FeatureToolbarAction
{
  @Override
  public CadModelAction getToolbarClass()
  {
    // Unlike the menu action, its toolbar counterpart is this tree action's own shared instance.
    return SystemAction.get(ReferencePlaneFromArcTreeAction.class);
  }

  protected boolean isSceneSelection()
  {
    return false;
  }

  protected Edge getEdge()
  {
    // Exactly one selected edge is required; otherwise null is returned.
    if (lookupObjects(Edge.class).size() == 1)
    {
      return (Edge)lookupObject(Edge.class);
    }

    return null;
  }
}
