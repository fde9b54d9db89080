/*
 * Scene action for a loft cut across several selected curve features. It is enabled only with more
 * than one curve feature, and only when the model of the single looked-up feature already has a
 * body. performAction passes all selected features to a loft cut task.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Loft Cut")
public class CreateLoftCutSceneAction extends CreateLoftCutActionBase {

  @Override
  public void setEnabled(boolean enabled) {
    if (!enabled)
      super.setEnabled(enabled);
    else
    {
      Collection sps = lookupCadObjects(CurveFeature.class);
      CurveFeature sp = lookupCadObject(CurveFeature.class);
      boolean hasBody = false;
      if (sp != null) {
        Collection<Body> bodies = sp.getModel().getBodyManager().getBodies();
        if (bodies.size() != 0) {
          hasBody = true;
        }
      }
      Scene scene = getCurrentScene();
      // Unlike the extrude and revolve actions, this needs more than one curve feature, since a
      // loft joins several profiles.
      super.setEnabled(sps.size() > 1 && scene != null && !scene.isEditingPart() && hasBody && sp != null && !sp.isRollBacked() && !sp.isSuppressed());

    }
  }

  @Override
  public void performAction() {
    // All selected curve features are copied into a Vector in the order the lookup returns them,
    // and the task receives them in that order.
    Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>(lookupCadObjects(CurveFeature.class));

    Scene scene = getCurrentScene();
    // The size check is repeated because the selection may have changed since the action was
    // enabled.
    if (scene != null && curveFeatures.size() > 1) {
      CreateLoftCutTask task = new CreateLoftCutTask(curveFeatures, scene);
      task.execute();
    }
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
}
