/*
 * Subtract action base that copies the selected bodies and, when a scene exists and bodies are
 * selected or the action is always valid, opens a SubtractBodiesPanel for them.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Subtract")
public abstract class CreateSubtractBodiesActionBase extends CadModelAction {

  @Override
  public void performAction() {
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Scene scene = getCurrentScene();
    if (scene != null) {
      if (isAlwaysValid() || !bodies.isEmpty()) {
        createAndShowPanel(() -> new SubtractBodiesPanel(bodies, scene), scene);
      }
    }
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/subtractBodiesFeatureIcon.png";
  }

}
