/*
 * Scene action that splits a curve in the current 3D sketch. isValid enables it for exactly one
 * selected wire primitive owned by the panel's sketch. That primitive must be a spline or a line.
 * Either no point is selected, or a single point is selected that lies strictly inside the spline.
 * The work runs as an operation under the simulation lock, calling the panel's splitCurve.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.LineSketchPrimitive3D;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SplineSketchPrimitive3D;
import star.cadmodeler.WireSketchPrimitive3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Split")
public class Sketch3DSplitPrimitiveAction extends CadModelAction {
	protected String iconResource() {
		return "star/cadmodeler/icons/splitForTrimActionIcon.png";
	}

	@Override
	public void performAction() {
		Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
		new SplitOperation(getSimulationProcessObject(), sep).execute();
	}

	@Override
	protected boolean isSceneSelection() {
		return true;
	}

	/**
	 * For a spline through P0, P1, P2, P3, selecting no point or P1 or P2 enables the action; P0,
	 * P3 or a point not on the curve does not. A line with any point selected is never valid.
	 */
	@Override
	public boolean isValid() {
		Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
		Sketch3D currentSketch = sep.getSketch3D();
		Vector<WireSketchPrimitive3D> prims = new Vector<WireSketchPrimitive3D>(lookupCadObjects(WireSketchPrimitive3D.class));
		Vector<PointSketchPrimitive3DBase> points = new Vector<PointSketchPrimitive3DBase>(lookupCadObjects(PointSketchPrimitive3DBase.class));
		boolean valid = false;
		if (null != getCurrentScene() && 1 == prims.size()) {
			WireSketchPrimitive3D prim = prims.get(0);
			if(prim.getSketch3D() == currentSketch && (prim instanceof SplineSketchPrimitive3D || prim instanceof LineSketchPrimitive3D)) {
				final int ptCount = points.size(); 
				if(0 == ptCount)
					valid = true;
				else if (1 == ptCount && (prim instanceof SplineSketchPrimitive3D)) {
					final Vector<PointSketchPrimitive3DBase> crvPoints = prim.getPoints();
					final PointSketchPrimitive3DBase selPt = points.get(0);
					if(crvPoints.contains(selPt) && selPt != crvPoints.firstElement() && selPt != crvPoints.lastElement())
						valid = true;
				}				
			}
		}
		return valid;
	}
	
	@StarOperation(title = "Split Curve")
	private class SplitOperation extends SimulationLockOperation {
		Sketch3DPanel _s3dPanel = null;
		public SplitOperation(SimulationProcessObject spo, Sketch3DPanel sep) {
			super(spo);
			_s3dPanel = sep;
		}
		/**
		 * splitCurve takes no arguments, so the curve and point are not passed from this action.
		 */
		protected void performAction() {
			_s3dPanel.splitCurve();
		}
		
	}

}
