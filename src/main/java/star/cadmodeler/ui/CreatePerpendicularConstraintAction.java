/*
 * Enables and applies a perpendicular constraint between exactly two selected sketch lines.
 * isValid rejects selections with a non-line, or with more than one projected, fully fixed or
 * fixation-constrained line. It also rejects more than one horizontal or vertical constraint in
 * total, or an existing parallel, collinear, perpendicular or angle relation between the pair.
 * performAction then runs a PerpendicularOperation under the simulation lock, which asks the first
 * line's sketch to constrain the two lines.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.AngleDimension;
import star.cadmodeler.CollinearConstraint;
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
 * The Action that applies an Perpendicular Constraint.
 */
@StarAction(display = "Apply Perpendicular Constraint")
public class CreatePerpendicularConstraintAction extends CadModelAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/perpendicularConstraintActionIcon.gif"; //NOI18N
    }

    protected boolean isSceneSelection()
    {
        return true;
    }

    public boolean isValid()
    {
        Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
        // Exactly two primitives are required; the Vector copy gives indexed access to them for
        // the pair check below.
        if(primitives.size() != 2)
            return false;

        Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);

        Sketch sketch = prims.firstElement().getSketch();
        ConstraintManager mgr = sketch.getConstraintManager();

        // Have to test that the lines are actually lines (unfortunately)
        int numProjectedAndFixed = 0;
        // Horizontal and vertical constraints are counted separately but checked together. Any two
        // of them, horizontal or vertical, disable the action.
        int numHorizontalConstraint = 0;
        int numVerticalConstraint = 0;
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
                if(constraint instanceof HorizontalConstraint)
                {
                    // The increment happens before the sum, so the total includes this constraint:
                    // a horizontal first line gives 1+0 and passes, while a vertical second line
                    // then gives 1+1=2 and fails. Two horizontals also give 2 and fail, since two
                    // horizontal lines cannot be perpendicular.
                    if (++numHorizontalConstraint + numVerticalConstraint > 1)
						return false;
                }
                if(constraint instanceof VerticalConstraint)
                {
                    if (numHorizontalConstraint + ++numVerticalConstraint > 1)
						return false;
                }
                if(constraint instanceof FixationConstraint)
                {
                    // Fixation constraints share the counter with projected and fully fixed lines,
                    // so at most one of these may appear across both lines.
                    if(++numProjectedAndFixed > 1)
                        return false;
                }
            }
		}

		// Make sure we actually don't have a physical Perpendicular constraint between the two primitives
		Collection<Constraint> constraints = mgr.getConstraints(prims.get(0), prims.get(1));
		for (Constraint constraint : constraints)
		{
			// Each of these relations already fixes the angle between the two lines, so a
			// perpendicular constraint would either conflict with it or duplicate it.
			if (constraint instanceof ParallelConstraint ||
				constraint instanceof CollinearConstraint ||
				constraint instanceof PerpendicularConstraint ||
				constraint instanceof AngleDimension)
				return false;
				
		}
		
        return true;
    }

    public void performAction()
    {
        Collection<LineSketchPrimitive> lines = lookupCadObjects(LineSketchPrimitive.class);
        // The array is built in the collection's order; PerpendicularOperation uses only its first
        // two entries.
        LineSketchPrimitive[] array = lines.toArray(new LineSketchPrimitive[lines.size()]);
        new PerpendicularOperation(getSimulationProcessObject(), array).execute();
    }

    @StarOperation(title = "Parallel constraint")
    private class PerpendicularOperation extends SimulationLockOperation
    {
        private LineSketchPrimitive[] _lines;

        public PerpendicularOperation(SimulationProcessObject spo, LineSketchPrimitive[] lines)
        {
            super(spo);

            _lines = lines;
        }

        protected void performAction()
        {
            // Indexes 0 and 1 directly, so the array must hold at least two lines; the first
            // line's sketch creates the constraint.
            Sketch sketch = _lines[0].getSketch();
            sketch.createPerpendicularConstraint(_lines[0], _lines[1]);
        }
    }
}
