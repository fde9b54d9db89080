/*
 * Opens the external volume extraction panel for one selected body, or for none when isAlwaysValid
 * holds. isValid accepts one non-mesh body of type 0, or no body under isAlwaysValid, in a scene
 * not editing a part; setEnabled combines the request with isValid.
 */
package star.cadmodeler.ui;

import java.util.Iterator;
import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(
        display = "Extract External Volume"
)
public abstract class CreateExternalFluidExtractionActionBase extends CadModelAction implements FeatureToolbarAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/externalFluidExtractionFeatureIcon.png";
  }

  public void performAction() {
    Body body = this.getEntity(Body.class);
    Scene scene = this.getCurrentScene();
    if(scene != null && (this.isAlwaysValid() || body != null)) {
      this.createAndShowPanel(() -> new CreateExternalFluidExtractionPanel(body, scene), scene, (e) -> {
        // With no body the panel still opens, but with accept disabled.
        if(body == null) {
          scene.getSceneWidgetControl().setAcceptEnabled(false);
        }
      });
    }

  }

  public boolean isValid() {
    boolean retVal = false;
    Vector bodies = new Vector(this.getEntities(Body.class));
    Scene scene = this.getCurrentScene();
    if(null != scene && !scene.isEditingPart()) {
      // && binds tighter than ||, so this reads (one body of type 0) or (no bodies and
      // always-valid).
      retVal = bodies.size() == 1 && ((Body)bodies.get(0)).getBodyType() == 0 || bodies.isEmpty() && this.isAlwaysValid();
      if(retVal) {
        Iterator iterator = bodies.iterator();

        while(iterator.hasNext()) {
          Body body = (Body)iterator.next();
          if(body.isMeshBody()) {
            return false;
          }
        }
      }
    }

    return retVal;
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled && this.isValid());
  }
}
