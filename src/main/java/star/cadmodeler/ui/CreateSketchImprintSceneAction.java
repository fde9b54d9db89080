/*
 * Scene-context sketch imprint action. It is enabled only when exactly one curve feature is
 * selected in a scene that is not editing a part. When run, it passes that curve, the scene and
 * the simulation process object to a CreateSketchImprintTask.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Sketch Imprint")
public class CreateSketchImprintSceneAction extends CreateSketchImprintActionBase {

    @Override
    public void setEnabled(boolean enabled) {
        //If we are not enabled, disable, otherwise validate the current scene state
        if (!enabled) {
            super.setEnabled(enabled);
        } else {
            Collection sps = lookupCadObjects(CurveFeature.class);
            CurveFeature sp = lookupCadObject(CurveFeature.class);

            Scene scene = getCurrentScene();
            // Enablement needs exactly one selected curve feature, and that curve must be neither
            // rolled back nor suppressed.
            super.setEnabled(sps.size() == 1 && scene != null && !scene.isEditingPart() && sp != null && !sp.isRollBacked() && !sp.isSuppressed());
        }
    }

    @Override
    public void performAction() {
        CurveFeature sp = lookupCadObject(CurveFeature.class);
        Scene scene = getCurrentScene();
        if (scene != null) {
            CreateSketchImprintTask task = new CreateSketchImprintTask(getSimulationProcessObject(), sp, scene);
            task.execute();
        }
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
