/*
 * Action that constrains selected sketch lines to equal length. isValid needs two or more selected
 * primitives, all of them lines, with at most one length-fixing condition found across them; for
 * exactly two lines, they must not already share an equal-length constraint. performAction
 * collects the LineSketchPrimitive objects and runs EqualLengthOperation under the simulation
 * lock, which creates the constraint on the first line's sketch.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.ConstraintManager;
import star.cadmodeler.DistanceDimension;
import star.cadmodeler.EqualLengthConstraint;
import star.cadmodeler.LengthDimension;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display="Apply Equal Length Constraint")
public class CreateEqualLengthConstraintAction extends CadModelAction
{
    protected String iconResource() {
        return "star/cadmodeler/icons/equalLengthConstraintActionIcon.gif";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public boolean isValid()
    {
        Collection<SketchPrimitive> prims = getSelectedPrimitives(false);
        if(prims.size() < 2) return false;

        Vector<SketchPrimitive> v = new Vector<SketchPrimitive>(prims);
        Sketch sketch = v.firstElement().getSketch();
        // Constraints for every primitive are looked up through the first primitive's sketch.
        ConstraintManager mgr = sketch.getConstraintManager();
        // One counter spans all lines and counts each condition separately: projected, both
        // endpoints fixed, a distance dimension on the endpoints, or a length dimension on the
        // line. A second hit returns false. For example, one line with a length dimension gives 1
        // and passes, while a projected line plus a dimensioned line gives 2 and fails.
        int numProjectedAndDimensioned = 0;
        for(SketchPrimitive sp : v) {
            if (!(sp instanceof LineSketchPrimitive)) {
                return false;
            }
            if (sp.isProjected()) {
                numProjectedAndDimensioned++;
                if (numProjectedAndDimensioned > 1) {
                    return false;
                }
            }
            LineSketchPrimitive line = (LineSketchPrimitive)sp;
            // Projected lines are excluded here, so a projected line whose endpoints are fixed
            // counts once rather than twice.
            if (!line.isProjected() && line.getStartPoint().isFixed() && line.getEndPoint().isFixed()) {
                numProjectedAndDimensioned++;
                if (numProjectedAndDimensioned > 1) {
                    return false;
                }
            }
            Collection<Constraint> constraintsOnLinePoints = mgr.getConstraints(line.getStartPoint(), line.getEndPoint());
            for (Constraint constraint : constraintsOnLinePoints) {
                if (constraint instanceof DistanceDimension) {
                    numProjectedAndDimensioned++;
                    if (numProjectedAndDimensioned > 1) {
                        return false;
                    }
                }
            }
            Collection<Constraint> constraints = mgr.getConstraints(sp);
            for (Constraint constraint : constraints) {
                if (constraint instanceof LengthDimension) {
                    numProjectedAndDimensioned++;
                    if (numProjectedAndDimensioned > 1) {
                        return false;
                    }
                }
            }
        }

        // The duplicate check runs only for exactly two lines; with three or more, no existing
        // EqualLengthConstraint is looked for.
        if(prims.size() == 2) {
            Collection<Constraint> constraints = v.firstElement().getSketch().getConstraintManager().getConstraints(v.get(0), v.get(1));
            for(Constraint c : constraints) {
                if(c instanceof EqualLengthConstraint) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void performAction()
    {
        // Lines come from lookupCadObjects, not from the getSelectedPrimitives call used in
        // isValid.
        Collection<LineSketchPrimitive> lines = lookupCadObjects(LineSketchPrimitive.class);
        new EqualLengthOperation(getSimulationProcessObject(), new Vector<LineSketchPrimitive>(lines)).execute();
    }

    @StarOperation(title="Equal Length constraint")
    private class EqualLengthOperation extends SimulationLockOperation
    {
        private Vector<LineSketchPrimitive> _lines;

        public EqualLengthOperation(SimulationProcessObject spo, Vector<LineSketchPrimitive> lines)
        {
            super(spo);
            _lines = lines;
        }

        protected void performAction()
        {
            Sketch sketch = _lines.firstElement().getSketch();
            sketch.createEqualLengthConstraint(_lines);
        }
    }

}
