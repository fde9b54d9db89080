package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action handler for displaying the icon, enabling and
 * initiating the processing for the intersect feature.
 *
 *
 */
@StarAction(display="Intersect")
public abstract class CreateIntersectBodiesActionBase extends CadModelAction {

  /**
   * Constructor
   */
  public CreateIntersectBodiesActionBase() {
    super();
  }

  /**
   * Overload to provide action handling code
   */
  @Override
  public void performAction() {

    // The bodies and scene are captured by the panel factory below.
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Scene scene = getCurrentScene();
    // A scene is required even under isAlwaysValid. An empty body list is accepted only under
    // isAlwaysValid.
    if (scene != null && (isAlwaysValid() || !bodies.isEmpty())) {
      createAndShowPanel(() -> {
          return new IntersectBodiesPanel(bodies,scene);
      }, scene);
    }
  }

 protected String iconResource() {
    return "star/cadmodeler/icons/intersectBodiesFeatureIcon.png";
  }
}
