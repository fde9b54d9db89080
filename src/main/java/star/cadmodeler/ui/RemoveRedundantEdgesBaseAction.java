package star.cadmodeler.ui;

import java.util.Vector;
import java.util.function.Supplier;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Base for the Remove Redundant Edges actions. Subclasses supply enablement and either panel form.
 */
@StarAction(display = "Remove Redundant Edges")
abstract public class RemoveRedundantEdgesBaseAction extends CadModelAction {

	/**
	 * Decides whether the action is enabled for the current selection.
	 * @return false means that the action is not enabled and true means that the action is enabled.
	 */
	protected abstract boolean enableAction();

	/**
	 * Creates the editor panel for the given entities of type cls.
	 * @return the panel to show
	 */
	protected abstract <X> SourceEditorPanel createPanel(Vector<X> entities, Class<X> cls, Scene scene);

	/**
	 * Creates the editor panel for the given bodies, body groups and filters.
	 * @return the panel to show
	 */
	protected abstract SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups,
			Vector<CadFilter> cadFilters, Scene scene);

	protected String iconResource() {
		return "star/cadmodeler/icons/DeleteRedundantEdge.png";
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

		if (isAlwaysValid()) {
			return true;
		}

		final Scene scene = getCurrentScene();
		if (scene != null && !scene.isEditingPart()) {
			return enableAction();
		} else {
			return false;
		}
	}

	/**
	 * Overload for a selection of one entity type, given by cls. Does nothing without a current
	 * scene.
	 */
	public <X> void performAction(Vector<X> entities, Class<X> cls) {
		final Scene scene = getCurrentScene();
		if (scene != null)
			removeRedundantEdges(()-> createPanel(entities, cls, scene), scene);
	}

	/**
	 * Overload for mixed bodies, groups and filters. Does nothing without a current scene.
	 */
	public void performAction(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters) {
		final Scene scene = getCurrentScene();
		if (scene != null)
			removeRedundantEdges(()-> createPanel(bodies, bodyGroups, cadFilters, scene), scene);
	}

	/**
	 * Both overloads share this path. The panel is validated once after it is shown.
	 */
	private void removeRedundantEdges(Supplier<SourceEditorPanel> ctor, Scene scene) {
		createAndShowPanel(ctor, scene, (sep) -> {
			sep.validateInput();
		});
	}
}
