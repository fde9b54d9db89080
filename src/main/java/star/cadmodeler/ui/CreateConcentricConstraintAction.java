/*
 * Offers a scene-selection action that puts a concentric constraint on the selected sketch
 * primitives. isValid checks the selection: it rejects unsuitable primitive types, too many fixed
 * or projected ones, more than one point, and a pair that already shares a concentric constraint.
 * performAction reads the same selection again and hands it to a ConcentricOperation. That
 * operation runs under the simulation lock and asks the first primitive's sketch to create the
 * constraint.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.CircleSketchPrimitive;
import star.cadmodeler.CircularArcSketchPrimitive;
import star.cadmodeler.ConcentricConstraint;
import star.cadmodeler.Constraint;
import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.ParasolidSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Apply Concentric Constraint")
public class CreateConcentricConstraintAction extends CadModelAction {

	
  protected String iconResource() {
    return "star/cadmodeler/icons/concentricConstraintActionIcon.png";
  }
  @Override
  protected boolean isSceneSelection() {
    return true;
  }
  
  @Override
  public boolean isValid() {
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
    if (primitives.size() < 2) return false;
    Vector<SketchPrimitive> prims = new Vector<>(primitives);
    // numFaults counts primitives that are projected, fixed points, or circles, arcs or ellipses
    // whose center point is fixed; numPointSketchPrimitive counts point primitives that pass that
    // check.
    int numFaults = 0;
    int numPointSketchPrimitive = 0;
    for (SketchPrimitive sp : prims) {
      // A line, spline or Parasolid primitive anywhere in the selection fails the check at once.
      if (sp instanceof LineSketchPrimitive
        || sp instanceof SplineSketchPrimitive
        || sp instanceof ParasolidSketchPrimitive) {
        return false;
      }
      // at most one projected or fixed primitive is allowed
      if ((!sp.isProjected()
          && (!(sp instanceof PointSketchPrimitive) || !sp.isFixed())
          && (!(sp instanceof CircleSketchPrimitive)
              || !((CircleSketchPrimitive) sp).getCenterPoint().isFixed())
          && (!(sp instanceof CircularArcSketchPrimitive)
              || !((CircularArcSketchPrimitive) sp).getCenterPoint().isFixed())
          && (!(sp instanceof EllipseSketchPrimitive)
              || !((EllipseSketchPrimitive) sp).getCenterPoint().isFixed()))
          || ++numFaults <= 1) {
        // The left side of the OR short-circuits for a primitive with no fault, so numFaults grows
        // only for faulty ones. A fixed-center circle plus a projected arc drives it to 2, and the
        // arc is rejected. A second point primitive is rejected here too, so two free points never
        // pass.
        if (sp instanceof PointSketchPrimitive && ++numPointSketchPrimitive > 1)
          return false;
      } else {
        return false;
      }
    }
    // check to see if there is already a concentric constraint between them
    if (primitives.size() == 2) {
      // Only a selection of exactly two is checked for an existing concentric constraint, using
      // the constraint manager of the first primitive's sketch; larger selections skip this test.
      Collection<Constraint> constraints =
          prims.firstElement().getSketch().getConstraintManager().getConstraints(prims.get(0), prims
              .get(1));
      for (Constraint constraint : constraints) {
        if (constraint instanceof ConcentricConstraint) {
          return false;
        }
      }
    }
    return true;
  }
  @Override
  public void performAction() {
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
    // The selection is placed in a Vector so the operation holds its own ordered list; its first
    // element decides which sketch gets the constraint.
    new ConcentricOperation(getSimulationProcessObject(), new Vector<>(primitives)).execute();
  }

  @StarOperation(title = "Concentric constraint")
  private class ConcentricOperation extends SimulationLockOperation {
    private Vector<SketchPrimitive> _sps;
    public ConcentricOperation(SimulationProcessObject simulationProcessObject,
      Vector<SketchPrimitive> sketchPrimitives) {
      super(simulationProcessObject);
      _sps = sketchPrimitives;
    }

    protected void performAction() {
      // firstElement throws on an empty list; isValid only passes selections of two or more.
      Sketch sketch = _sps.firstElement().getSketch();
      sketch.createConcentricConstraint(_sps);
    }
  }
}
