/*
 * Starts a sketch offset on click by taking the wire primitives that are currently selected and
 * pushing an offset-selection state seeded with them onto the CAD model interactor.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.WireSketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectSketchPrimitiveInOffsetState;
import star.cadmodeler.vis.SelectSketchPrimitiveState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class SketchOffsetEntityButton extends SketchEntityIconButton{

    @StarField("Offset Sketch Primitives")
    public static final String Offset_PRIMITIVES = Localizer.getField("Offset_PRIMITIVES"); 

    public SketchOffsetEntityButton(Scene scene, SketchStateDisplayHandler ssd){
        super("OffsetPrimitive.png", Offset_PRIMITIVES, scene, ssd);
    }

    @Override
    protected void executeSpecific() {
        // The cast assumes the scene's generic interactor returns a CadModelInteractor, and the
        // later calls dereference it without a null check.
        CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(
                CadModelInteractor.class, false);

        Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>();

        //put the selected wire primitives in offset state
        if (interactor.getCurrentState() instanceof SelectSketchPrimitiveState) {
            SelectSketchPrimitiveState state = (SelectSketchPrimitiveState)interactor.getCurrentState();
            for (SketchPrimitive p : state.getSketchSelectionManager().getSelectedPrimitives()) {
                // Drops any selected primitive that is not a wire primitive.
                if (p instanceof WireSketchPrimitive) {
                    primitives.add(p);
                }
            }
        }

        interactor.pushState(new SelectSketchPrimitiveInOffsetState(interactor, _ssd, primitives));
    }

}
