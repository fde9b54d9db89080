/*
 * Shared performAction for the sketch edit actions; each subclass chooses the selection source and
 * the enabling rules.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchBasedFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Edit Sketch")
public abstract class EditSketchActionBase extends CadModelAction {

    @Override
    public void performAction() {
        
        SketchBasedFeature sbf = getEntity(SketchBasedFeature.class);
        if (sbf != null) {
            Scene scene = getCurrentScene();
            CurveFeature sp = sbf.getSketch();
            // Nothing happens without a current scene or a sketch, and a CurveFeature that is not
            // a Sketch is left alone.
            if (scene != null && sp != null) {
                if (sp instanceof Sketch) {
                    Sketch sketch = (Sketch)sp;
                    sketch.displayEditPanel(scene, getSimulationProcessObject());
                }
            }
        }
    }
}
