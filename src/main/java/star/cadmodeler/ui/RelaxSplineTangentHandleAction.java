package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Relax Spline tangent handle. The spline tangent handle 
 * positions are calculated by the cad engine.
 */
@StarAction(display = "Relax All Spline Tangent Handles")
public class RelaxSplineTangentHandleAction extends CadModelAction
{
  /**
   * Default icon.
   *
   * @return null.
   */
  protected String iconResource()
  {
    // This action has no icon.
    return null;
  }

  /**
   * Scene selection, return true.
   *
   * @return true
   */
  protected boolean isSceneSelection()
  {
    return true;
  }

  /**
   * Action is valid when only a single displayable, non-projected spline
   * in tangent edit mode is selected
   */
  public boolean isValid()
  {
    Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
    // The first primitive is used only when it is the sole selection. Any other count disables the
    // action.
    SketchPrimitive sp = primitives.isEmpty() ? null : (SketchPrimitive) primitives.toArray()[0];
    if(primitives.size() == 1 && (sp instanceof SplineSketchPrimitive) )
    {
      SplineSketchPrimitive spline = (SplineSketchPrimitive)sp;
      // The spline must be displayable, not projected, and in tangent edit mode.
      if( spline.isDisplayable() && !spline.isProjected() && spline.isEditTangentMode())
        return true;
      else
        return false;
    }
    return false;
  }

  /**
   * Relaxes the tangent handles of the selected spline
   */
  public void performAction()
  {
    // The spline is looked up again here, which relies on isValid having accepted exactly one
    // spline.
    SplineSketchPrimitive arc = lookupCadObject(SplineSketchPrimitive.class);
    new RelaxSplineHandleOperation(getSimulationProcessObject(), arc).execute();
  }

  @StarOperation(title = "Relax Tangent Handles")
  private class RelaxSplineHandleOperation extends SimulationLockOperation
  {
    private SplineSketchPrimitive _spline;

    public RelaxSplineHandleOperation(SimulationProcessObject spo, SplineSketchPrimitive sp)
    {
      super(spo);
      _spline = sp;
    }

    protected void performAction()
    {
      // The owning sketch performs the relaxation, under the simulation lock.
      Sketch sketch = _spline.getSketch();
      sketch.relaxAllSplineTangentHandle(_spline);
    }
  }
}
