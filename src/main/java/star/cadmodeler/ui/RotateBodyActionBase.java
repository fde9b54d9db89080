/*
 * Opens a panel for rotating the bodies the action resolves, as long as a scene exists. Validity
 * rejects any set of bodies that contains a mesh body. Beyond that, subclasses reporting
 * isAlwaysValid are always valid, while the rest need a scene that is not editing a part and at
 * least one body.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Base class for actions for rotating a Body (or Bodies).
 */
@StarAction(display = "Rotate")
public abstract class RotateBodyActionBase extends CadModelAction {
  @Override
  public void performAction() {
    Vector<Body> bodies = new Vector<Body>(this.getEntities(Body.class));
    Scene scene = this.getCurrentScene();

    // An always-valid subclass may open the panel with no bodies; other subclasses need at least
    // one body.
    if (scene == null || (!isAlwaysValid() && bodies.isEmpty())) {
      return;
    }

    this.createAndShowPanel(() -> new RotateBodyPanel(bodies, scene), scene);
  }

  @Override
  public void setEnabled(boolean enabled) {
  	if (!enabled) {
  		super.setEnabled(enabled);
  	}
  	else {
  		super.setEnabled(isValid());
  	}
  }

  @Override
  public boolean isValid() {
    Vector<Body> bodies = new Vector<Body>(this.getEntities(Body.class));

    for (Body body: bodies) {
    	// A single mesh body among the entities disables the action, even for always-valid
    	// subclasses.
    	if(body.isMeshBody()) return false;
    }
  	if (isAlwaysValid()) {
  		return true;
  	}
    boolean retVal = false;
    Scene scene = this.getCurrentScene();
    if (null != scene && !scene.isEditingPart()) {
      retVal = !bodies.isEmpty();
    }
    return retVal;
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/rotateBodyFeatureIcon.png";
  }

}
