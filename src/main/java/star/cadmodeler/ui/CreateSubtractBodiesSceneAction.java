/*
 * Decides whether the scene-selection Subtract command is on and valid, from the selected bodies
 * and the current scene. setEnabled(true) also requires every selected body to be solid, while
 * isValid checks only the selection size and the scene state. An empty selection passes either
 * check only when isAlwaysValid() holds.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

// Singular Subtract Action for Scene
@StarAction(display="Subtract")
public class CreateSubtractBodiesSceneAction extends CreateSubtractBodiesActionBase {

  protected boolean isSceneSelection() {
    return true;
  }
  
  @SuppressWarnings("unchecked")
  public void setEnabled(boolean enable) {
    if (enable) {
      Collection<Body> bodies = getEntities(Body.class);
      Scene scene = getCurrentScene();

      // body type 0 is a solid body
      boolean allSolids = true;
      for (Body b : bodies) {
        if (b.getBodyType() != 0)
          allSolids = false;
      }

      // && binds tighter than ||, so this reads (bodies selected, all solid, scene open and not
      // editing a part) OR (nothing selected and isAlwaysValid()); one non-solid body keeps the
      // action off.
      super.setEnabled(bodies.size() > 0 && allSolids && scene != null && !scene.isEditingPart()
          || bodies.size() == 0 && isAlwaysValid()); 
    }
    else
      super.setEnabled(enable);
  }

  // Checks validity when not in Standard Action (i.e When in Scene)
  @SuppressWarnings("unchecked")
  public boolean isValid() {
    Collection<Body> bodies = getEntities(Body.class);
    Scene scene = getCurrentScene();
    
    return bodies.size() > 0 && scene != null && !scene.isEditingPart()
           || bodies.size() == 0 && isAlwaysValid();
  }
}
