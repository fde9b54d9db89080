/*
 * Action that applies an equal radius constraint to selected sketch primitives. isValid needs two
 * or more selected primitives, none of them a line, spline, Parasolid, point, ellipse or
 * elliptical arc primitive, with at most one radius-fixing condition among them. For exactly two
 * primitives, there must be no EqualRadiusConstraint between them already. performAction passes
 * the selection to EqualRadiusOperation, which creates the constraint on the first primitive's
 * sketch under the simulation lock.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.ConstraintManager;
import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.EllipticalArcSketchPrimitive;
import star.cadmodeler.EqualRadiusConstraint;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.ParasolidSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.RadiusDimension;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display="Apply Equal Radius Constraint")
public class CreateEqualRadiusConstraintAction extends CadModelAction
{
    protected String iconResource() {
        return "star/cadmodeler/icons/equalRadiusConstraintActionIcon.png";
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
        ConstraintManager mgr = sketch.getConstraintManager();
        // Counts projected primitives and radius dimensions across the whole selection, and the
        // second hit ends the check. For example, two primitives where only one has a
        // RadiusDimension give 1 and pass; if both are dimensioned they give 2 and fail; a single
        // projected primitive that also has a radius dimension already gives 2.
        int numFaults = 0;
        for(SketchPrimitive sp : v) {
            // A primitive of any of these kinds rejects the whole selection.
            if (sp instanceof LineSketchPrimitive ||
                    sp instanceof SplineSketchPrimitive ||
                    sp instanceof ParasolidSketchPrimitive ||
                    sp instanceof  PointSketchPrimitive ||
                    sp instanceof EllipseSketchPrimitive ||
                    sp instanceof EllipticalArcSketchPrimitive) {
                return false;
            }
            if (sp.isProjected()) {
                numFaults++;
                if (numFaults > 1) {
                    return false;
                }
            }
            Collection<Constraint> constraints = mgr.getConstraints(sp);
            for (Constraint constraint : constraints) {
                if (constraint instanceof RadiusDimension) {
                    numFaults++;
                    if (numFaults > 1) {
                        return false;
                    }
                }
            }
        }
        // Only a pair is checked for an existing EqualRadiusConstraint; larger selections skip
        // this check.
        if (prims.size() == 2) {
            Collection<Constraint> constraints = mgr.getConstraints(v.get(0), v.get(1));
            for (Constraint c : constraints) {
                if (c instanceof EqualRadiusConstraint) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void performAction()
    {
        // Uses getSelectedPrimitives(false), the same call isValid examines, to build the
        // operation's list.
        Collection<SketchPrimitive> sps = getSelectedPrimitives(false);
        new EqualRadiusOperation(getSimulationProcessObject(), new Vector<SketchPrimitive>(sps)).execute();
    }

    @StarOperation(title="Concentric constraint")
    private class EqualRadiusOperation extends SimulationLockOperation
    {
        private Vector<SketchPrimitive> _sps;

        public EqualRadiusOperation(SimulationProcessObject spo, Vector<SketchPrimitive> sps)
        {
            super(spo);
            _sps = sps;
        }

        protected void performAction()
        {
            Sketch sketch = _sps.firstElement().getSketch();
            sketch.createEqualRadiusConstraint(_sps);
        }
    }

}
