/*
 * Sketch action that adds a vertical constraint to selected lines. isValid gates the action on the
 * scene selection. performAction collects the selected lines and runs VerticalConstraintOperation,
 * a simulation lock operation, which asks the first line's sketch to constrain the whole list at
 * once.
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
import star.cadmodeler.PerpendicularConstraint;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.VerticalConstraint;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display="Apply Vertical Constraint")
public class CreateVerticalConstraintAction extends CadModelAction
{
    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/verticalConstraintActionIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public boolean isValid() {
        // The selection must be non-empty; its first primitive's sketch supplies the constraint
        // manager used for every check below.
        Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
        Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);
        if (prims.isEmpty()) {
            return false;
        }
        Sketch sketch = prims.firstElement().getSketch();
        ConstraintManager mgr = sketch.getConstraintManager();
        int numVerticalConstraint = 0;
        for (SketchPrimitive sp : prims) {
            // Each primitive must be an unprojected line with no horizontal or fixation
            // constraint; any one failure rejects the whole selection.
            if (!(sp instanceof LineSketchPrimitive)) {
                return false;
            } else if (sp.isProjected()) {
                return false;
            }
            Collection<Constraint> constraints = mgr.getConstraints(sp);
            for (Constraint constraint : constraints) {
                if (constraint instanceof HorizontalConstraint) {
                    return false;
                } else if (constraint instanceof FixationConstraint) {
                    return false;
                }
                if (constraint instanceof VerticalConstraint) {
                    numVerticalConstraint++;
                }
            }
        }
        // Counts every vertical constraint found. If the count equals the selection size there is
        // nothing to add: for example, two lines that are each already vertical give 2 == 2, and
        // the selection is rejected.
        if (prims.size() == numVerticalConstraint) {
            return false;
        }
        if (prims.size() > 1) {
            // Checks each unordered pair once, so three lines give three pairs; a perpendicular
            // constraint or angle dimension between any two rejects the selection.
            for (int i = 0; i < prims.size() - 1; i++) {
                for (int j = i + 1; j < prims.size(); j++) {
                    Collection<Constraint> constraints = mgr.getConstraints(prims.get(i), prims.get(j));
                    for (Constraint constraint : constraints) {
                        if ((constraint instanceof PerpendicularConstraint) || (constraint instanceof AngleDimension)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void performAction() {
        // Lines are fetched here with lookupCadObjects rather than through getSelectedPrimitives
        // as in isValid.
        Collection<LineSketchPrimitive> lines = lookupCadObjects(LineSketchPrimitive.class);
        new VerticalConstraintOperation(getSimulationProcessObject(), new Vector<LineSketchPrimitive>(lines)).execute();
    }

    @StarOperation(title="Vertical Constraint")
    private class VerticalConstraintOperation extends SimulationLockOperation {
        private Vector<LineSketchPrimitive> _lsps;

        public VerticalConstraintOperation(SimulationProcessObject spo, Vector<LineSketchPrimitive> lsp) {
            super(spo);
            _lsps = lsp;
        }

        @Override
        protected void performAction() {
            // Needs a non-empty list, since firstElement throws on an empty Vector; the first
            // line's sketch receives the whole list.
            Sketch sketch = _lsps.firstElement().getSketch();
            sketch.createVerticalConstraint(_lsps);
        }
    }
}
