/*
 * Scene action for an extrude cut from one selected curve feature. It is enabled only when the
 * feature's model already has at least one body, and it stores the feature in _sp before the base
 * action runs.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Extrude Cut")
public class CreateExtrusionCutSceneAction extends CreateExtrusionCutActionBase {

  @Override
  public void setEnabled(boolean enabled) {
    if (!enabled)
      super.setEnabled(enabled);
    else
    {
      Collection sps = lookupCadObjects(CurveFeature.class);
      CurveFeature sp = lookupCadObject(CurveFeature.class);
      boolean hasBody = false;
      // The body check needs the feature's model, so it runs only when a feature is selected; with
      // none, hasBody stays false and the action stays disabled.
      if (sp != null) {
        Collection<Body> bodies = sp.getModel().getBodyManager().getBodies();
        if (bodies.size() != 0) {
          hasBody = true;
        }
      }
      Scene scene = getCurrentScene();
      super.setEnabled(sps.size() == 1 && scene != null && !scene.isEditingPart() && hasBody && sp != null && !sp.isRollBacked() && !sp.isSuppressed());

    }
  }

  @Override
  public void performAction() {
    // The selection is read again at run time rather than kept from setEnabled.
    _sp = lookupCadObject(CurveFeature.class);
    super.performAction();
  }  

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
}
