/*
 * Scene action that clears the construction flag on selected sketch curves. isValid enables it
 * only when at least one primitive is selected and every one of them is a wire primitive. Each
 * must already be flagged as construction and belong to the panel's current sketch. The change
 * runs under the simulation lock through the panel's setAsConstruction(false).
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.WireSketchPrimitive3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "UnSet as construction")
public class Sketch3DUnSetAsConstructionAction extends CadModelAction {
	protected String iconResource() {
		return "star/cadmodeler/icons/unsetAsConstructionActionIcon.png";
	}

	@Override
	protected boolean isSceneSelection() {
		return true;
	}

	@Override
	public void performAction() {
		Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
		new UnSetConstructionOperation(getSimulationProcessObject(), sep).execute();
	}
	

	@Override
	public boolean isValid() {
		Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
		Sketch3D currentSketch = sep.getSketch3D();
		Vector<SketchPrimitive3D> prims = new Vector<SketchPrimitive3D>(lookupCadObjects(SketchPrimitive3D.class));
		boolean valid = true;
		// Any primitive that is not a wire, not already construction, or from another sketch makes
		// the whole selection invalid.
		for (SketchPrimitive3D prim: prims) {
			if(!(prim instanceof WireSketchPrimitive3D) || !prim.isConstruction() || prim.getSketch3D() != currentSketch) {
				valid = false;
				break;
			}
		}
		// The empty check is needed because the loop leaves valid true when nothing is selected.
		return null != getCurrentScene() && !prims.isEmpty() && valid;
	}

	@StarOperation(title = "UnSet as construction")
	private class UnSetConstructionOperation extends SimulationLockOperation {
		Sketch3DPanel _s3dPanel = null;
		public UnSetConstructionOperation(SimulationProcessObject spo, Sketch3DPanel sep) {
			super(spo);
			_s3dPanel = sep;
		}
		protected void performAction() {
			_s3dPanel.setAsConstruction(false);
		}
		
	}

}
