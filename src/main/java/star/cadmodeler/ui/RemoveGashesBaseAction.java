package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Base for the Remove Gashes actions. Subclasses decide enablement for their own selection source
 * and build the panel from the lists they collect.
 */
@StarAction(display = "Remove Gashes")
abstract public class RemoveGashesBaseAction extends CadModelAction {
	
	/**
	 * Decides whether the action is enabled for the current selection.
	 * @return false means that the action is not enabled and true means that the action is enabled.
	 */
	protected abstract boolean enableAction();
	
	/**
	 * Creates the RemoveGashesPanel for the given selection.
	 * @return RemoveGashesPanel object
	 */
	protected abstract RemoveGashesPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, 
							Vector<CadFilter> cadFilters);

	protected String iconResource() {
		return "star/cadmodeler/icons/RepairGashes.png";
	}

	@Override
	protected boolean isSceneSelection() {
		return false;
	}

	/**
	 * Disabling always passes through. Enabling needs a scene that is not editing a part, and then
	 * only isValid() decides.
	 */
	@Override
	public void setEnabled(boolean v) {
		if (!v) {
			super.setEnabled(v);
		} else if (getCurrentScene() == null || getCurrentScene().isEditingPart()) {
			super.setEnabled(false);
		} else {
			super.setEnabled(isValid());
		}
	}

	@Override
	public boolean isValid() {
		// A mesh selection blocks the action even when isAlwaysValid() would allow it.
		if (isMeshBodySelected() || isMeshBodyGroupSelected() || isMeshCadFilterSelected()) {
			return false;
		}

		if(isAlwaysValid()) {
			return true;
		}

		final Scene scene = getCurrentScene();

		if(scene != null && !scene.isEditingPart()) {
			return enableAction();
		}
		else {
			return false;
		}
	}

	/**
	 * Does nothing without a current scene. After the panel is shown, the selection widget gets
	 * focus and the input is validated once.
	 */
	public void performAction(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters) {
		final Scene scene = getCurrentScene();
		if (scene != null) {
			createAndShowPanel(() -> createPanel(bodies, bodyGroups, cadFilters), scene, (panel) -> {
				panel.getSelectionWidgetPanel().setFocus();
				panel.validateInput();
			});
		}
	}

}
