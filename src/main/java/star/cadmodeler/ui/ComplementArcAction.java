/*
 * Offers a scene action that replaces a selected circular arc with its complement arc. isValid
 * accepts a selection of exactly one sketch primitive that is a displayable, non-projected
 * circular arc outside a face sketch. performAction then looks up that arc and runs a lock-holding
 * operation whose body hands it to the sketch's complementArc.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CircularArcSketchPrimitive;
import star.cadmodeler.FaceSketch;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Defines an action to convert a CircularArcSketchPrimitive into its complement arc.
 */
@StarAction(display = "Convert Into Complement")
public class ComplementArcAction extends CadModelAction {

    protected String iconResource() {
        return "star/cadmodeler/icons/convertArcToComplementActionIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public boolean isValid() {
        Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
        if (primitives.isEmpty())
            return false;
        // The first primitive is taken before the size test; the empty case was already rejected
        // above.
        SketchPrimitive sp = (SketchPrimitive)primitives.toArray()[0];
        if (primitives.size() == 1 && sp instanceof CircularArcSketchPrimitive) {
            CircularArcSketchPrimitive arc = (CircularArcSketchPrimitive)sp;
            if (arc != null) {
                Sketch sketch = arc.getSketch();
                // We don't handle arcs as part of faces
                if (sketch instanceof FaceSketch)
                    return false;

                // Only displayable arcs that are not projected can be complemented
                if (arc.isDisplayable() && !arc.isProjected())
                    return true;
                else
                    return false;
            }
            else
                return false;
        }
        else
            return false;
    }

    @Override
    public void performAction() {
        CircularArcSketchPrimitive arc = lookupCadObject(CircularArcSketchPrimitive.class);
        // The change is wrapped in a SimulationLockOperation titled Arc Complement and started by
        // execute.
        new ComplementOperation(getSimulationProcessObject(),arc).execute();
    }

    @StarOperation(title ="Arc Complement")
    private class ComplementOperation extends SimulationLockOperation {
        /**
         * The arc is fixed at construction and used when the operation runs.
         */
        private CircularArcSketchPrimitive _arc;

        public ComplementOperation(SimulationProcessObject spo,CircularArcSketchPrimitive arc) {
            super(spo);
            _arc = arc;
        }

        protected void performAction() {
            Sketch sketch = _arc.getSketch();
            sketch.complementArc(_arc);
        }
    }
}
