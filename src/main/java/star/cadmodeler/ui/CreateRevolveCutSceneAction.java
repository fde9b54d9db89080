/*
 * Scene action for a revolve cut from one selected curve feature. It is enabled only when that
 * feature's model already has at least one body, and it runs the base class's revolve cut task
 * directly with the simulation object, the feature and the scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Revolve cut action for the Scene
 */
@StarAction(display = "Revolve Cut")
public class CreateRevolveCutSceneAction extends CreateRevolveCutActionBase {

  @Override
  public void setEnabled(boolean enabled) {
    if (!enabled)
      super.setEnabled(enabled);
    else
    {
      Collection sps = lookupCadObjects(CurveFeature.class);
      CurveFeature sp = lookupCadObject(CurveFeature.class);
      // The boxed Boolean is unboxed in the enable expression below; it is never null because it
      // starts as false.
      Boolean hasBody = false;
      if (sp != null) {
        Collection<Body> bodies = sp.getModel().getBodyManager().getBodies();
        if (bodies.size() != 0) {
          hasBody = true;
        }
      }
      Scene scene = getCurrentScene();
      // Exactly one curve feature is required, and it must be neither rolled back nor suppressed.
      super.setEnabled(sps.size() == 1 && scene != null && !scene.isEditingPart() && hasBody && sp != null && !sp.isRollBacked() && !sp.isSuppressed());

    }
  }

  @Override
  public void performAction() {
    // The selection is read again when the action runs; with no feature or no scene, nothing is
    // created.
    CurveFeature sk = lookupCadObject(CurveFeature.class);
    if (sk == null)
      return;

    Scene scene = getCurrentScene();
    if (scene != null && sk != null) {      
      CreateRevolveCutTask task = new CreateRevolveCutActionBase.CreateRevolveCutTask(getSimulationProcessObject(), sk, scene);
      task.execute();
    }

  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
}
