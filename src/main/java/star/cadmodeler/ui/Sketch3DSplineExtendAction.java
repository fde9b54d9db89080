/*
 * Scene action that extends a spline from one of its end points. isValid enables it only for a
 * selection of exactly two sketch primitives that includes a point and a spline, with the point at
 * either end of the spline. performAction looks up the sketch panel, the point and the spline. It
 * then runs an operation under the simulation lock that hands both to the panel's extendSpline.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.SplineSketchPrimitive3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Extend")
public class Sketch3DSplineExtendAction extends CadModelAction {
	protected String iconResource() {
		return "star/cadmodeler/icons/import3dCurveIcon.png";
	}

	@Override
	protected boolean isSceneSelection() {
		return true;
	}

	@Override
	public void performAction() {
		Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
		PointSketchPrimitive3DBase point = lookupCadObject(PointSketchPrimitive3DBase.class);
		SplineSketchPrimitive3D spline = lookupCadObject(SplineSketchPrimitive3D.class);
		new ExtendSplineOperation(getSimulationProcessObject(), sep, point, spline).execute();
	}

	@Override
	public boolean isValid() {
		boolean valid = false;
		Vector<SketchPrimitive3D> prims = new Vector<SketchPrimitive3D>(lookupCadObjects(SketchPrimitive3D.class));
		PointSketchPrimitive3DBase point = lookupCadObject(PointSketchPrimitive3DBase.class);
		SplineSketchPrimitive3D spline = lookupCadObject(SplineSketchPrimitive3D.class);
		// Needs a scene, exactly two selected sketch primitives, and both a point and a spline
		// among the selection.
		if (null != getCurrentScene() && 2 == prims.size() && null != point &&  (null != spline)) {
			Vector<PointSketchPrimitive3DBase> splinePts = spline.getPoints();
			// Only end points qualify: for a spline with points A, B, C, picking A or C enables
			// the action, B does not.
			if(point == splinePts.firstElement() || point == splinePts.lastElement()) {
				valid = true;
			}
		}
		return valid;
	}
	
	@StarOperation(title = "Extend Curve")
	private class ExtendSplineOperation extends SimulationLockOperation {
		Sketch3DPanel _s3dPanel = null;
		PointSketchPrimitive3DBase _point = null;
		SplineSketchPrimitive3D _spline = null;
		/**
		 * Stores the panel, point and spline at construction, so the operation later acts on the
		 * selection taken in performAction.
		 */
		public ExtendSplineOperation(SimulationProcessObject spo, Sketch3DPanel sep, PointSketchPrimitive3DBase point, SplineSketchPrimitive3D spline) {
			super(spo);
			_s3dPanel = sep;
			_point = point;
			_spline = spline;
		}
		protected void performAction() {
			_s3dPanel.extendSpline(_point, _spline);
		}
		
	}

}
