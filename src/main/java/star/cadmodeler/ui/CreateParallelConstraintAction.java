/*
 * Enables and applies a parallel constraint across two or more selected sketch lines. isValid
 * checks the selection, and each line's existing constraints in the sketch's constraint manager,
 * to reject conflicting combinations. performAction wraps the creation in a ParallelOperation, a
 * SimulationLockOperation. That operation asks the first line's sketch to create one parallel
 * constraint over the whole list.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.AngleDimension;
import star.cadmodeler.Constraint;
import star.cadmodeler.ConstraintManager;
import star.cadmodeler.FixationConstraint;
import star.cadmodeler.HorizontalConstraint;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.ParallelConstraint;
import star.cadmodeler.PerpendicularConstraint;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.VerticalConstraint;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * The Action that applies an Parallel Constraint.
 */
@StarAction(display = "Apply Parallel Constraint")
public class CreateParallelConstraintAction extends CadModelAction 
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/parallelConstraintActionIcon.gif"; //NOI18N
    }

    protected boolean isSceneSelection()
    {
        return true;
    }

    public boolean isValid()
    {
        Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
        if(primitives.size() < 2)
            return false;

        Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);

        // One counter is shared by projected lines, lines with both end points fixed, and Fixation
        // constraints, so together they may occur at most once; for example, one projected line
        // plus one fully fixed line gives 2 and disables the action.
        int numProjectedAndFixed = 0;
        boolean horizontalConstraintPresent = false;
        boolean verticalConstraintPresent = false;

        Sketch sketch = prims.firstElement().getSketch();
        ConstraintManager mgr = sketch.getConstraintManager();

        // All selected sketch primitives must be lines
        for(SketchPrimitive sp : prims)
        {
            if(!(sp instanceof LineSketchPrimitive))
                return false;

            // Only one projected primitive can be selected!
            if(sp.isProjected())
            {
                if(++numProjectedAndFixed > 1)
                    return false;
            }

            // Only one fixed edge can be selected!
            LineSketchPrimitive line = (LineSketchPrimitive)sp;
            if(!line.isProjected() && line.getStartPoint().isFixed() && line.getEndPoint().isFixed())
            {
                if(++numProjectedAndFixed > 1)
                    return false;
            }

            // Only one vertical or horizontal constraint can be selected!
            Collection<Constraint> constraints = mgr.getConstraints(sp);
            for(Constraint constraint : constraints)
            {
                // A horizontal constraint seen after a vertical one, or a vertical after a
                // horizontal, disables the action, since a horizontal and a vertical line cannot
                // be parallel; repeats of the same kind are allowed.
                if(constraint instanceof HorizontalConstraint)
                {
                    if(verticalConstraintPresent)
                        return false;
                    else
                        horizontalConstraintPresent = true;
                }
                if(constraint instanceof VerticalConstraint)
                {
                    if(horizontalConstraintPresent)
                        return false;
                    else
                        verticalConstraintPresent = true;
                }
                if(constraint instanceof FixationConstraint)
                {
                    if(++numProjectedAndFixed > 1)
                        return false;
                }
            }
        }

        // Make sure we actually don't have a physical parallel constraint between two primitives
        for(int i = 0; i < prims.size()-1; ++i)
        {
            // Checks every unordered pair once, so n lines give n(n-1)/2 lookups, for example 3
            // for three lines; a perpendicular or angle relation on any pair disables the action.
            for(int j = i+1; j < prims.size(); ++j)
            {
                Collection<Constraint> constraints = mgr.getConstraints(prims.get(i), prims.get(j));
                for(Constraint constraint : constraints)
                {
                    if(constraint instanceof PerpendicularConstraint ||
                       constraint instanceof AngleDimension)
                       return false;
                    else
                    {
                        // An existing parallel constraint blocks the action only when exactly two
                        // lines are selected; with three or more, a pair that is already parallel
                        // does not disable it.
                        if(prims.size() == 2)
                        {
                            if(constraint instanceof ParallelConstraint)
                                return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    public void performAction()
    {
        // Reads the lines via lookupCadObjects rather than the getSelectedPrimitives call used in
        // isValid, and passes them on as a Vector in that collection's order.
        Collection<LineSketchPrimitive> lines = lookupCadObjects(LineSketchPrimitive.class);
        new ParallelOperation(getSimulationProcessObject(), new Vector<LineSketchPrimitive>(lines)).execute();
    }

    @StarOperation(title = "Parallel constraint")
    private class ParallelOperation extends SimulationLockOperation
    {
        private Vector<LineSketchPrimitive> _lines;

        public ParallelOperation(SimulationProcessObject spo, Vector<LineSketchPrimitive> lines)
        {
            super(spo);

            _lines = lines;
        }

        /**
         * Runs while the operation holds the simulation lock; the first line's sketch receives the
         * entire list in one call.
         */
        protected void performAction()
        {
            Sketch sketch = _lines.firstElement().getSketch();
            sketch.createParallelConstraint(_lines);
        }
    }
}
