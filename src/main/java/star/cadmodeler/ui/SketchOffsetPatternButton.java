/*
 * Starts an offset pattern on click by collecting the selected wire primitives, building a
 * SketchOffsetPatternOperationPanel, and pushing a pattern-selection state that holds both onto
 * the CAD model interactor.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.WireSketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectSketchPrimitiveInPatternState;
import star.cadmodeler.vis.SelectSketchPrimitiveState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class SketchOffsetPatternButton extends SketchEntityIconButton{

    @StarField("Pattern Offset Primitives")
    public static final String PATTERN_PRIMITIVES = Localizer.getField("PATTERN_PRIMITIVES"); 

    public SketchOffsetPatternButton(Scene scene, SketchStateDisplayHandler ssd){
        super("OffsetPatternIcon.png", PATTERN_PRIMITIVES, scene, ssd);
    }

    @Override
    protected void executeSpecific() {
        // The result is cast to CadModelInteractor and used without a null check.
        CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(
                CadModelInteractor.class, false);

        Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>();

        //put the selected wire primitives in offset pattern state
        if (interactor.getCurrentState() instanceof SelectSketchPrimitiveState) {
            SelectSketchPrimitiveState state = (SelectSketchPrimitiveState)interactor.getCurrentState();
            for (SketchPrimitive p : state.getSketchSelectionManager().getSelectedPrimitives()) {
                // Keeps only wire primitives from the current selection.
                if (p instanceof WireSketchPrimitive) {
                    primitives.add(p);
                }
            }
        }

        // Building the panel here runs its buildPanel and showPreview before the new state exists,
        // and the panel is handed to that state.
        SketchOffsetPatternOperationPanel panel = new SketchOffsetPatternOperationPanel(
                getSketch(), interactor.getScene(), _ssd);

        // The pushed state receives this button's display handler, the filtered primitives and the
        // new panel.
        interactor.pushState(new SelectSketchPrimitiveInPatternState(interactor,  _ssd, primitives, panel));
    }

}
