package star.cadmodeler.vis;

import java.awt.event.MouseEvent;

import star.base.neo.DoubleVector;
import star.cadmodeler.CircleSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchController;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.ui.CirclePropertiesPanel;
import star.cadmodeler.ui.SketchEntityPropertiesPanel;

// Sketch state for creating a circle

public class CreateCircleState extends CreateSketchEntityState {

	// CADMODELER
	DoubleVector _centerCoordinates = null;
	PointSketchPrimitive _centerPoint = null;

	CirclePropertiesPanel _circlePropertiesPanel = null;

	boolean _createdTransientEntity = false;

	public CreateCircleState(CadModelInteractor interactor, SketchStateDisplayHandler ssd) {
		super(interactor, ssd);
	}

	public void enterState() {
		_circlePropertiesPanel = new CirclePropertiesPanel(this.getSketch());
	}

	// CADMODELER
	public boolean addClick(MouseEvent e) {

		// Code for snapping
		// Snapping to uv coordinates only here
		SnapHandler.SnapResult result = getSnapInformation(e);
		DoubleVector coordinates2D = result.getCoordinates2D();
		SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();

		// Abort on NaN inputs
		if (coordinates2D.get(0).isNaN() || coordinates2D.get(1).isNaN()) {
			this.getInteractor().popStateTo(_displayHandler.getDefaultSketchState());

			return true;

		}

		// Retrieve point if snapping occurred to a point
		PointSketchPrimitive point = null;
		// Only a snapped point is reused as the center; other snapped primitives supply only their
		// coordinates.
		if (snappedSketchPrimitive != null && snappedSketchPrimitive instanceof PointSketchPrimitive) {
			point = (PointSketchPrimitive)snappedSketchPrimitive;

		} else {
			point = null;
		}

		// First click fixes the center. The panel shows the center and the point on the circle at
		// the same spot, i.e. radius zero.
		if (_numClicks == 0) {
			// CADMODELER - Set properties in the property display
			_circlePropertiesPanel.setCenterPoint(coordinates2D.toDoubleArray());
			_circlePropertiesPanel.setPointOnCircle(coordinates2D.toDoubleArray());

			// remember the center location
			_centerPoint = point;
			_centerCoordinates = coordinates2D;
			_numClicks++;

			// CADMODELER - Update the Transient Entity in the sketch
			SketchController.modifyTransientSketchEntityOnMouseClick(
					this.getSketch(), coordinates2D, snappedSketchPrimitive, PrimitiveType.eCircle);

		} else if (_numClicks == 1) {
			// CADMODELER
			double p1[] = _centerCoordinates.toDoubleArray();
			double p2[] = coordinates2D.toDoubleArray();
			// Distance from the center to the second click. For a center at (1,1) and a click at
			// (4,5) the radius is 5.
			double radius = Math.sqrt(((p2[0]-p1[0])*(p2[0]-p1[0]) + (p2[1]-p1[1])*(p2[1]-p1[1])));

			try {
				// A second click on the center gives radius 0. No circle is created, but the state
				// is still left below.
				if(radius > 0) {
					// Create the circle
					CircleSketchPrimitive circle = null;
					// A snapped center point is passed as the existing point primitive; otherwise
					// the circle is built from bare coordinates.
					if(_centerPoint != null)
						circle = this.getSketch().createCircle(_centerPoint, radius);
					else
						circle = this.getSketch().createCircle(_centerCoordinates, radius);
					this.getSketch().journalDeducedConstraints(circle);
				}

			} catch (Exception _ex) {
				// Returns to the default state before rethrowing, so a failed creation does not
				// leave the interactor in this state.
				this.getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
				throw _ex;
			}

			// CADMODELER - Set properties in the property display
			_circlePropertiesPanel.setCenterPoint(_centerCoordinates.toDoubleArray());
			_circlePropertiesPanel.setPointOnCircle(coordinates2D.toDoubleArray());

			this.getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
		}

		return true;
	}

	// CADMODELER - Incremental UI modification of the Sketch Model Entity
	public boolean modifyEntity(MouseEvent e)
	{
		// Code for snapping
		// Snapping to uv coordinates only here
		SnapHandler.SnapResult result = getSnapInformation(e);
		DoubleVector coordinates2D = result.getCoordinates2D();
		SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();

		// Call CadModeler API
		SelectTool selectTool = new SelectTool(this.getSketch().getModel(), this.getScene());
		// This SelectTool is the package's own class, not star.vis.scenegraph.SelectTool. It only
		// supplies the tolerance for the transient update.
		double tolerance = selectTool.getSketchConstraintTolerance();

		// The transient preview is created on the first mouse move and only modified after that.
		if (_numClicks == 0) {
			// CADMODELER - Set properties in the property display
			_circlePropertiesPanel.setCenterPoint(coordinates2D.toDoubleArray());
			_circlePropertiesPanel.setPointOnCircle(coordinates2D.toDoubleArray());

			// CADMODELER - Create a Transient Entity in the sketch
			if(!_createdTransientEntity) {
				SketchController.createTransientSketchEntity(
						PrimitiveType.eCircle,
						this.getSketch(), coordinates2D, snappedSketchPrimitive);
				_createdTransientEntity = true;

			} else

				SketchController.modifyTransientSketchEntityOnMouseMove(
						this.getSketch(), coordinates2D, snappedSketchPrimitive, tolerance, PrimitiveType.eCircle);
		
		} else if (_numClicks == 1) {
			// CADMODELER - Set properties in the property display
			_circlePropertiesPanel.setPointOnCircle(coordinates2D.toDoubleArray());

			// CADMODELER - Update the Transient Entity in the sketch
			SketchController.modifyTransientSketchEntityOnMouseMove(
					this.getSketch(), coordinates2D, snappedSketchPrimitive, tolerance, PrimitiveType.eCircle);			
		}

		return true;
	}

	/**
	 * Runs on every exit, including the NaN and failure paths, so no preview is left in the
	 * sketch.
	 */
	public void leaveState() {
		// CADMODELER - Clean out the transient sketch
		SketchController.cleanTransientSketchEntity(this.getSketch());
	}

	// CADMODELER
	public SketchEntityPropertiesPanel getPropertiesPanel() {
		return _circlePropertiesPanel;
	}

}
