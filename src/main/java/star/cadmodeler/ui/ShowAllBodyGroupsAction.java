/*
 * Offers an action that shows every body group of the selected CAD model. It does so through a
 * SimulationLockOperation that calls showAllBodyGroups on the model it captured. isValid requires
 * a scene and a model, flat view visibility turned off, and a hidden child body group reported by
 * the model's body group manager.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Hidden Body Groups")
public class ShowAllBodyGroupsAction extends CadModelAction {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/BodyGroupFullyVisibleIcon.png";
  }

  @Override
  protected boolean isSceneSelection() { return true; }

  @Override
  public void performAction() {
    CadModel model = lookupCadObject(CadModel.class);
    Scene scene = getCurrentScene();
    // With no scene or no model the click creates no operation.
    if (scene != null && (model != null)) { 
      new ShowBodyGroupsOperation(getSimulationProcessObject(), model).execute();
    }
  }

  @Override
  public boolean isValid() {
    Scene scene = getCurrentScene();
    CadModel model = lookupCadObject(CadModel.class);
    // The flat view visibility check means the action stays disabled while flat view visibility is
    // on, even if some body groups are hidden.
    return (model != null && scene != null 
           && !model.getFlatViewVisibility()
           && model.getBodyGroupManager().hasHiddenChildBodyGroup());
  }

  @StarOperation(title = "Show Body Groups")
  private class ShowBodyGroupsOperation extends SimulationLockOperation {

    CadModel _model = null;

    public ShowBodyGroupsOperation(SimulationProcessObject spo, CadModel model) {
      super(spo);
      _model = model;
    }

    @Override
    protected void performAction() {
        _model.showAllBodyGroups();
    }
  }
}
