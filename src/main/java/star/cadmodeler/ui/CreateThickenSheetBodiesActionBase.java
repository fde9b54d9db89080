/*
 * Base for actions that thicken selected bodies. They are valid only when a scene exists, no part
 * is being edited, and every selected body reports body type 1. The panel receives the bodies and
 * an empty face list.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Thicken")
public abstract class CreateThickenSheetBodiesActionBase extends CadModelAction {
  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/thickenSheetBodyIcon.png";
  }

  @Override
  public void performAction() {
    Vector<Body> bodies = new Vector<>(getEntities(Body.class));

    Scene scene = getCurrentScene();

    // A scene is required even when the action is always valid. An empty body selection is allowed
    // only through isAlwaysValid.
    if (scene != null && (isAlwaysValid() || !bodies.isEmpty())) {
      createAndShowPanel(() -> new CreateThickenSheetBodiesPanel(bodies, new Vector<Face>(), scene), scene);
    }
  }

  @Override
  public void setEnabled(boolean v) {
    super.setEnabled(v && isValid());
  }

  @Override
  public boolean isValid() {
    boolean bValid = true;

    Scene scene = getCurrentScene();

    // With no bodies selected the result stays true. A single body whose type is not 1 makes the
    // action invalid.
    if(null != scene && !scene.isEditingPart()) {

      Vector<Body> bodies = new Vector<>(getEntities(Body.class));
      for (Body b : bodies) {
        if(b.getBodyType() != 1) {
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
