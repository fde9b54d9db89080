/*
 * Adds a midpoint constraint between a sketch point and a sketch line. isValid enables the action
 * only for a selection of exactly one point and one line that are not both projected and not
 * already linked by a MidPointConstraint. performAction looks up the line and the point and runs a
 * MidPointOperation, which asks the line's sketch to create the constraint.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.MidPointConstraint;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction (display="Apply Midpoint Constraint")
public class CreateMidPointConstraintAction extends CadModelAction
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/midPointConstraintActionIcon.gif";
  }

  protected boolean isSceneSelection()
  {
    return true;
  }

  public boolean isValid()
  {
    // Exactly two primitives are required. For example, a point plus a line passes this check,
    // while three items fail here.
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
    if (primitives.size() != 2)
      return false;
    Vector<SketchPrimitive> prims = new Vector<>(primitives);
    SketchPrimitive sp1 = prims.elementAt(0);
    SketchPrimitive sp2 = prims.elementAt(1);
    // One projected primitive is allowed; only a pair where both are projected is rejected.
    if (sp1.isProjected() && sp2.isProjected())
      return false;

    // Blocks a duplicate: any existing MidPointConstraint between the same two primitives disables
    // the action.
    Collection<Constraint> constraints = sp1.getSketch().getConstraintManager().getConstraints(sp1, sp2);
    for (Constraint constraint: constraints)
    {
      if (constraint instanceof MidPointConstraint)
        return false;
    }
    int pointCount = 0;
    int lineCount = 0;
    for (SketchPrimitive sp: primitives)
    {
      if (sp instanceof PointSketchPrimitive)
        pointCount++;
      else if (sp instanceof LineSketchPrimitive)
        lineCount++;
    }
    // Two points or two lines give a count of 2 and 0 and are rejected.
    if (1 == lineCount && 1 == pointCount)
      return true;

    return false;
  }

  public void performAction()
  {
    LineSketchPrimitive line = lookupCadObject(LineSketchPrimitive.class);
    PointSketchPrimitive midPoint = lookupCadObject(PointSketchPrimitive.class);
    new MidPointOperation(this.getSimulationProcessObject(), line, midPoint).execute();
  }

  @StarOperation(title="Midpoint Constraint")
  private class MidPointOperation extends SimulationLockOperation
  {
    private LineSketchPrimitive _lsp = null;
    private PointSketchPrimitive _psp = null;

    public MidPointOperation(SimulationProcessObject spo, LineSketchPrimitive lsp, PointSketchPrimitive psp)
    {
      super(spo);
      _lsp = lsp;
      _psp = psp;
    }

    protected void performAction()
    {
      Sketch sketch = _lsp.getSketch();
      // The constraint is created on the line's sketch, taking the point first and the line
      // second.
      sketch.createMidPointConstraint(_psp, _lsp);
    }
  }
}
