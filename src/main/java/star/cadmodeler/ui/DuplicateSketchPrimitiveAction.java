/*
 * Duplicates the selected sketch primitives within their sketch. isValid accepts only a non-empty
 * selection in which every primitive is displayable. performAction takes the sketch from the first
 * primitive and passes the whole collection to Sketch.duplicateSketchPrimitives inside a
 * SimulationLockOperation.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Duplicate Sketch Primitive")
public class DuplicateSketchPrimitiveAction extends CadModelAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/duplicateSketchPrimitiveActionIcon.png";
    }

    protected boolean isSceneSelection()
    {
        return true;
    }

    /**
     * A single non-displayable primitive disables the action; an empty lookup yields false.
     */
    public boolean isValid()
    {
        Collection<SketchPrimitive> primitives = lookupCadObjects(
                SketchPrimitive.class);
        for (SketchPrimitive sp : primitives)
        {
            if (!sp.isDisplayable())
            {
                return false;
            }
        }
        return !primitives.isEmpty();
    }

    /**
     * Relies on isValid having found at least one primitive, because next() on an empty collection
     * throws NoSuchElementException.
     */
    public void performAction()
    {
        Collection<SketchPrimitive> primitives = lookupCadObjects(
                SketchPrimitive.class);
        // Only the first primitive's sketch is used, so every selected primitive is handed to that
        // one sketch for duplication.
        Sketch sketch = primitives.iterator().next().getSketch();
        new DuplicateOperation(getSimulationProcessObject(), sketch,
                primitives).execute();
    }

    /**
     * Holds the sketch and the primitive collection from the lookup; execute() leads to
     * performAction, which makes the single duplicateSketchPrimitives call.
     */
    @StarOperation(title = "Duplicate SketchPrimitives")
    private class DuplicateOperation extends SimulationLockOperation
    {
        private Collection<SketchPrimitive> _primitives;

        private Sketch _sketch = null;

        public DuplicateOperation(SimulationProcessObject spo, Sketch sketch,
                Collection<SketchPrimitive> primitives)
        {
            super(spo);
            _sketch = sketch;
            _primitives = primitives;
        }

        protected void performAction()
        {
            _sketch.duplicateSketchPrimitives(_primitives);
        }
    }
}
