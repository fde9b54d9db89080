/*
 * Action that opens the circular pattern merge panel for the selected bodies. isValid, which also
 * gates setEnabled, needs a current scene that is not editing a part and at least one selected
 * body, and isAlwaysValid bypasses these checks. Body type and body count are not checked here.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Circular Pattern")
public abstract class CreateBodyCircularPatternMergeActionBase extends CadModelAction {

    @Override
    public void performAction() {
      Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
      Scene scene = getCurrentScene();
      if (scene != null) {
        if (isAlwaysValid() || !bodies.isEmpty()) {
        createAndShowPanel(()-> new CreateBodyCircularPatternMergePanel(bodies, scene), scene);
        }
      }
    }

  protected String iconResource() {
    return "star/cadmodeler/icons/createCircularPatternFeatureIcon.png";
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The action is enabled only when the caller enables it and isValid holds.
    super.setEnabled(enabled && isValid());
  }

    @Override
    public boolean isValid() {
      if (isAlwaysValid()) return true;
      boolean retVal = false;
      Scene scene = getCurrentScene();
      if (null != scene) {
        if (!scene.isEditingPart()) {
          retVal = !getEntities(Body.class).isEmpty();
        }
      }
      return retVal;
      }


  }
