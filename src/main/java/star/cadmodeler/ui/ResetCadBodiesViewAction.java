/*
 * Resets the exploded-view transformation through the CAD model's display options. The action is
 * valid only while the model has bodies, exploded view is on and the current scene is not editing
 * a part. Performing it rechecks only the scene and the model, then runs a simulation-lock
 * operation that calls resetViewTransformation with an empty list.
 */
package star.cadmodeler.ui;

import java.util.Collections;

import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * A CADModeler action for reseting the exploded View of all Bodies.
 */
@StarAction(display = "Exploded View")
public class ResetCadBodiesViewAction extends CadModelAction {
  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/resetTransformIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public void performAction() {
    CadModel model = this.lookupCadObject(CadModel.class);
    Scene scene = this.getCurrentScene();
    // Either lookup can yield null when no scene is open or no model is found; the action then
    // returns without starting the operation.
    if (null == scene || null == model) {
      return;
    }
    new ResetBodiesViewAction(this.getSimulationProcessObject(), model).execute();
  }

  @Override
  public boolean isValid() {
    Scene scene = this.getCurrentScene();
    CadModel model = this.lookupCadObject(CadModel.class);
    if (null == model || null == scene || model.getBodyManager().getBodies().isEmpty()
        || !model.getDisplayOptions().getIsExplodeModelViewOn() || scene.isEditingPart()) {
      return false;
    }
    return true;
  }

  @StarOperation(title = "Reset Bodies View Transformation")
  private class ResetBodiesViewAction extends SimulationLockOperation {
    CadModel _model = null;

    public ResetBodiesViewAction(SimulationProcessObject spo, CadModel model) {
      super(spo);
      _model = model;
    }

    @Override
    protected void performAction() {
      // An empty list is passed, unlike the selection-based action, which passes the chosen
      // bodies.
      _model.getDisplayOptions().resetViewTransformation(Collections.emptyList());
    }

  }
}
