package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.UserException;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * The FreeFormSurfaceAction class implements an action for creating a 
 * free-form feature. Any selected model faces on the current scene will be 
 * used to create the surface using grid.
 */
@StarAction(display = "Freeform Surface")
public class FreeFormSurfaceAction extends CadModelAction {
	/**
	 * Creates a FreeFormSurfaceAction.
	 */
	public FreeFormSurfaceAction() {
	}

	protected String iconResource() {
		return "star/cadmodeler/icons/FreeFormIcon.png";
	}

	protected boolean isSceneSelection() {
		return true;
	}

	/**
	 * A request to disable always goes through. A request to enable is replaced by the current
	 * isValid result.
	 */
	public void setEnabled(boolean enabled) {
		if (!enabled) {
			super.setEnabled(enabled);
		} else {
			super.setEnabled(isValid());
		}
	}

	/**
	 * The mesh body check runs before isAlwaysValid, so a selected mesh face disables the action
	 * even when it is always valid.
	 */
	public boolean isValid() {
		Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));

		// mesh bodies are not supported
		for (Face face : faces) {
			if (face.getBody().isMeshBody())
				return false;
		}

		if (isAlwaysValid())
			return true;

		// avoid extraction from part
		Scene scene = getCurrentScene();
		// A scene that is editing a part yields false, as does having no scene. Otherwise at least
		// one face must be selected.
		if (scene != null && !scene.isEditingPart())
			return (!faces.isEmpty());

		return false;
	}

	@Override
	protected boolean supportsExplodeModelView() {
		return false;
	}

	public void performAction() {
		Scene scene = getCurrentScene();
		if (scene != null) {
			CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor()
					.getInteractor(CadModelInteractor.class, false);

			if (interactor != null && (interactor.getModel()) != null) {
				// check if feature is supported in explode model mode
				boolean enabled = (!interactor.getModel().getDisplayOptions().getIsExplodeModelViewOn())
						|| supportsExplodeModelView();
				// Because supportsExplodeModelView returns false, this always throws while the
				// exploded model view is on.
				if (!enabled)
					throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);

				Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
				// Under isAlwaysValid the face list may be empty and is still passed to
				// createFreeFormSurface2.
				if (isAlwaysValid() || (!faces.isEmpty())) {
					FeatureManager fm = (interactor.getModel()).getFeatureManager();
					if (fm != null) {
					    // The panel and surface are built only when the supplier is called.
					    createAndShowPanel(
                                () -> new FreeFormSurfacePanel(
                                        fm.createFreeFormSurface2(faces), true, scene),
                                    scene);
					}
				}
			}
		}
	}
}
