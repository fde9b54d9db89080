/*
 * Scene-context sweep action that works like the sweep cut action but has no body check. It is
 * enabled for exactly two selected, active curve features in a scene that is not editing a part,
 * and creates a CreateSweepMergeTask from them.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Sweep")
public class CreateSweepMergeSceneAction extends CreateSweepMergeActionBase {

    @Override
    public void setEnabled(boolean enabled) {
        //If we are not enabled, disable, otherwise validate the current scene state
        if (!enabled) {
            super.setEnabled(enabled);
        } else {
            Collection sps = lookupCadObjects(CurveFeature.class);
            CurveFeature sp = lookupCadObject(CurveFeature.class);

            Scene scene = getCurrentScene();
            // Rollback and suppression are tested on the curve returned by lookupCadObject, and a
            // null result disables the action.
            super.setEnabled(sps.size() == 2 && scene != null && !scene.isEditingPart() && sp != null && !sp.isRollBacked() && !sp.isSuppressed());
        }
    }

    @Override
    public void performAction() {
        // Copying into a Vector gives the task an indexed list in the order the lookup returns.
        Vector<CurveFeature> curveFeatures = new Vector<>(lookupCadObjects(CurveFeature.class));
        Scene scene = getCurrentScene();
        if (scene != null && curveFeatures.size() == 2) {
            CreateSweepMergeTask task = new CreateSweepMergeTask(curveFeatures, scene);
            task.execute();
        }
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
