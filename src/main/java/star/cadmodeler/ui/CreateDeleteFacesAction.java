package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Delete Faces")
public class CreateDeleteFacesAction extends CadModelAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/deleteFaceIcon.png";
  }
  
  protected boolean isSceneSelection() {
    return true;
  }

  /**
   * Determine whether this action should be enabled.
   * 
   * @param status
   */
  public void setEnabled(boolean status) {
    // Disabling passes through. Enabling defers to isValid.
    if (status == false) {
      super.setEnabled(false);
    } else {
      super.setEnabled(isValid());
    } // if-else
  }

  
  /**
   * Determine if it is meaningful to perform this task.
   * 
   * @return true if it is meaningful.
   */
  public boolean isValid(){
    // The mesh-body check comes before isAlwaysValid, so a face on a mesh body disables the action
    // even when it is always valid. Only the looked-up face is checked.
    Face face = lookupCadObject(Face.class);
    if (face != null && face.getBody().isMeshBody())
      return false;

    if (isAlwaysValid() == true)
      return true;

    Scene scene = getCurrentScene();
    return ((face) != null && scene != null && !scene.isEditingPart());
  }
  
  public void performAction() {

    final Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));

    final Scene scene = getCurrentScene();
    
    // Return unless forced, or there is a scene and at least one face.
    if (!(isAlwaysValid() || (scene != null && faces.size() > 0))) {
      return;
    }
    
    createAndShowPanel(
      // Show the delete faces panel with the selected faces
      () -> {
          return new CreateDeleteFacesPanel(faces, scene);
      },
      scene);
     
  } // performAction

}
