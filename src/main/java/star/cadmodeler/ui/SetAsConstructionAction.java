package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * A context menu choice to set selected sketch primitives as construction
 * geometry.
 *
 */
@StarAction(display = "Set As Construction")
public class SetAsConstructionAction extends CadModelAction {

    /**
     * Retrieve the icon resource name.
     *
     * @return the icon resource.
     */
    protected String iconResource() {
        return "star/cadmodeler/icons/setAsConstructionActionIcon.gif";
    }

    /**
     * Does choice filter depend on the current scene selection?
     *
     * @return true if the {@link #isValid} depends on cad scene selection.
     */
    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    /**
     * Is this action valid?
     *
     * @return true if this action valid for the current context.
     */
    @Override
    public boolean isValid() {
        // An empty selection is not valid for this action.
        Collection<SketchPrimitive> primitives =
            lookupCadObjects(SketchPrimitive.class);
        if (primitives.isEmpty()) {
            return false;
        }

        // if any object is already marked as construction geometry or is a
        // point primitive or if it is not displayable, return false

        for (SketchPrimitive sp : primitives) {
            // A single primitive that is already construction geometry, a point, or not
            // displayable disables the action for the whole selection.
            if (sp.isConstruction() || sp instanceof PointSketchPrimitive ||
                    !sp.isDisplayable()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Perform the context menu choice.
     */
    @Override
    public void performAction() {
        Collection<SketchPrimitive> primitives =
            lookupCadObjects(SketchPrimitive.class);

        // The primitives collection is handed over as-is, so the operation works on the selection
        // at the moment of the click.
        new ConstructionOperation(getSimulationProcessObject(),
                                  primitives).execute();
    }

    /**
     * Operation for setting sketch primitives as construction geometry.
     */
    @StarOperation(title = "Set as construction")
    private class ConstructionOperation extends SimulationLockOperation {

        // collection of primitives
        private Collection<SketchPrimitive> _primitives;

        /**
         * Initializing constructer
         * @param spo Simulation process object
         * @param primitives object
         */
        public ConstructionOperation(SimulationProcessObject spo,
                Collection<SketchPrimitive> primitives) {
            super(spo);
            _primitives = primitives;
        }

        /**
         * Perform the action.
         */
        protected void performAction() {
            // The sketch comes from the first primitive, so all primitives must belong to that
            // sketch; an empty collection throws here.
            Sketch sketch = _primitives.iterator().next().getSketch();
            // A single call marks the whole collection, rather than one call per primitive.
            sketch.setConstructionState(_primitives, true);
        }
    }
}
