/*
 * Scene-selection action that applies a collinear constraint to selected sketch lines. isValid
 * needs at least two primitives, all of them lines. It rejects selections the sketch's existing
 * constraints contradict: more than one fixed element, horizontal together with vertical, any
 * perpendicular pair, or two lines that are already collinear. performAction runs the constraint
 * creation inside a SimulationLockOperation.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.CollinearConstraint;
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

@StarAction(display = "Apply Collinear Constraint")
public class CreateCollinearConstraintAction extends CadModelAction {
  protected String iconResource() {
    return "star/cadmodeler/icons/collinearConstraintActionIcon.gif";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public boolean isValid() {
    Collection<SketchPrimitive> primitives =
      getSelectedPrimitives(false);
    if (primitives.size() < 2) {
      return false;
    }
    Vector<SketchPrimitive> prims = new Vector<>(primitives);
    int numProjectedAndFixed = 0;
    boolean horizontalConstraintPresent = false;
    boolean verticalConstraintPresent = false;
    // Every primitive is checked against the first one's sketch and constraint manager.
    Sketch sketch = prims.firstElement().getSketch();
    ConstraintManager mgr = sketch.getConstraintManager();
    for (SketchPrimitive sp : prims) {
      if (!(sp instanceof LineSketchPrimitive)) {
        return false;
      }
      if (sp.isProjected()) {
        // The counter adds one for a projected line, for a non-projected line with both endpoints
        // fixed, and for each FixationConstraint; a second hit rejects. For example, a
        // non-projected line with both endpoints fixed counts 1, and a fixation constraint on it
        // makes 2, so the selection is rejected.
        if (++numProjectedAndFixed > 1) {
          return false;
        }
      }

      // Line with both fixed points counts as fixed
      LineSketchPrimitive line = (LineSketchPrimitive) sp;
      if (!sp.isProjected() &&
          line.getStartPoint().isFixed() &&
          line.getEndPoint().isFixed()) {
        if (++numProjectedAndFixed > 1) {
          return false;
        }
      }

      // Also check existing constraints
      Collection<Constraint> constraints = mgr.getConstraints(sp);
      // The horizontal and vertical flags are shared across all lines. One horizontal line and one
      // vertical line reject in either order, as does a single line carrying both constraints.
      for (Constraint constraint : constraints) {
        if (constraint instanceof HorizontalConstraint) {
          if (verticalConstraintPresent) {
            return false;
          }
          horizontalConstraintPresent = true;
        }
        if (constraint instanceof VerticalConstraint) {
          if (horizontalConstraintPresent) {
            return false;
          }
          verticalConstraintPresent = true;
        }
        if (constraint instanceof FixationConstraint &&
            ++numProjectedAndFixed > 1) {
          return false;
        }
      }
    }
    // Each unordered pair is checked once; for three lines the pairs are (0,1), (0,2) and (1,2).
    for (int i = 0; i < prims.size() - 1; ++i) {
      for (int j = i + 1; j < prims.size(); ++j) {
        Collection<Constraint> constraints = mgr.getConstraints(prims.get(i),
                                                                prims.get(j));
        for (Constraint constraint : constraints) {
          if (constraint instanceof PerpendicularConstraint) {
            return false;
          }
          // An existing collinear constraint rejects only when exactly two lines are selected;
          // with three or more lines an already collinear pair is allowed.
          if (prims.size() == 2 &&
              (constraint instanceof CollinearConstraint)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  @Override
  public void performAction() {
    Collection<LineSketchPrimitive> lines = lookupCadObjects(LineSketchPrimitive.class);
    new CollinearOperation(getSimulationProcessObject(),
                           new Vector<LineSketchPrimitive>(lines)).execute();
  }

  @StarOperation(title = "Collinear constraint")
  private class CollinearOperation extends SimulationLockOperation {
    private Vector<LineSketchPrimitive> _lines;
    public CollinearOperation(SimulationProcessObject spo,
                              Vector<LineSketchPrimitive> lines) {
      super(spo);
      _lines = lines;
    }

    protected void performAction() {
      // The sketch is taken from the first line, and one constraint is created over all the lines.
      Sketch sketch = _lines.firstElement().getSketch();
      sketch.createCollinearConstraint(_lines);
    }
  }
}
