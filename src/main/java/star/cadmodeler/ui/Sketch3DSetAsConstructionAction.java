/*
 * Provides a scene-selection action that marks selected wire primitives as construction geometry.
 * isValid requires a scene and a non-empty selection in which every primitive is a wire, is not
 * already construction, and belongs to the panel's current sketch. performAction then runs the
 * panel's setAsConstruction(true) inside a lock operation.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.WireSketchPrimitive3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Set as construction")
public class Sketch3DSetAsConstructionAction extends CadModelAction {

    protected String iconResource() {
        return "star/cadmodeler/icons/setAsConstructionActionIcon.gif";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void performAction() {
        final Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);

        new SetConstructionOperation(getSimulationProcessObject(), sep).execute();
    }

    @Override
    public boolean isValid() {
        final Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
        final Sketch3D currentSketch = sep.getSketch3D();

        final Vector<SketchPrimitive3D> prims = new Vector<SketchPrimitive3D>(
                lookupCadObjects(SketchPrimitive3D.class));

        // Starts true and is cleared by the first primitive that fails any test, so one unsuitable
        // item disables the whole selection.
        boolean valid = true;
        // An empty selection or a missing scene takes the else branch and yields false.
        if (!(prims.isEmpty() || (null == getCurrentScene()))) {
            for (SketchPrimitive3D prim : prims) {
                if (!(prim instanceof WireSketchPrimitive3D) || prim.isConstruction()
                        || !(prim.getSketch3D() == currentSketch)) {
                    valid = false;
                    break;
                }
            }
        } else {
            valid = false;
        }

        return valid;
    }

    @StarOperation(title = "Set as construction")
    private class SetConstructionOperation extends SimulationLockOperation {

        Sketch3DPanel _sep = null;

        public SetConstructionOperation(SimulationProcessObject spo, Sketch3DPanel sep) {
            super(spo);
            _sep = sep;
        }

        protected void performAction() {
            // No primitives are passed here; which ones change is left to the panel.
            _sep.setAsConstruction(true);
        }
    }

}
