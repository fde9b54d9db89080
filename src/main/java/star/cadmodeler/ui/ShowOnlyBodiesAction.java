/*
 * Non-scene Show Only variant. It adds one check to the base validity: the action is refused while
 * the current interactor state belongs to a selection widget that cannot select bodies.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Show Only (Ctrl-Shift-W)")
public class ShowOnlyBodiesAction
  extends ShowOnlyBodiesActionBase
{
  protected boolean isSceneSelection()
  {
    return false;
  }

  public boolean isValid()
  {
    if (super.isValid())
    {
      // Not valid when the current state belongs to a selection widget that
      // cannot select bodies.
      Scene scene = getCurrentScene();
      if (null != scene)
      {
        CadModelInteractor interactor = CadModelInteractor.get(scene);
        // A null interactor gives a null state, which skips the extra check and leaves the action
        // valid.
        SelectTopologicalEntityState stes = (SelectTopologicalEntityState)
          (interactor == null ? null : interactor.getCurrentState());
        if (stes != null && stes.isParentPanelSelectionWidget() && !stes.canSelectBodies())
        {
          return false;
        }
      }
      return true;
    }
    else
    {
      return false;
    }
  }
}
