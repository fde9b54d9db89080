package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.SketchPrimitive3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * The FreeFormDeletePrimitivesAction class implements an action for deleting
 * freeform (CAD Model) entities in the scene.
 */
@StarAction(display = "Delete")
public class FreeFormDeletePrimitivesAction extends CadModelAction {
	/**
	 * Creates a FreeFormDeletePrimitivesAction.
	 */
	public FreeFormDeletePrimitivesAction() {
	}

	protected String iconResource() {
		return "star/cadmodeler/icons/deleteActionIcon.png";
	}

	protected boolean isSceneSelection() {
		return true;
	}

	/**
	 * Deletion runs as a SimulationLockOperation that calls the panel's deleteEntities.
	 */
	public void performAction() {
		FreeFormSurfacePanel fsp = lookupCadObject(FreeFormSurfacePanel.class);
		new DeleteOperation(getSimulationProcessObject(), fsp).execute();
	}

	public boolean isValid() {
		// Enabled only when there is a current scene and at least one SketchPrimitive3D is
		// selected.
		Vector<SketchPrimitive3D> primitives = new Vector<SketchPrimitive3D>(lookupCadObjects(SketchPrimitive3D.class));
		return (null != getCurrentScene() && !primitives.isEmpty());
	}

	/**
	 * The DeleteOperation class implements operation for deleting free form entities
	 */
	@StarOperation(title = "Delete Entities")
	private class DeleteOperation extends SimulationLockOperation {
		FreeFormSurfacePanel _freeFormPanel = null;

		/**
		 * Creates a DeleteOperation
		 */
		public DeleteOperation(SimulationProcessObject spo, FreeFormSurfacePanel fsp) {
			super(spo);
			_freeFormPanel = fsp;
		}

		/**
		 * All deletion work is delegated to the panel given at construction.
		 */
		protected void performAction() {
			_freeFormPanel.deleteEntities();
		}
	}

}
