/*
 * Tree-node Sweep Cut action. It is enabled when at least two curve features are selected and
 * their model holds bodies to cut, and performAction opens a CreateSweepCutPanel built from those
 * features in the current scene. The toolbar counterpart is CreateSweepCutToolbarAction.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Sweep Cut")
public class CreateSweepCutAction extends CreateSweepCutActionBase implements FeatureToolbarAction {
  
  public CadModelAction getToolbarClass() {
    return (CadModelAction) SystemAction.get(CreateSweepCutToolbarAction.class);
  }
  
  protected boolean isSceneSelection() {
    return false;
  }
  
 public void setEnabled(boolean enable) {
    if (!enable) 
      super.setEnabled(enable);
    else {
      Collection<CurveFeature> sps = getEntities(CurveFeature.class);
      // Only the one feature returned by lookupObject is checked for a model with bodies and for
      // being rolled back or suppressed; the other selected features are only counted.
      CurveFeature sp = (CurveFeature) lookupObject(CurveFeature.class);

      boolean hasBody = false;
      if (sp != null) {
        Collection<Body> bodies = sp.getModel().getBodyManager().getBodies();
        if (bodies.size() != 0) {
          hasBody = true;
        }
      }

      Scene scene = getCurrentScene();
      super.setEnabled(sps.size() >= 2 && scene != null && !scene.isEditingPart()
          && hasBody && sp != null && !sp.isRollBacked() && !sp.isSuppressed());
    }
  }
  
  public void performAction() {
    Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>(getEntities(CurveFeature.class));
    Scene scene = getCurrentScene();

    // Rechecks the conditions at invocation time, because the panel takes its model from the first
    // feature and needs a profile and a path.
    if (scene == null || curveFeatures.size() < 2) {
      return;
    }
    
    createAndShowPanel(() -> new CreateSweepCutPanel(curveFeatures.get(0).getModel(), curveFeatures), scene);
  }
}
