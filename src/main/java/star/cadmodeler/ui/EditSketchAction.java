/*
 * Tree-selection variant of the sketch edit action: it works from the feature tree rather than the
 * scene, and it sets its enabled state from that selection.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Feature;
import star.cadmodeler.SketchBasedFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Edit Sketch")
public class EditSketchAction extends EditSketchActionBase {

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/editSketchIcon.png";
    }
    
    @Override
    protected boolean isSceneSelection () {
        return false;
    }
    
    @Override
    public void setEnabled(boolean v) {
        // Enables only for exactly one selected Feature that is sketch-based, not rolled back and
        // has a planar sketch, and only while a scene exists that is not editing a part.
        if (v) {
            Collection<Feature> entities = getEntities(Feature.class);
            final SketchBasedFeature sbf = getEntity(SketchBasedFeature.class);
            Scene scene = getCurrentScene();
            super.setEnabled(entities.size() == 1 && sbf != null && scene != null && !scene.isEditingPart() &&
                    !sbf.isRollBacked() && sbf.getSketch() != null && sbf.getSketch().isPlanar());
        } else {
            super.setEnabled(v);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
