/*
 * Tree variant of the three-point plane action. It reports a non-scene selection and names the
 * scene action's shared instance as its toolbar counterpart.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * Create by Three Points Tree Action
 *
 */
@StarAction(display="Plane by Three Points")
public class ReferencePlaneByThreePointsTreeAction extends ReferencePlaneByThreePointsActionBase implements FeatureToolbarAction
{

  @Override
  public CadModelAction getToolbarClass()
  {
    return SystemAction.get(ReferencePlaneByThreePointsSceneAction.class);
  }

  protected boolean isSceneSelection()
  {
    return false;
  }
  
}
