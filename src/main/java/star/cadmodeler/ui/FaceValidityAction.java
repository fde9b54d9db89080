/*
 * Checks the validity of the selected faces. The action is enabled only when at least one face is
 * selected, no selected face belongs to a mesh body, and a scene exists that is not editing a
 * part. performAction runs an operation under the simulation lock that asks the first face's
 * manager to check all the faces, then resumes the filter result table for that manager's model.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Face;
import star.cadmodeler.FaceManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Check Validity")
public class FaceValidityAction extends CadModelAction 
{
  //-------------------------------------------------------------------
  protected String iconResource()
  {
    return "star/cadmodeler/icons/CheckValidity.png";
  }
  
  //--------------------------------------------------------------
  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }
  
  //--------------------------------------------------------------
  @Override
  public void performAction()
  {
    Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
    new FaceValidityOperation(getSimulationProcessObject(), faces).execute();
  }

  //-------------------------------------------------------------------
  @Override
  public void setEnabled(boolean v)
  {
    // Disabling always passes through; a request to enable is replaced by the result of isValid.
    if ( v ==  false )
    {
      super.setEnabled(v);
    }
    else
    {
      super.setEnabled(isValid());
    }
  }

  //-------------------------------------------------------------------
  @Override
  public boolean isValid()
  {
    Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
    for (Face face: faces)
    {
      // One face on a mesh body invalidates the whole selection, e.g. three faces with one on a
      // mesh body give false.
      if (face.getBody().isMeshBody())
      {
        return false;
      }
    }
    Scene scene = getCurrentScene();
    return (faces.size() > 0) && (scene != null) && ! scene.isEditingPart();
  }
  
  //-------------------------------------------------------------------
  @StarOperation(title="Face Validity")
  private class FaceValidityOperation extends SimulationLockOperation
  {
    Vector<Face> _faces = null;

    //-------------------------------------------------------------------
    public FaceValidityOperation(SimulationProcessObject spo, Vector<Face> faces)
    {
      super(spo);
      _faces = faces;
    }

    //-------------------------------------------------------------------
    protected void performAction()
    {
      // The list is non-empty whenever isValid held; the first face's manager checks every face in
      // it.
      FaceManager fm = _faces.firstElement().getManager();
      fm.checkFaceValidity(_faces);
      FaceValidityAction.this.resumeFilterResultTable(true, fm.getModel());
    }
  }
}
