/*
 * Scene-selection variant of the sketch edit action, enabled for one sketch-based feature picked
 * in the scene; unlike EditSketchAction, it does not require a planar sketch.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.SketchBasedFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Edit Sketch")
public class EditSketchSceneAction extends EditSketchActionBase {

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/editSketchIcon.png";
    }
    
    @Override
    protected boolean isSceneSelection () {
        return true;
    }
    
    @Override
    public boolean isValid() {
        Vector<SketchBasedFeature> entities = new Vector<>(getEntities(SketchBasedFeature.class));
        SketchBasedFeature feature = getEntity(SketchBasedFeature.class);
        Scene scene = getCurrentScene();
        return entities.size() == 1 && feature != null && scene != null && !scene.isEditingPart() && !feature.isRollBacked();
    }

    @Override
    public void setEnabled(boolean v) {
        // The incoming v is ignored, and the state is recomputed from the scene selection with the
        // same tests as isValid: one non-null feature that is not rolled back, and a current scene
        // that is not editing a part.
        v = false;
        Vector<SketchBasedFeature> entities = new Vector<>(getEntities(SketchBasedFeature.class));
        if (1 == entities.size()) {
            SketchBasedFeature feature = entities.firstElement();
            if (null != feature) {
                Scene scene = getCurrentScene();
                if ((null != scene) && !scene.isEditingPart() && !feature.isRollBacked()) {
                    v = true;
                }
            }
        }
        super.setEnabled(v);
    }
}
