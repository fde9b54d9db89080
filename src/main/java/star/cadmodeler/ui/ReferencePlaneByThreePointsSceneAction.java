/*
 * Scene variant of the three-point plane action; its only change is to report that its selection
 * comes from the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Plane by Three Points")
public class ReferencePlaneByThreePointsSceneAction extends ReferencePlaneByThreePointsActionBase
{
  protected boolean isSceneSelection()
  {
    return true;
  }
}
