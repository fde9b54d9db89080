/*
 * Context action that duplicates a selected 3D sketch under a simulation lock. It is enabled only
 * when exactly one Sketch3D is selected, a scene is current, that scene is not editing a part and
 * the sketch is not rolled back.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Sketch3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Duplicate")
public class DuplicateSketch3DAction extends CadModelAction
{

  protected String iconResource()
  {
    return "star/cadmodeler/icons/duplicate3DCurve.png";
  }

  protected boolean isSceneSelection()
  {
    return false;
  }

  public void setEnabled(boolean newValue)
  {
    if (!newValue)
    {
      super.setEnabled(newValue);
    }
    else
    {
      Collection sketches = lookupObjects(Sketch3D.class);
      Sketch3D sketch = (Sketch3D)lookupObject(Sketch3D.class);
      Scene scene = getCurrentScene();      
      // The && chain short-circuits, so the sketch is dereferenced only when exactly one is
      // selected and a scene exists.
      super.setEnabled(sketches.size() == 1
            && scene !=null && !scene.isEditingPart() && !sketch.isRollBacked());        
    }
  }

  public void performAction()
  {
    Sketch3D sketch = (Sketch3D)lookupObject(Sketch3D.class);
    Scene scene = getCurrentScene();
    // Checks the scene and the sketch again and does nothing when either is missing.
    if (scene != null)
    {
      if (sketch != null)
      {
        new DuplicateOperation(getSimulationProcessObject(), sketch).execute();
      }
    }
  }

  public boolean isValid()
  {
    return true;
  }


  @StarOperation(title = "Duplicate Sketch3D")
  private class DuplicateOperation extends SimulationLockOperation
  {

    private Sketch3D _sketch = null;

    public DuplicateOperation(SimulationProcessObject simulationProcessObject, Sketch3D sketch)
    {
      super(simulationProcessObject);
      _sketch = sketch;
    }

    /**
     * Runs inside the lock taken by SimulationLockOperation; the sketch itself makes the copy.
     */
    protected void performAction()
    {
      _sketch.duplicate();
    }
  }
}
