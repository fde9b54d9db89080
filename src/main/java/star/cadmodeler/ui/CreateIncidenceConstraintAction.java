/*
 * Applies a coincidence (incidence) constraint between two sketch primitives picked in the scene.
 * isValid enables the action only for exactly two primitives that are not both projected, are a
 * compatible pair of types and have no incidence constraint between them yet. performAction wraps
 * the selection in an IncidenceOperation, a simulation-lock operation. Its body asks the first
 * primitive's sketch to create the constraint.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.CircularArcSketchPrimitive;
import star.cadmodeler.Constraint;
import star.cadmodeler.IncidenceConstraint;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Action handler for displaying the icon, enabling and
 * initiating the processing for applying a coincident constraint
 * between two entities.
 */
@StarAction(display="Apply Coincidence Constraint")
public class CreateIncidenceConstraintAction extends CadModelAction {

  public CreateIncidenceConstraintAction() {
    super();
  }

 @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/incidentConstraintActionIcon.gif";
  }

 @Override
 protected boolean isSceneSelection() {
   return true;
 }

  public boolean isValid() {
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
    if (primitives.size()!=2)
      return false;
    Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);
    SketchPrimitive sp1 = prims.elementAt(0);
    SketchPrimitive sp2 = prims.elementAt(1);
    if (sp1.isProjected() && sp2.isProjected())
      return false;
    boolean status = false;
    // Two arcs pass, and so does any pair with at least one point, such as an arc with a point. A
    // pair with neither a point nor two arcs leaves status false.
    if (sp1 instanceof CircularArcSketchPrimitive && sp2 instanceof CircularArcSketchPrimitive)
      status=true;
    else if (sp1 instanceof PointSketchPrimitive || sp2 instanceof PointSketchPrimitive)
      status=true;

    if (!status)
      return false;

    // Constraints are looked up only after the type test passes. An existing incidence constraint
    // makes the pair invalid, so the action stays disabled for a pair that is already coincident.
    Collection<Constraint> constraints = sp1.getSketch().getConstraintManager().getConstraints(sp1, sp2);
    for (Constraint constraint : constraints) {
      if (constraint instanceof IncidenceConstraint)
        return false;
    }

    return true;
  }

  @Override
  public void performAction() {
    // Relies on isValid having confirmed two primitives; the array is built here and handed to the
    // operation, not read again inside it.
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
    SketchPrimitive[] array = primitives.toArray(new SketchPrimitive[primitives.size()]);
    (new IncidenceOperation(getSimulationProcessObject(), array)).execute();
  }

  @StarOperation(title="Incidence constraint")
  private class IncidenceOperation extends SimulationLockOperation {

    private SketchPrimitive[] _sps;

    public IncidenceOperation(SimulationProcessObject spo, SketchPrimitive[] sps) {
      super(spo);
      _sps = sps;
    }

    @Override
    protected void performAction() {
      // The constraint is created in the sketch that owns the first primitive; the second
      // primitive's sketch is not consulted.
      Sketch sketch = _sps[0].getSketch();
      sketch.createIncidenceConstraint(_sps[0], _sps[1]);
    }
  }
}
