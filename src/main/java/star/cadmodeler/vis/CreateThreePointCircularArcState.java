/*
 * Builds a circular arc in a sketch from three clicks: the two arc end points, then a point the
 * arc must pass through. Clicks and mouse moves feed SketchController's transient preview and the
 * properties panel that enterState creates, so enterState must run first. The third click, and
 * every move after the second click, compute the circle through the three points. Moves show its
 * radius and swept angle. The click orders the two end points so the arc contains the third point,
 * then calls the createCircularArc overload that matches which ends snapped to existing points. A
 * nearly collinear third point leaves the state waiting.
 */
package star.cadmodeler.vis;

import java.awt.event.MouseEvent;

import star.base.neo.DoubleVector;
import star.cadmodeler.CircularArcSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchController;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.ui.SketchEntityPropertiesPanel;
import star.cadmodeler.ui.ThreePointCircularArcPropertiesPanel;

public class CreateThreePointCircularArcState
    extends CreateSketchEntityState {

	DoubleVector        _firstPointCoordinates = null;
	/**
	 * Point primitive snapped at the first click, or null; together with _firstPointCoordinates it
	 * forms one arc end.
	 */
	PointSketchPrimitive _firstPoint = null;
	DoubleVector        _secondPointCoordinates = null;
	/**
	 * Point primitive snapped at the second click, or null; together with _secondPointCoordinates
	 * it forms the other arc end.
	 */
	PointSketchPrimitive _secondPoint = null;
    DoubleVector        _thirdPointCoordinates = null;
    PointSketchPrimitive _thirdPoint = null;
    /**
     * Set on the first move, so later moves before the first click modify the preview instead of
     * creating another.
     */
    boolean             _createdTransientEntity = false;           
	ThreePointCircularArcPropertiesPanel   _arcPropertiesPanel = null; // arc properties panel

	/**
     * Constructor for the create three-point circular arc state.
     * This state knows how to enter the three points of an arc
     * and create it in a sketch.
     */
    public CreateThreePointCircularArcState(CadModelInteractor interactor, SketchStateDisplayHandler displayHandler) {

        super(interactor, displayHandler);
    }

    /**
     * Called when we enter the state, so that the state can initialize itself.
     */
    public void enterState( ) {

        // Set the props panel
        _arcPropertiesPanel = new ThreePointCircularArcPropertiesPanel(getSketch());
    }

    /**
     * Defines the behaviour that occurs when a mouse click is
     * registered.
     */
    public boolean addClick( final MouseEvent e ) {
        SnapHandler.SnapResult result = getSnapInformation(e);
        DoubleVector   coordinates2D = result.getCoordinates2D();
        SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();

        // Take care of click in empty space.
        if(Double.isNaN(coordinates2D.get(0)) || Double.isNaN(coordinates2D.get(1))) {
            getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
            return true;
        }

		PointSketchPrimitive point = null;

		// Only snapped point primitives can be shared as arc ends; other snaps supply coordinates
		// only.
		if ((snappedSketchPrimitive!=null) && (snappedSketchPrimitive instanceof PointSketchPrimitive))
			point = (PointSketchPrimitive)snappedSketchPrimitive;
		else
			point = null;

		if (_numClicks==0) {
			// The first click seeds all three panel points with the same position, since the other
			// two are not yet known.
			_arcPropertiesPanel.setPoint1(coordinates2D.toDoubleArray());
			_arcPropertiesPanel.setPoint2(coordinates2D.toDoubleArray());
			_arcPropertiesPanel.setPoint3(coordinates2D.toDoubleArray());
			_firstPoint = point;
			_firstPointCoordinates = coordinates2D;
			_numClicks++;

			SketchController.modifyTransientSketchEntityOnMouseClick(this.getSketch(), coordinates2D, snappedSketchPrimitive,
				           PrimitiveType.eThreePointCircularArc);
        } else if (_numClicks==1) {
			double c1[] = _firstPointCoordinates.toDoubleArray();
			double c2[] = coordinates2D.toDoubleArray();
			double vector[] = new double[] { c2[0]-c1[0], c2[1] - c1[1] };
			double length = Math.sqrt(vector[0]*vector[0] + vector[1]*vector[1]);
			// A second click on exactly the first position is ignored, so the arc ends are always
			// distinct and the click count stays at one.
			if (length>0.0) {
				SketchController.modifyTransientSketchEntityOnMouseClick(this.getSketch(), coordinates2D, snappedSketchPrimitive,
						   PrimitiveType.eThreePointCircularArc);
	
				_arcPropertiesPanel.setPoint2(coordinates2D.toDoubleArray());
				_arcPropertiesPanel.setPoint3(coordinates2D.toDoubleArray());
	
				_secondPoint = point;
				_secondPointCoordinates = coordinates2D;
				_numClicks++;
			}
		} else if (_numClicks==2) {
			// The third click's snapped primitive is not used; this click only fixes the point the
			// arc passes through.
			boolean isFirstPoint = false;
			boolean isSecondPoint = false;

			if (_firstPoint != null)
				isFirstPoint = true;
			
			if (_secondPoint != null)
				isSecondPoint = true;

			double c1[] = _firstPointCoordinates.toDoubleArray();
			double c2[] = _secondPointCoordinates.toDoubleArray();
			double c3[] = coordinates2D.toDoubleArray();

			// The circle centre lies on the perpendicular bisector of c1 and c3: the midpoint plus
			// s times the perpendicular (c3y - c1y, c1x - c3x). sUnder is minus the cross product
			// of c3 - c1 and c2 - c1, and colinearity is its absolute value, twice the triangle's
			// area. Example: c1 = (1,0), c2 = (0,1), c3 = (-1,0) give s = 0, sUnder = 2,
			// colinearity = 2 and centre (0,0).
			double s           = 0.5*( (c3[0]-c2[0])*(c1[0]-c2[0]) - (c3[1]-c2[1])*(c2[1]-c1[1]) );
			double sUnder      = (c1[0]-c3[0])*(c2[1]-c1[1]) - (c3[1]-c1[1])*(c1[0]-c2[0]);
			double colinearity = Math.abs( (c3[0]-c1[0])*(c2[1]-c1[1]) + (c3[1]-c1[1])*(c1[0]-c2[0]) );

			// Nearly collinear points define no finite circle, so the click is ignored and the
			// state waits for another third point.
			if ( (sUnder!=0.0) && (colinearity>1.0e-8 ) ) {
				s /= sUnder;

				double xc = 0.5*(c1[0]+c3[0]) + s*(c3[1]-c1[1]);
				double yc = 0.5*(c1[1]+c3[1]) + s*(c1[0]-c3[0]);
				double center[] = { xc, yc };
				double vector[] = new double[] { c1[0]-center[0], c1[1]-center[1] };
				double radius   = Math.sqrt( vector[0]*vector[0] + vector[1]*vector[1]);

				// Compute angles
				double theta1 = Math.atan2(c1[1]-center[1],c1[0]-center[0]);
				double theta2 = Math.atan2(c2[1]-center[1],c2[0]-center[0]);
				double theta3 = Math.atan2(c3[1]-center[1],c3[0]-center[0]);

				// Map atan2's range of -pi to pi onto 0 to 2pi, so angles compare as positions
				// around the circle.
				if (theta1 < 0)
					theta1 += 2*Math.PI;

				if (theta2 < 0)
					theta2 += 2*Math.PI;

				if (theta3 < 0)
					theta3 += 2*Math.PI;

				// isFirstFirst ends true when the increasing-angle sweep from the first click's
				// angle to the second's contains theta3. Each reversal of the pair, and theta3
				// lying outside the smaller-to-larger range, flips it once. In the example, theta1
				// = 0, theta2 = pi/2 and theta3 = pi lies outside, so the ends are swapped and the
				// sweep runs from pi/2 round through pi to 0.
				boolean isFirstFirst = true;

				if (theta1 > theta2) {
					double temp = theta2;
					theta2 = theta1;
					theta1 = temp;
					isFirstFirst = !isFirstFirst;
				}

				if ( !(theta3>theta1) || !(theta3<theta2) )
					isFirstFirst = !isFirstFirst;

				DoubleVector point1Coordinates = _firstPointCoordinates;
				DoubleVector point2Coordinates = _secondPointCoordinates;
				PointSketchPrimitive point1 = _firstPoint;
				PointSketchPrimitive point2 = _secondPoint;

				// Coordinates, primitives and snapped flags are swapped together, so each end
				// stays paired with its own primitive.
				if (isFirstFirst==false) {
					point1Coordinates = _secondPointCoordinates;
					point2Coordinates = _firstPointCoordinates;
					point1 = _secondPoint;
					point2 = _firstPoint;

					boolean temp = isFirstPoint;
					isFirstPoint = isSecondPoint;
					isSecondPoint = temp;
				}

				try {
                	CircularArcSketchPrimitive arc=null;
					// Each end is passed as its existing point primitive when it was snapped and
					// as raw coordinates otherwise, which selects one of four createCircularArc
					// calls.
					if (isFirstPoint) {
						if (isSecondPoint)
							arc = getSketch().createCircularArc(new DoubleVector(center), point1, point2);
						else
							arc = getSketch().createCircularArc(new DoubleVector(center), 
								                                point1, point2Coordinates);
					} else {
						if (isSecondPoint)
							arc = getSketch().createCircularArc(new DoubleVector(center), 
								                                point1Coordinates, point2);
						else
							arc = getSketch().createCircularArc(new DoubleVector(center), 
								                                point1Coordinates, point2Coordinates);
					}

                    if(arc != null){
                        getSketch().journalDeducedConstraints(arc);
                    }

				} catch (Exception exception) {
                    // The state is reset before the failure reaches the caller.
                    getInteractor().popStateTo(_displayHandler.getDefaultSketchState()); // reset for new session     
                    throw exception;
                }

				_arcPropertiesPanel.setPoint3(coordinates2D.toDoubleArray());
				getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
                return true;
			}
		}

        return true;
    }

    /**
     * Handles the modification of geometry during motion
     * of the mouse.
     */
    public boolean modifyEntity(final MouseEvent e) {

        SnapHandler.SnapResult result = getSnapInformation(e);
        DoubleVector    coordinates2D = result.getCoordinates2D();
        SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();

		// Snapping tolerance for the controller's preview, read from the sketch settings on every
		// move.
		SelectTool selectTool = new SelectTool(getSketch().getModel(), getScene());
		double tolerance = selectTool.getSketchConstraintTolerance();

		if (_numClicks==0) {
			_arcPropertiesPanel.setPoint1(coordinates2D.toDoubleArray());
			_arcPropertiesPanel.setPoint2(coordinates2D.toDoubleArray());
			_arcPropertiesPanel.setPoint3(coordinates2D.toDoubleArray());  

			if(_createdTransientEntity == false) { 
				SketchController.createTransientSketchEntity(CreateSketchEntityState.PrimitiveType.eThreePointCircularArc, 
					        this.getSketch(), coordinates2D, snappedSketchPrimitive); 
				_createdTransientEntity = true;
			} else { 
				SketchController.modifyTransientSketchEntityOnMouseMove(this.getSketch(), coordinates2D, snappedSketchPrimitive, 
							tolerance, PrimitiveType.eThreePointCircularArc); 
			}
        } else if (_numClicks==1) {
			// Between the first and second clicks, the preview and panel follow the cursor as the
			// second end.
			SketchController.modifyTransientSketchEntityOnMouseMove(this.getSketch(), coordinates2D, snappedSketchPrimitive,
				           tolerance, PrimitiveType.eThreePointCircularArc); 
			_arcPropertiesPanel.setPoint2(coordinates2D.toDoubleArray());
			_arcPropertiesPanel.setPoint3(coordinates2D.toDoubleArray());
		} else if (_numClicks==2) {
			double c1[] = _firstPointCoordinates.toDoubleArray();
			double c2[] = _secondPointCoordinates.toDoubleArray();
			double c3[] = coordinates2D.toDoubleArray();

			double s           = 0.5*( (c3[0]-c2[0])*(c1[0]-c2[0]) - (c3[1]-c2[1])*(c2[1]-c1[1]) );
			double sUnder      = (c1[0]-c3[0])*(c2[1]-c1[1]) - (c3[1]-c1[1])*(c1[0]-c2[0]);
			double colinearity = Math.abs( (c3[0]-c1[0])*(c2[1]-c1[1]) + (c3[1]-c1[1])*(c1[0]-c2[0]) );

			// Same circle as in addClick; while the three points are nearly collinear, the preview
			// and panel keep their last values.
			if ( (sUnder!=0.0) && (colinearity>1.0e-8) ) {
				s /= sUnder;

				double xc = 0.5*(c1[0]+c3[0]) + s*(c3[1]-c1[1]);
				double yc = 0.5*(c1[1]+c3[1]) + s*(c1[0]-c3[0]);
				double center[] = { xc, yc };
				double vector[] = new double[] { c1[0]-center[0], c1[1]-center[1] };
				double radius   = Math.sqrt( vector[0]*vector[0] + vector[1]*vector[1]); 
				        
				// Compute angles
                double theta1 = Math.atan2(c1[1]-center[1],c1[0]-center[0]);
                double theta2 = Math.atan2(c2[1]-center[1],c2[0]-center[0]); 
                double theta3 = Math.atan2(c3[1]-center[1],c3[0]-center[0]);

                if (theta1 < 0)
                        theta1 += 2*Math.PI;

                if (theta2 < 0)
                        theta2 += 2*Math.PI;

                if (theta3 < 0)
                        theta3 += 2*Math.PI; 

				_arcPropertiesPanel.setPoint3(c3);
				_arcPropertiesPanel.setRadius(radius);

				double diffAngle;
				// Increasing-angle sweep from the first end to the second, wrapping past 2pi; for
				// theta1 = 3pi/2 and theta2 = pi/2 it is pi.
				if (theta1<theta2)
					diffAngle = theta2 - theta1;
				else
					diffAngle = 2*Math.PI - theta1 + theta2;

				// The arc passes through the third point, so when that point lies outside this
				// sweep the arc spans the complementary angle.
				double offset3 = theta3 - theta1;
				// offset3 measures theta3 from theta1 in the same increasing direction. With
				// theta1 = 0, theta2 = pi/2 and theta3 = pi, offset3 = pi is not below pi/2, so
				// the shown angle becomes 3pi/2.
				if (offset3 < 0)
					offset3 += 2*Math.PI;
				if (!(offset3 < diffAngle))
					diffAngle = 2*Math.PI - diffAngle;
				
				_arcPropertiesPanel.setAngle(diffAngle);

				SketchController.modifyTransientSketchEntityOnMouseMove(this.getSketch(), coordinates2D, snappedSketchPrimitive,
					           tolerance, PrimitiveType.eThreePointCircularArc); 
			}
		}
        return true;
    }

    /**
     * Called when we leave the state, so that the state can tidy up.
     */
    public void leaveState( ) {
        // Removes the transient preview when the state is left.
        SketchController.cleanTransientSketchEntity(this.getSketch());
    }

    /**
     * Returns the properties panel for this state.  This
     * panel will then be used in the DisplayHandler object
     * for displaying.
     */
    public SketchEntityPropertiesPanel getPropertiesPanel() {
        return _arcPropertiesPanel;
    }
}
