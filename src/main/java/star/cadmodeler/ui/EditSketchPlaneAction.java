/*
 * Opens the panel that moves a sketch onto another plane, for a single selected sketch that is not
 * face-based.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.FaceSketch;
import star.cadmodeler.Sketch;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Edit Sketch Plane")
public class EditSketchPlaneAction extends CadModelAction {

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/referencePlaneIcon.png";
    }
    
    @Override
    protected boolean isSceneSelection() {
        return false;
    }
    
    /**
     * A true request enables only for exactly one selected Sketch that is not rolled back and not
     * a FaceSketch, while a scene exists that is not editing a part. The size test comes first, so
     * sp is dereferenced only when a sketch was found.
     */
    @Override
    public void setEnabled(boolean v) {
        if (!v) {
            super.setEnabled(v);
        } else {
            Collection sps = lookupObjects(Sketch.class);
            Sketch sp = (Sketch)lookupObject(Sketch.class);
            Scene scene = getCurrentScene();

            super.setEnabled(sps.size() == 1 && scene != null && !scene.isEditingPart() && !sp.isRollBacked() &&
                    !(sp instanceof FaceSketch));
        }
    }    

    @Override
    public void performAction() {
        Sketch sp = (Sketch)lookupObject(Sketch.class);
        if (sp == null) {
            return;
        }
        
        if (sp instanceof FaceSketch) {
            super.setEnabled(false); // this is an error; cannot happen but as an extra GUI side check happens here.
            return;
        }
        
        Scene scene = getCurrentScene();
        if (scene != null && sp != null) {
            // Supplies the panel lazily, built from the sketch and its current plane so that plane
            // can be preselected.
            createAndShowPanel(() -> new EditSketchPlanePanel(sp, sp.getSketchPlane()) , scene);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
