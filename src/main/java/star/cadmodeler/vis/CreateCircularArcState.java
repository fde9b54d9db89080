package star.cadmodeler.vis;

import java.awt.event.MouseEvent;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.CircularArcSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchController;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.ui.CenterPointCircularArcPropertiesPanel;
import star.cadmodeler.ui.SketchEntityPropertiesPanel;

// Sketch state for creating a center-point circular arc

public class CreateCircularArcState extends CreateSketchEntityState {

	// CADMODELER
	DoubleVector _centerCoordinates = null;
	PointSketchPrimitive _centerPoint = null;

	DoubleVector _point1Coordinates = null;
	PointSketchPrimitive _firstPoint = null;

	CenterPointCircularArcPropertiesPanel _arcPropertiesPanel = null;

	boolean _createdTransientEntity = false;

	String _firstPointKey = null;

	public CreateCircularArcState(CadModelInteractor interactor, SketchStateDisplayHandler ssd) {
		super(interactor, ssd);
	}

	public void enterState() {
		_arcPropertiesPanel = new CenterPointCircularArcPropertiesPanel(this.getSketch());
	}

	// Remember the click location (y measured from the bottom of the scene) and add the click
	public boolean mouseClicked(MouseEvent e) {
		int[] size = this.getScene().getSize();
		int x = e.getX();
		// prevx and prevy keep y measured upward from the bottom of the scene; addClick itself
		// still receives the raw event.
		int y = size[1] - e.getY();
		prevx = x;
		prevy = y;
		return addClick(e);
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
		if (snappedSketchPrimitive != null && snappedSketchPrimitive instanceof PointSketchPrimitive) {
			point = (PointSketchPrimitive)snappedSketchPrimitive;

		} else {
			point = null;
		}

		// center point
		if (_numClicks == 0) {

			// CADMODELER - Update the Transient Entity in the sketch
			SketchController.modifyTransientSketchEntityOnMouseClick(
					this.getSketch(), coordinates2D, snappedSketchPrimitive, PrimitiveType.eCenterCircularArc);

			// CADMODELER - Set properties in the property display
			_arcPropertiesPanel.setCenter(coordinates2D.toDoubleArray());
			_arcPropertiesPanel.setPoint1(coordinates2D.toDoubleArray());
			_arcPropertiesPanel.setPoint2(coordinates2D.toDoubleArray());

			// remember the center location
			_centerPoint = point;
			_centerCoordinates = coordinates2D;
			// From here on _centerCoordinates is set, which the later phases read without a null
			// check.
			_numClicks++;

			// start point
		} else if (_numClicks == 1) {

			// ignore the location of a first point if the circle is left on it (if radius is zero)
			double center[] = _centerCoordinates.toDoubleArray();
			double point1[] = coordinates2D.toDoubleArray();
			double dist[] = { point1[0]-center[0], point1[1]-center[1] };
			double radius = Math.sqrt(dist[0]*dist[0] + dist[1]*dist[1]);

			// A zero radius start point is ignored and _numClicks stays 1, so the next click is
			// again taken as the start point.
			if(radius > 0.0) {
				// CADMODELER - Update the Transient Entity in the sketch
				// Get the first point information in order to create the arc
				NeoProperty response = SketchController.modifyTransientSketchEntityOnMouseClick(this.getSketch(), coordinates2D, snappedSketchPrimitive, PrimitiveType.eCenterCircularArc);
				// Store the key of the first point (in cad modeler) to create the arc
				if(response.containsKey("FirstPointKey")) {
					_firstPointKey = response.getString("FirstPointKey");
				}


				// CADMODELER - Set properties in the property display
				_arcPropertiesPanel.setPoint1(coordinates2D.toDoubleArray());
				_arcPropertiesPanel.setPoint2(coordinates2D.toDoubleArray());

				// remember the first point location
				_firstPoint = point;
				_point1Coordinates = coordinates2D;
				_numClicks++;

			}
			// second point 
		} else if (_numClicks == 2) {

			boolean isCenterPoint = false;
			boolean isPoint1Point = false;
			boolean isPoint2Point = false;

			if(_centerPoint != null)
				isCenterPoint = true;
			if(_firstPoint != null)
				isPoint1Point = true;

			double center[] = _centerCoordinates.toDoubleArray();
			double point1[] = _point1Coordinates.toDoubleArray();
			double point2[] = coordinates2D.toDoubleArray();
			

			// Check if the second point is on the first point.. if it is lets project it onto the circle
			Vector<String> pointPickList = new Vector<String>();
			// The pick list holds only the first point's key. It stays null if the earlier
			// response carried no FirstPointKey.
			pointPickList.add(_firstPointKey);

			// Call unified picking to select the closest point
		    star.vis.scenegraph.SelectTool selectTool = this.getScene().getDrawableScene().getSelectTool();
		    star.vis.scenegraph.SelectTool.PickResult pickResult = selectTool.pickCell(e.getX(), e.getY(), 0.008, pointPickList);
		    // If the pick near the cursor hits the first point, the end collapses onto the start
		    // point, and _m then equals the start point.
		    if (pickResult != null && pickResult.getPickedNode() != null) {			        	
		    	point2 = point1;
		    	coordinates2D = new DoubleVector(point1);
		    }

		    double dist[] = { point1[0]-center[0], point1[1]-center[1] };			
			double cp[] = { point2[0]-center[0], point2[1]-center[1] };
			double radius = Math.sqrt(dist[0]*dist[0] + dist[1]*dist[1]);			
			double param1 = Math.sqrt(cp[0]*cp[0] + cp[1]*cp[1]);
			double _m[] = { center[0], center[1] };
			// Projects the end location onto the circle through the start point. With center
			// (0,0), start (3,0) and end (6,8): param1 is 10, so _m is (1.8,2.4), which lies at
			// radius 3.
			if(param1 != 0.0) { // param1 != 0
				_m[0] = center[0] + (radius/param1) * cp[0];
				_m[1] = center[1] + (radius/param1) * cp[1];
			} else {  // Arbitrary point on the circle
				_m[0] = 2.0*center[0] - point1[0];
				_m[1] = 2.0*center[1] - point1[1];
			}

			// Check to see if the 2nd point is actually a point on the sketch.. because the code above allows points off the sketch
			// But there are cases where you actually want it on the sketch
			double diff2[] = { point2[0]-center[0], point2[1]-center[1] };
			double distance2 = Math.sqrt(diff2[0]*diff2[0] + diff2[1]*diff2[1]);			
			// The end counts as an existing point only when a point was snapped and it lies on the
			// circle within 1e-9. Otherwise the projected _m is used, so the end always lies on
			// the circle.
			if(Math.abs(distance2 - radius) < 1.0e-9) // there is a snapped point
				if(point != null)
					isPoint2Point = true;

			try {	
				// Create the arc (Center-First point ) 
				if(isCenterPoint) {
					CircularArcSketchPrimitive arc = null;
					if(isPoint1Point)
						if(isPoint2Point)
							arc = this.getSketch().createCircularArc(_centerPoint, _firstPoint, point);
						else
							arc = this.getSketch().createCircularArc(_centerPoint, _firstPoint, new DoubleVector(_m) );
					else
						if(isPoint2Point)
							arc = this.getSketch().createCircularArc(_centerPoint, _point1Coordinates, point);
						else
						arc = this.getSketch().createCircularArc(_centerPoint, _point1Coordinates, new DoubleVector(_m) );

					this.getSketch().journalDeducedConstraints(arc);

				} else {

					CircularArcSketchPrimitive arc = null;
					if(isPoint1Point)
						if(isPoint2Point)
							arc = this.getSketch().createCircularArc(_centerCoordinates, _firstPoint, point);
						else
							arc = this.getSketch().createCircularArc(_centerCoordinates, _firstPoint, new DoubleVector(_m) );
					else
						if(isPoint2Point)
							arc = this.getSketch().createCircularArc(_centerCoordinates, _point1Coordinates, point);
						else
						arc = this.getSketch().createCircularArc(_centerCoordinates, _point1Coordinates, new DoubleVector(_m) );

					this.getSketch().journalDeducedConstraints(arc);	
				}

			} catch (Exception _ex) {
				// Returns to the default state before rethrowing, so a failed creation does not
				// leave this state active.
				this.getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
				throw _ex;  
			}

			// CADMODELER - Set properties in the property display
			_arcPropertiesPanel.setPoint2(coordinates2D.toDoubleArray());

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
		double tolerance = selectTool.getSketchConstraintTolerance();

		// center point
		if (_numClicks == 0) {
			// CADMODELER - Set properties in the property display
			_arcPropertiesPanel.setCenter(coordinates2D.toDoubleArray());
			_arcPropertiesPanel.setPoint1(coordinates2D.toDoubleArray());
			_arcPropertiesPanel.setPoint2(coordinates2D.toDoubleArray());

			// CADMODELER - Create a Transient Entity in the sketch
			if(!_createdTransientEntity) {
				SketchController.createTransientSketchEntity(
						PrimitiveType.eCenterCircularArc,
						this.getSketch(), coordinates2D, snappedSketchPrimitive);
				_createdTransientEntity = true;
			}
			else {
				SketchController.modifyTransientSketchEntityOnMouseMove(
						this.getSketch(), coordinates2D, snappedSketchPrimitive, tolerance, PrimitiveType.eCenterCircularArc
						);
			}

			// start point
		} else if (_numClicks == 1) {
			// CADMODELER - Set properties in the property display
			_arcPropertiesPanel.setPoint1(coordinates2D.toDoubleArray());
			_arcPropertiesPanel.setPoint2(coordinates2D.toDoubleArray());


			// CADMODELER - Update the Transient Entity in the sketch
			SketchController.modifyTransientSketchEntityOnMouseMove(
					this.getSketch(), coordinates2D, snappedSketchPrimitive, tolerance, PrimitiveType.eCenterCircularArc
					);


		} else if (_numClicks == 2 ) { // so we just left the start point

			// While the end is chosen, the preview follows the cursor projected onto the circle,
			// not the raw cursor position.
			double center[] = _centerCoordinates.toDoubleArray();
			double point1[] = _point1Coordinates.toDoubleArray();
			double point2[] = coordinates2D.toDoubleArray();
			
			double dist[] = { point1[0]-center[0], point1[1]-center[1] };			
			double cp[] = { point2[0]-center[0], point2[1]-center[1] };
			double radius = Math.sqrt(dist[0]*dist[0] + dist[1]*dist[1]);			
			double param1 = Math.sqrt(cp[0]*cp[0] + cp[1]*cp[1]);
			double _m[] = { center[0], center[1] };
			if(param1 != 0.0) { // param1 != 0
				_m[0] = center[0] + (radius/param1) * cp[0];
				_m[1] = center[1] + (radius/param1) * cp[1];
			} else {  // Arbitrary point on the circle
				_m[0] = 2.0*center[0] - point1[0];
				_m[1] = 2.0*center[1] - point1[1];
			}

			_arcPropertiesPanel.setPoint2(_m);
			SketchController.modifyTransientSketchEntityOnMouseMove(
					this.getSketch(), new DoubleVector(_m), snappedSketchPrimitive, 
					tolerance, PrimitiveType.eCenterCircularArc
					);

		}

		// Refreshes the scene after every move, in all three phases.
		this.getScene().updatePipeline();

		return true;
	}

	public void leaveState() {
		// CADMODELER - Clean out the transient sketch
		SketchController.cleanTransientSketchEntity(this.getSketch());
	}

	public SketchEntityPropertiesPanel getPropertiesPanel() {
		return _arcPropertiesPanel;
	}

	// Get projected point onto the circle to display in the case 
	// it is snapped to something that is not on the circle
	public DoubleVector getPointOnPrimitive(DoubleVector mousePosition) {

		// Projection applies only while the end point is chosen. The mouse position goes from
		// world to sketch uv coordinates, is projected onto the circle, and is returned in world
		// coordinates.
		if (_numClicks == 2) {


			DoubleVector coordinates2D = this.getSketch().getSketchPlane().getUVComponents(mousePosition.toDoubleArray());

			double center[] = _centerCoordinates.toDoubleArray();
			double point1[] = _point1Coordinates.toDoubleArray();
			double point2[] = coordinates2D.toDoubleArray();


			double dist[] = { point1[0]-center[0], point1[1]-center[1] };			
			double cp[] = { point2[0]-center[0], point2[1]-center[1] };
			double radius = Math.sqrt(dist[0]*dist[0] + dist[1]*dist[1]);			
			double param1 = Math.sqrt(cp[0]*cp[0] + cp[1]*cp[1]);
			double _m[] = { center[0], center[1] };
			if(param1 != 0.0) { // param1 != 0
				_m[0] = center[0] + (radius/param1) * cp[0];
				_m[1] = center[1] + (radius/param1) * cp[1];
			} else {  // Arbitrary point on the circle
				_m[0] = 2.0*center[0] - point1[0];
				_m[1] = 2.0*center[1] - point1[1];
			}

			return this.getSketch().getSketchPlane().getWorldPoint(_m);
		}

		// Before the start point is fixed there is no circle to project onto, so the position is
		// returned unchanged.
		return mousePosition;
	}

}
