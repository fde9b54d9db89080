package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Clears the construction flag on the selected sketch primitives.
 */
@StarAction(display="Unset As Construction")
public class UnsetAsConstructionAction extends CadModelAction
{
  /**
   * Get the icon image file name. 
   * @return icon image file name
   */
  protected @Override String iconResource()
  {
    return "star/cadmodeler/icons/unsetAsConstructionActionIcon.png";
  }

  /**
   * Is this a scene selection action?
   * @return true(this is a scene specific action)
   */
  protected @Override boolean isSceneSelection()
  {
    return true;
  }

  /**
   * Check to see that all the selected objects are valid
   * @return true if the selected objects are valid
   */
  public @Override boolean isValid()
  {
    // Every selected primitive must currently be construction geometry and must not be a point. An
    // empty selection is not valid.
    Collection<SketchPrimitive> sps =
      lookupCadObjects(SketchPrimitive.class);

    if (sps.isEmpty())
    {
      return false;
    }

    for (SketchPrimitive sp : sps)
    {
      if (!sp.isConstruction() || sp instanceof PointSketchPrimitive)
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Perform the action
   */
  public @Override void performAction()
  {
    Collection<SketchPrimitive> sps =
      lookupCadObjects(SketchPrimitive.class);
    Vector<SketchPrimitive> vsps =
      new Vector<SketchPrimitive>(sps);

    // The primitives are copied into a Vector before running under the simulation lock.
    new UnsetConstructionOperation(getSimulationProcessObject(),
                                   vsps).execute();
  }

  @StarOperation(title="Unset Construction")
  private class UnsetConstructionOperation extends SimulationLockOperation
  {
    private Vector<SketchPrimitive> _sps;

    public UnsetConstructionOperation(SimulationProcessObject spo,
                                      Vector<SketchPrimitive> sps)
    {
      super(spo);
      _sps = sps;
    }

    protected void performAction()
    {
      // All primitives are applied to the first one's sketch. An empty list makes elementAt(0)
      // throw ArrayIndexOutOfBoundsException.
      Sketch sketch = _sps.elementAt(0).getSketch();

      sketch.setConstructionState(_sps, false);
    }
  }
}
