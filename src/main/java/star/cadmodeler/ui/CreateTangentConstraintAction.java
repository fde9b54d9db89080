/*
 * A scene action that applies a tangent constraint between exactly two selected sketch primitives.
 * isValid decides whether the action is offered. performAction runs the constraint creation inside
 * a simulation lock operation, through the inner TangencyOperation class.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.TangentConstraint;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display="Apply Tangent Constraint")
public class CreateTangentConstraintAction extends CadModelAction {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/tangentConstraintActionIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  /**
   * Valid only when there are exactly two primitives, they are not both projected, they have no
   * existing tangent constraint between them, and they are not both lines. For example, a line and
   * an arc pass the checks, but two lines fail.
   */
  @Override
  public boolean isValid() {
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);

    if (primitives.size() != 2) {
      return false;
    }

    // Copying into a Vector fixes an order, so the two primitives can be taken by index.
    Vector<SketchPrimitive> prims = new Vector<>(primitives);

    SketchPrimitive sp1 = prims.elementAt(0);
    SketchPrimitive sp2 = prims.elementAt(1);

    if (sp1.isProjected() && sp2.isProjected())
      return false;

    // Do not show action if tangent constraint already exists
    Collection<Constraint> constraints = sp1.getSketch().getConstraintManager().getConstraints(sp1, sp2);

    for(Constraint constraint : constraints) {
      if(constraint instanceof TangentConstraint) {
        return false;
      }
    }

    if (sp1 instanceof LineSketchPrimitive && sp2 instanceof LineSketchPrimitive)
      return false;

    return true;
  }

  @Override
  public void performAction() {
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);

    // Passes every selected primitive to the operation. The operation then uses the first two.
    SketchPrimitive[] array = primitives.toArray(new SketchPrimitive[primitives.size()]);

    new TangencyOperation(getSimulationProcessObject(), array).execute();
  }

  @StarOperation(title="Tangency constraint")
  private class TangencyOperation extends SimulationLockOperation {

    private SketchPrimitive[] _sps;

    public TangencyOperation(SimulationProcessObject spo, SketchPrimitive[] sps) {
      super(spo);

      _sps = sps;
    }

    @Override
    protected void performAction() {
      // Relies on the array holding at least two primitives, which isValid enforces with its size
      // check. The constraint is created in the first primitive's sketch.
      Sketch sketch = _sps[0].getSketch();
      sketch.createTangentConstraint(_sps[0], _sps[1]);
    }
  }

}
