/*
 * Shared base for shell actions: performAction opens a CreateShellFeaturePanel for the selected
 * body when a scene exists, and isValid controls enabling through setEnabled.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Shell")
public abstract class CreateShellFeatureActionBase extends CadModelAction implements FeatureToolbarAction {

	protected String iconResource() {
        return "star/cadmodeler/icons/shellFeatureIcon.png";
	}

	@Override
	public void performAction() {

		Body body = getEntity(Body.class);
		Scene scene = getCurrentScene();

		if (scene != null) {
			// With no body selected the panel still opens in always-valid mode, receiving a null
			// body.
			if (isAlwaysValid() || body != null)
				createAndShowPanel(() -> new CreateShellFeaturePanel(body, scene), scene);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled && isValid());
	}

	@Override
	public boolean isValid() {

		boolean retVal = false;

		Scene scene = getCurrentScene();
		if (null != scene) {
			if (!scene.isEditingPart()) {
				Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
				// Example: two selected bodies, or one body of a type other than 0, give false; an
				// empty selection is accepted only in always-valid mode.
				if(bodies.isEmpty() && isAlwaysValid()) {
					retVal = true;
				}
				else {
					retVal = (bodies.size() == 1) && (bodies.get(0).getBodyType() == 0);
				}
			}
		}

		return retVal;
	}
}
