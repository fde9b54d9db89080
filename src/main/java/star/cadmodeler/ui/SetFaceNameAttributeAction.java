/*
 * Color action for selected faces that opens a rename-and-color panel seeded with the faces'
 * common name. It is enabled when at least one face is selected and the scene exists and is not
 * editing a part.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Face;
import star.cadmodeler.Utilities;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(
  display = "Color"
)
public class SetFaceNameAttributeAction extends SetNameAttributeAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/colorSelection.png";
  }

  protected boolean isSceneSelection() {
    return true;
  }

  public boolean isValid() {
    if (isAlwaysValid())
      return true;
    Scene scene = getCurrentScene();
    Collection<Face> faces = lookupCadObjects(Face.class);
    return !faces.isEmpty() && scene != null && !scene.isEditingPart();
  }

  /**
   * The common name across the selected faces comes from Utilities.getAssignedName instead of a
   * local comparison loop.
   */
  public String getNameAttribute() {
    Collection<Face> faces = lookupCadObjects(Face.class);
    return Utilities.getAssignedName(faces);
  }

  public void setNameAttribute(String name) { 
    throw new IllegalStateException("Attempt to call unused function");
  }

  public void performAction() {
    String name = getNameAttribute();
    // A Vector copy of the selection is captured for the panel factory lambda.
    Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
    createAndShowPanel(()->
      new CreateFaceRenameAndColorPanel(faces,
                                               name),
      getCurrentScene(),
      sep->{
        sep.setSceneWidgetControlAccepted();
        sep.validateInput();
    });
  }
}
