/*
 * Enables and applies a pierce constraint between one ordinary point and one intersection point.
 * isValid and performAction both filter the selection down to point primitives with the same test.
 * PierceOperation then creates the constraint through the first point's sketch while holding the
 * simulation lock.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.IncidenceConstraint;
import star.cadmodeler.IntersectionPointSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * The Action that applies an Pierce Constraint.
 */
@StarAction(display = "Apply Pierce Constraint")
public class CreatePierceConstraintAction extends CadModelAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/pierceConstraintActionIcon.gif"; //NOI18N
    }

    protected boolean isSceneSelection()
    {
        return true;
    }

    public boolean isValid()
    {
        Collection<SketchPrimitive> primitives = getSelectedPrimitives(true);
        Vector<PointSketchPrimitive> points = new Vector<PointSketchPrimitive>();

        for(SketchPrimitive sp : primitives)
        {
            // We can only select point primitives
            if(sp instanceof IntersectionPointSketchPrimitive || (sp instanceof PointSketchPrimitive && sp.isDisplayable()))
            {
                points.add((PointSketchPrimitive)sp);
                continue;
            }

            if(sp.isDisplayable())
                return false;
        }

        // We need exactly two to continue
        if(points.size() != 2)
            return false;

        PointSketchPrimitive psp1 = points.elementAt(0);
        PointSketchPrimitive psp2 = points.elementAt(1);

        // Exactly one of the two points must be an intersection point
        boolean status = false;
        // Because the vector holds only PointSketchPrimitive references, this reduces to exactly
        // one of the two being an intersection point; for example, a plain point plus an
        // intersection point passes, while two of either kind fail.
        if((psp1 instanceof PointSketchPrimitive && psp2 instanceof IntersectionPointSketchPrimitive && !(psp1 instanceof IntersectionPointSketchPrimitive)) ||
            (psp1 instanceof IntersectionPointSketchPrimitive && psp2 instanceof PointSketchPrimitive && !(psp2 instanceof IntersectionPointSketchPrimitive)))
            status = true;

        if(!status)
            return false;

        // The two points cannot already have an incidence constraint applied
        Collection<Constraint> constraints = psp1.getSketch().getConstraintManager().getConstraints(psp1, psp2);
        for(Constraint constraint : constraints)
        {
            // Any incidence constraint already linking the two points disables the action.
            if(constraint instanceof IncidenceConstraint)
                return false;
        }

        return true;
    }

    public void performAction()
    {
        Collection<SketchPrimitive> primitives = getSelectedPrimitives(true);
        Vector<PointSketchPrimitive> points = new Vector<PointSketchPrimitive>();

        // Repeats isValid's point filter without its other checks, so the array holds the
        // validated pair only when the current selection passes isValid.
        for(SketchPrimitive sp : primitives)
        {
            // We can only select point primitives
            if(sp instanceof IntersectionPointSketchPrimitive || (sp instanceof PointSketchPrimitive && sp.isDisplayable()))
                points.add((PointSketchPrimitive)sp);
        }

        PointSketchPrimitive[] array = points.toArray(new PointSketchPrimitive[points.size()]);
        new PierceOperation(getSimulationProcessObject(), array).execute();
    }

    @StarOperation(title = "Parallel constraint")
    private class PierceOperation extends SimulationLockOperation
    {
        private PointSketchPrimitive[] _points;

        public PierceOperation(SimulationProcessObject spo, PointSketchPrimitive[] points)
        {
            super(spo);

            _points = points;
        }

        protected void performAction()
        {
            // Entries are passed in selection order, so either the plain point or the intersection
            // point may arrive first.
            Sketch sketch = _points[0].getSketch();
            sketch.createPierceConstraint(_points[0], _points[1]);
        }
    }
}
