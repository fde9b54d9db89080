/*
 * Prints the geometric properties of the selected faces. The action is valid only when a scene
 * exists, that scene is not editing a part and at least one face is selected, and setEnabled
 * refuses to enable it otherwise. performAction copies the selected faces into an operation run
 * under the simulation lock, which prints the properties through the model of the first face and
 * then resumes the filter result table for that model.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Properties")
public abstract class FacePropertiesActionBase extends CadModelAction
{

  //--------------------------------------------------------------
  @Override
  public void setEnabled(boolean v)
  {
    // The requested state is combined with isValid, so true enables the action only when faces are
    // selected in a usable scene.
    super.setEnabled(v && isValid());
  }

  //-------------------------------------------------------------------
  @Override
  public boolean isValid()
  {
    boolean retVal = false;
    Scene scene = getCurrentScene();
    if ( null != scene && ! scene.isEditingPart() )
    {
      Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
      retVal = !faces.isEmpty();
    }
    return retVal;
  }

  //-------------------------------------------------------------------
  protected String iconResource()
  {
    return "star/cadmodeler/icons/GeometricInfoIcon.png";
  }

  //-------------------------------------------------------------------
  @Override
  public void performAction()
  {
    Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
    new FacePropertiesOperation(getSimulationProcessObject(), faces).execute();
  }

  @StarOperation(title="Face Properties")
  private class FacePropertiesOperation extends SimulationLockOperation
  {
    Vector<Face> _faces = null;

    //-------------------------------------------------------------------
    public FacePropertiesOperation(SimulationProcessObject spo, Vector<Face> faces)
    {
      super(spo);
      _faces = faces;
    }

    //-------------------------------------------------------------------
    protected void performAction()
    {
      // The face list is taken to be non-empty, as isValid requires; the first face's model prints
      // properties for every face in it.
      CadModel model = _faces.firstElement().getModel();
      model.printFaceProperties(_faces);
      FacePropertiesActionBase.this.resumeFilterResultTable(true, model);
    }
  }
}
