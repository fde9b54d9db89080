/*
 * Scene variant of the plane-from-arc action, which takes its edge from the scene selection.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Edge;
import star.locale.annotation.StarAction;

@StarAction(display="Plane from Arc")
public class ReferencePlaneFromArcSceneAction extends ReferencePlaneFromArcActionBase
{
  protected boolean isSceneSelection()
  {
    return true;
  }

  protected Edge getEdge()
  {
    // An edge is supplied only when exactly one is selected; none or several give null.
    if (lookupCadObjects(Edge.class).size() == 1)
    {
      return lookupCadObject(Edge.class);
    }

    return null;
  }
}
