/*
 * Deletes the sketch primitives selected in the scene. isValid enables the action only when every
 * selected primitive may be deleted. performAction hands the whole selection to the sketch of the
 * first primitive, inside a simulation lock operation. That operation first clears the sketch
 * selection when the interactor is in primitive-select state, and only then deletes.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.OriginPointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectSketchPrimitiveState;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Delete")
public class DeleteSketchPrimitiveAction extends CadModelAction {

    /**
     * Path of the toolbar or menu icon, loaded as a resource.
     */
    protected String iconResource() {
        return "star/cadmodeler/icons/deleteSketchPrimitiveActionIcon.png"; //NON-NLS
    }

    /**
     * Makes the action work on the scene selection, so lookupCadObjects below returns the
     * primitives picked in the scene.
     */
    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    /**
     * Returns false on an empty selection, or when any selected primitive is an origin point, is
     * not deletable or is not displayable. For example, two deletable lines plus the origin point
     * give false.
     */
    public boolean isValid() {
        Collection<SketchPrimitive> primitives = this.lookupCadObjects(SketchPrimitive.class);
        for (SketchPrimitive sp : primitives) {
            if (sp instanceof OriginPointSketchPrimitive || !sp.isDeletable() || !sp.isDisplayable()) {
                return false;
            }
        }
        return !primitives.isEmpty();
    }

    /**
     * Only the first primitive's sketch is used, so every selected primitive is passed to that one
     * sketch's deleteSketchPrimitives. With nothing selected, or no sketch, nothing runs.
     */
    public void performAction() {
        Collection<SketchPrimitive> primitives = this.lookupCadObjects(SketchPrimitive.class);
        Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);
        Sketch sketch = null;
        if (!prims.isEmpty()) {
            sketch = prims.get(0).getSketch();
        }
        if (sketch != null) {
            new DeleteOperation(this.getSimulationProcessObject(), sketch, prims).execute();
        }
    }

    /**
     * Runs the deletion under the simulation lock taken by SimulationLockOperation, using the
     * sketch and primitive list captured when the action fired.
     */
    @StarOperation(title = "Deleting SketchPrimitives")
    private class DeleteOperation extends SimulationLockOperation {

        private Vector<SketchPrimitive> _primitives;
        private Sketch _sketch = null;

        public DeleteOperation(SimulationProcessObject spo,
                Sketch sketch, Vector<SketchPrimitive> primitives) {
            super(spo);
            _sketch = sketch;
            _primitives = primitives;
        }

        /**
         * Clears the primitive, dimension and constraint selections before deleting, so the
         * selection manager holds none of the deleted primitives. This happens only while the
         * interactor's current state is SelectSketchPrimitiveState.
         */
        @Override
        protected void performAction() {
            Scene scene = DeleteSketchPrimitiveAction.this.getCurrentScene();
            CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(
                    CadModelInteractor.class, false);
            CadModelState state = interactor.getCurrentState();

            if (state instanceof SelectSketchPrimitiveState) {
                SelectSketchPrimitiveState selectState = (SelectSketchPrimitiveState) state;
                Vector<SketchPrimitive> newSelection = new Vector<SketchPrimitive>();
                selectState.getSketchSelectionManager().clearSelectedPrimitives();
                selectState.getSketchSelectionManager().clearSelectedDimensions();
                selectState.getSketchSelectionManager().clearSelectedConstraints();
            }

            _sketch.deleteSketchPrimitives(_primitives);
        }
    }

}
