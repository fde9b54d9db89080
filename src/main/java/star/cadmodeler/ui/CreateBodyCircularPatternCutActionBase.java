/*
 * Action that opens the circular pattern cut panel for the selected bodies in the current scene.
 * isValid, which also gates setEnabled, requires a scene that is not editing a part and a
 * non-empty selection in which every body has type 0 and the model holds more than one body.
 * isAlwaysValid bypasses all of these checks.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Circular Pattern Cut")
public abstract class CreateBodyCircularPatternCutActionBase extends CadModelAction {

    @Override
    public void performAction() {
      Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
      Scene scene = getCurrentScene();
      if (scene != null) {
        // performAction checks only for a non-empty selection, not the solid-body and body-count
        // rules that isValid applies.
        if (isAlwaysValid() || !bodies.isEmpty()) {
          createAndShowPanel(()-> new CreateBodyCircularPatternCutPanel(bodies, scene), scene);
        }
      }
    }

    @Override
    public void setEnabled(boolean enabled) {
      // The action is enabled only when the caller enables it and isValid holds.
      super.setEnabled(enabled && isValid());
    }

    protected String iconResource() {
      return "star/cadmodeler/icons/createCircularPatternCutFeatureIcon.png";
    }

    @Override
    public boolean isValid() {
      if (isAlwaysValid()) return true;
      Scene scene = getCurrentScene();
      boolean retVal = false;
      if (null != scene) {
        if (!scene.isEditingPart()) {
          Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
          boolean hasMoreThanOneBody = false;
          boolean allSolids = true;
          if (!bodies.isEmpty()) {
            // The count covers every body in the model that owns the first selected body, not only
            // the selected ones.
            Collection<Body> modelBodies = bodies.get(0).getManager().getBodies();
            if (modelBodies.size() > 1) {
              hasMoreThanOneBody = true;
            }
            for (Body body : bodies) {
              // body type 0 is a solid body
              if (body.getBodyType() != 0) {
                allSolids = false;
              }
            }
          }
          retVal = !bodies.isEmpty() && allSolids && hasMoreThanOneBody;
        }
    }
    return retVal;
  }
}
