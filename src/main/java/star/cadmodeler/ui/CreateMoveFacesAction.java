/*
 * Opens the Move Face panel for the selected faces. isValid requires a current scene that is not
 * editing a part and no selected mesh face, and setEnabled also applies that check.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Move Face")
public class CreateMoveFacesAction extends CadModelAction
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/MoveFaceIcon.png";
  }

  protected boolean isSceneSelection()
  {
    return true;
  }

  public void performAction()
  {
    Vector<Face> faces = new Vector<>(lookupCadObjects(Face.class));
    Scene scene = getCurrentScene();
    // The panel is built inside a supplier, so it is created only if this check passes: either the
    // action is always valid, or at least one face is selected and a scene is present.
    if (isAlwaysValid() ||
        (!faces.isEmpty() && scene != null))
      createAndShowPanel(() -> new CreateMoveFacesPanel(faces, scene), scene);
  }

  public void setEnabled(boolean v)
  {
    super.setEnabled(v && isValid());
  }

  public boolean isValid()
  {
    // A selected mesh face makes this action invalid.
    if (isMeshFaceSelected())
      return false;

    // Faces are not checked here, so the action can be enabled with no face selected.
    Scene scene = getCurrentScene();
    return (null != scene) && !scene.isEditingPart();
  }

}
