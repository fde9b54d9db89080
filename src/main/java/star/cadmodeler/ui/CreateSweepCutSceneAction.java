/*
 * Scene-context sweep cut action. It is enabled when exactly two curve features are selected, the
 * scene is not editing a part and the model holds at least one body. When run, it passes both
 * curves and the scene to a CreateSweepCutTask.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Sweep Cut")
public class CreateSweepCutSceneAction extends CreateSweepCutActionBase {
    @Override
    public void setEnabled(boolean enabled) {
        //If we are not enabled, disable, otherwise validate the current scene state
        if (!enabled) {
            super.setEnabled(enabled);
        } else {
            Collection sps = lookupCadObjects(CurveFeature.class);
            CurveFeature sp = lookupCadObject(CurveFeature.class);

            // A cut needs existing geometry, so the selected curve's model must contain at least
            // one body; with no selected curve the flag stays false.
            boolean hasBody = false;
            if (sp != null) {
                Collection<Body> bodies = sp.getModel().getBodyManager().getBodies();
                if (bodies.size() != 0) {
                    hasBody = true;
                }
            }

            Scene scene = getCurrentScene();
            super.setEnabled(sps.size() == 2 && scene != null && !scene.isEditingPart() && hasBody && sp != null && !sp.isRollBacked() && !sp.isSuppressed());
        }
    }

    @Override
    public void performAction() {
        Vector<CurveFeature> curveFeatures = new Vector<>(lookupCadObjects(CurveFeature.class));
        Scene scene = getCurrentScene();
        // The count is checked again because the task is only ever built from exactly two curves.
        if (scene != null && curveFeatures.size() == 2) {
            CreateSweepCutTask task = new CreateSweepCutTask(curveFeatures, scene);
            task.execute();
        }
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
