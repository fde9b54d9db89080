/*
 * Rename action for faces outside part editing: it keeps the parent's lock-held renaming but is
 * valid only when the scene exists, is not editing a part, and at least one face is selected.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Rename")
public class SetFaceNameOnlyAttributeAction extends SetFaceNameAttributeInAttributeFeatureAction {

  protected boolean isSceneSelection() {
    return true;
  }

  public boolean isValid() {
    Collection<Face> faces = lookupCadObjects(Face.class);
    Scene scene = getCurrentScene();
    boolean isValid = false;
    if (scene != null && !scene.isEditingPart()) {
        if (!faces.isEmpty()) {
          isValid = true;
        }
    }
    return isValid;
  }
}
