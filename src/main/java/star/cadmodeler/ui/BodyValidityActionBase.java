/*
 * Checks the validity of the selected bodies through the first body's manager inside a locked
 * simulation operation. When a scene exists, performAction copies the selection and then clears
 * the selection in the solid modeler view before the check runs. setEnabled defers to isValid,
 * which needs a scene that is not editing a part and a non-empty selection that contains no mesh
 * body.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * Check the validity of the selected bodies.
 */
@StarAction(display = "Check Validity")
public abstract class BodyValidityActionBase extends CadModelAction
{
  /**
   * Test validity of the selected bodies.
   */
  public void performAction()
  {
    // Copied before deselectAll below, so clearing the view's selection does not empty the list
    // being checked.
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Scene scene = getCurrentScene();
    if (scene != null)
    {
      SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());
      if (smv != null)
      {
        smv.deselectAll();
      }
    }
    new BodyValidityOperation(getSimulationProcessObject(), bodies).execute();
  }

  public void setEnabled(boolean v)
  {
    // Disabling passes through; enabling depends on isValid.
    if (!v)
      super.setEnabled(v);
    else
      super.setEnabled(isValid());
  }

  public boolean isValid()
  {
    boolean retVal = false;
    Scene scene = getCurrentScene();
    // We should not allow validity to be checked in edit part mode.
    if (null != scene && !scene.isEditingPart())
    {
      retVal = !getEntities(Body.class).isEmpty();
      if (retVal)
      {
        // The operation is not available if any selected body is a mesh body.
        Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));

        // A single mesh body disables the action: for example, two selected bodies with one mesh
        // body give false.
        for (Body body : bodies)
        {
          if (body.isMeshBody())
          {
            return false;
          }
        }
      }
    }

    return retVal;
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/CheckValidity.png";
  }

  @StarOperation(title = "Body Validity")
  private class BodyValidityOperation extends SimulationLockOperation
  {
    Vector<Body> _bodies = null;

    public BodyValidityOperation(SimulationProcessObject spo, Vector<Body> bodies)
    {
      super(spo);
      _bodies = bodies;
    }

    protected void performAction()
    {
      // The first body's manager checks every body, so the list must be non-empty.
      BodyManager bm = _bodies.firstElement().getManager();
      bm.checkBodyValidity(_bodies);
      resumeFilterResultTable( true, bm.getModel());
    }
  }
}
