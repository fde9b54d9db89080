package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action handler for displaying the icon, enabling and
 * initiating the processing for the intersectBodies feature.
 */
@StarAction(display="Intersect")
public class CreateIntersectBodiesSceneAction extends CreateIntersectBodiesActionBase {

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
  /**
   * Overload to force enable false when the validation fails.
   */
  @Override
  public void setEnabled(boolean v) {
    if (v) {
      Collection<Body> bodies = getEntities(Body.class);
      Scene scene = getCurrentScene();
      boolean allSolids = true;
      // Any one non-solid body keeps the action disabled.
      for (Body b:bodies) {
        // body type 0 is a solid body
        if (b.getBodyType()!=0) {
          allSolids = false;
        }
      }

      // isValid is not consulted here. A non-empty, all-solid selection in a scene not editing a
      // part enables the action, so one solid body is enough. An empty selection enables it only
      // under isAlwaysValid.
      super.setEnabled( ((!bodies.isEmpty() && allSolids) && scene != null && !scene.isEditingPart()) ||
                         (bodies.isEmpty() && isAlwaysValid()) );
    } else {
      super.setEnabled(v);
    }
  }

  /**
   * Overload to return whether all necessary conditions are met.
   * So that setEnabled can get called with the correct flag.
   */
  public boolean isValid() {

    if (isAlwaysValid()) {
      return true;
    }
    Collection<Body> bodies = getEntities(Body.class);
    Scene scene = getCurrentScene();
    // At least two bodies are needed.
    return ( bodies.size() > 1 && scene!=null && !scene.isEditingPart());
  }

}
