/*
 * A scene action that opens the thicken panel for selected faces, with an empty body list. It is
 * valid only when a scene exists, no part is being edited, and each selected face's body reports
 * body type 0.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Thicken Faces")
public class CreateThickenFacesAction extends CadModelAction {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/thickenSheetBodyIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public void performAction() {
    Vector<Face> faces = new Vector<>(lookupCadObjects(Face.class));

    Scene scene = getCurrentScene();
    // Unless the action is always valid, it needs at least one face and a scene.
    if (isAlwaysValid() || (!faces.isEmpty() && scene != null)) {
      createAndShowPanel(() -> new CreateThickenSheetBodiesPanel(new Vector<Body>(), faces, scene), scene);
    }
  }

  @Override
  public void setEnabled(boolean v) {
    super.setEnabled(v && isValid());
  }

  @Override
  public boolean isValid() {
    // With a valid scene and no faces selected, the loop does not run and the result stays true.
    // It becomes false on the first face whose body type is not 0.
    boolean bValid = true;

   Scene scene = getCurrentScene();

   if(null != scene && !scene.isEditingPart()) {

     Vector<Face> faces = new Vector<>(lookupCadObjects(Face.class));
     for (Face f : faces) {
       if(f.getBody().getBodyType() != 0) {
         bValid = false;
         break;
       }
     }
   } else {
     bValid = false;
   }
   return bValid;
  }
}
