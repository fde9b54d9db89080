/*
 * Lets the user enter a spline in a sketch by clicking a sequence of points, while
 * SketchController shows a transient preview that is updated on each mouse move and click.
 * addClick collects the 2D click positions in order. It ends the spline when the user clicks back
 * on the first point, or on an existing non-orphan sketch point without Control held; Escape ends
 * it with the points gathered so far. Both paths flatten the points into an x,y array, call
 * createSpline with the snapped first and last point primitives, journal deduced constraints and
 * return to the default sketch state. enterState must run before any click or move, because both
 * use the points panel it creates.
 */
package star.cadmodeler.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchController;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.ui.PointPropertiesPanel;
import star.cadmodeler.ui.SketchEntityPropertiesPanel;

public class CreateSplineState
    extends CreateSketchEntityState {

    /**
     * Click positions in order. A closing click on the first point appends the first point's
     * coordinates again, so the list then starts and ends with the same DoubleVector.
     */
    Vector<DoubleVector> _pointCoordinates = new Vector<DoubleVector>();
    /**
     * Point primitive snapped at the first click, or null when the first click landed on no
     * existing point; passed to createSpline as the start.
     */
    PointSketchPrimitive _firstPoint = null;
    /**
     * Point primitive snapped at the latest click, or the first point when the spline closes on
     * it, otherwise null; used as the end point when the spline is created.
     */
    PointSketchPrimitive _nextPoint = null;
    PointPropertiesPanel _pointPropertiesPanel;
    DoubleVector _firstPointCoordinates = null;
    DoubleVector _prevCoordinates = null;
	/**
	 * Scene key of the first point's displayed cell, taken from the controller's click response.
	 * Once set, clicks and moves within 0.008 of that cell resolve to the first point.
	 */
	String  _firstPointKey = null;
	/**
	 * Set on the first mouse move, so later moves before the first click modify the preview rather
	 * than create another.
	 */
	boolean _createdTransientEntity = false;

	/**
	 * Distance below which a click counts as repeating the previous click, or, per axis, as
	 * landing on the first point.
	 */
	double tolerance = 1.0E-6;

	/**
     * Constructor for the create spline state.  This
     * state knows how to enter the points of a spline
     * and create it in a sketch.
     */
    public CreateSplineState(final CadModelInteractor interactor, final SketchStateDisplayHandler displayHandler) {

    	super(interactor, displayHandler);
    }

    /**
     * Called when we enter the state, so that the state can initialize itself.
     */
    public void enterState( ) {

        // Set the props panel
        _pointPropertiesPanel = new PointPropertiesPanel(getSketch());
    }

    /**
     * Defines the behaviour that occurs when a mouse click is
     * registered.
     */
    public boolean addClick( final MouseEvent e ) {
        SnapHandler.SnapResult result = getSnapInformation(e);
        SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();
        DoubleVector    coordinates2D    = result.getCoordinates2D();
        DoubleVector    coordinates3D    = result.getCoordinates3D();

        // Take care of click in empty space.
        if(Double.isNaN(coordinates2D.get(0)) || Double.isNaN(coordinates2D.get(1))) {
            getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
            return true;
        }

        // Control held keeps the spline open on a snapped point
        boolean controlDown = (e.getModifiers() & MouseEvent.CTRL_MASK) == MouseEvent.CTRL_MASK;

        // Only a snapped point primitive can become an end of the spline; snapping to any other
        // primitive still gives coordinates but leaves _nextPoint null.
        if (snappedSketchPrimitive==null || !(snappedSketchPrimitive instanceof PointSketchPrimitive))
			_nextPoint = null;
		else {
			_nextPoint = (PointSketchPrimitive)snappedSketchPrimitive;
		}

		_pointPropertiesPanel.setPoint(coordinates2D.toDoubleArray());

        // The first click only records the start and seeds the preview; a spline needs at least
        // one more accepted click.
        if (_numClicks==0) {
            _firstPoint = _nextPoint;
			_firstPointCoordinates = coordinates2D;
			_pointCoordinates.add(coordinates2D);
			_numClicks++;

			SketchController.modifyTransientSketchEntityOnMouseClick(this.getSketch(), coordinates2D, snappedSketchPrimitive,
				           PrimitiveType.eSpline);
        } else {
			// A click within tolerance of the previous click is ignored: it adds no point and does
			// not count, so a double click cannot add a zero-length segment. For example, (2,
			// 3.0000005) after (2, 3) is 5e-7 away and is dropped.
			boolean notCoincident = false;
			if (_prevCoordinates == null)
				notCoincident = true;
			else {
				double c1[] = coordinates2D.toDoubleArray();
				double c2[] = _prevCoordinates.toDoubleArray();

				double dist = Math.sqrt((c1[0] - c2[0])*(c1[0] - c2[0]) + (c1[1] - c2[1])*(c1[1] - c2[1]));
				if (Math.abs(dist) > tolerance)
					notCoincident = true;
			}

			if (notCoincident) {
				double c1[] = coordinates2D.toDoubleArray();
				double c2[] = _firstPointCoordinates.toDoubleArray();

				boolean firstPointPicked = false;
				// A click within tolerance of the first point in both x and y closes the spline,
				// and the exact first coordinates are reused so the two ends match.
				if (Math.abs(c1[0] - c2[0]) < tolerance && Math.abs(c1[1] - c2[1]) < tolerance) {
					coordinates2D = _firstPointCoordinates;
					firstPointPicked = true;
					_nextPoint = _firstPoint;
				}

				// Also close when the mouse is over the first point's drawn cell, which catches
				// clicks that are near it on screen but outside the tiny coordinate tolerance.
				if(_firstPointKey != null) {
					Vector<String> pointPickList = new Vector<String>();
					pointPickList.add(_firstPointKey);

					star.vis.scenegraph.SelectTool selectTool = getScene().getDrawableScene().getSelectTool();
					star.vis.scenegraph.SelectTool.PickResult pickResult = selectTool.pickCell( e.getX() , e.getY(), 0.008, pointPickList);
					
					if (pickResult != null && pickResult.getPickedNode() != null) {
						coordinates2D = _firstPointCoordinates;
						firstPointPicked = true;
						_nextPoint = _firstPoint;
					}
				}

				_pointCoordinates.add(coordinates2D);

				boolean isOrphan = false;
				// An orphan point does not end the spline, so the spline carries on through it as
				// an ordinary interior point.
				if (_nextPoint!=null) 
					isOrphan = _nextPoint.isOrphan();

				// Time to end the spline?
                if (firstPointPicked || (_nextPoint != null && !isOrphan && controlDown==false)) {
					boolean isFirstPoint = false;
					boolean isSecondPoint = false;

					if (_firstPoint!=null)
						isFirstPoint = true;
					
					if (_nextPoint!=null)
						isSecondPoint = true;

					// Flatten to x0, y0, x1, y1, and so on; clicks (0,0), (1,0), (1,1) closing on
					// (0,0) give eight values.
					double pointCoordinates [] = new double[2*_pointCoordinates.size()];
					int j = 0;
					for (DoubleVector vec : _pointCoordinates) {
						double xy[] = vec.toDoubleArray();
						pointCoordinates[j] = xy[0];
						pointCoordinates[j+1] = xy[1];
						j += 2;
					}

					try {
						SplineSketchPrimitive spline = getSketch().createSpline(isFirstPoint, _firstPoint, isSecondPoint, _nextPoint, new DoubleVector(pointCoordinates));
						getSketch().journalDeducedConstraints(spline);
					} catch (Exception exception) {
						// On failure the preview is removed and the state reset before the
						// exception reaches the caller.
						leaveState();
						getInteractor().popStateTo(_displayHandler.getDefaultSketchState()); // reset for new session                             
						throw exception;
					}

					getInteractor().popStateTo(_displayHandler.getDefaultSketchState()); // reset for new session
                    return true;
                } else {
					// Not ending yet, so the click is passed to the controller to extend the
					// preview.
					NeoProperty response = SketchController.modifyTransientSketchEntityOnMouseClick(this.getSketch(), coordinates2D, snappedSketchPrimitive,
						           PrimitiveType.eSpline);

					// The key is read only when the response carries it, so an earlier value stays
					// until it is replaced.
					if(response.containsKey("FirstPointKey")) {
						_firstPointKey = response.getString("FirstPointKey");
					}

					_numClicks++;
				}
			}
		}

		// Recorded even for ignored coincident clicks; modifyEntity also measures cursor movement
		// from this last click.
		_prevCoordinates = coordinates2D;
		return true;
	}

    /**
     * Defines the behaviour that occurs when a key pressed event is
     * registered.
     */
    public boolean keyPressed( final KeyEvent e ) {
        // Escape finishes the spline from the collected points when there are at least two, and
        // otherwise just leaves; either way the default sketch state is restored and the key is
        // consumed. Other keys return false.
        if (e.getKeyCode()==KeyEvent.VK_ESCAPE) {
			if ( (_numClicks>0) && (_pointCoordinates.size()>=2) ) {

				boolean isFirstPoint = false;
				boolean isLastPoint = false;

				if (_firstPoint!=null)
					isFirstPoint = true;
					
				// The end is whatever point primitive was snapped at the latest click, or none.
				if (_nextPoint!=null)
					isLastPoint = true;

				double pointCoordinates [] = new double[2*_pointCoordinates.size()];
				int j = 0;
				for (DoubleVector vec : _pointCoordinates) {
					double xy[] = vec.toDoubleArray();
					pointCoordinates[j] = xy[0];
					pointCoordinates[j+1] = xy[1];
					j += 2;
				}

				try {
					SplineSketchPrimitive spline = getSketch().createSpline(isFirstPoint, _firstPoint, isLastPoint, _nextPoint, new DoubleVector(pointCoordinates));
					getSketch().journalDeducedConstraints(spline);
				} catch (Exception exception) {
					leaveState();
					getInteractor().popStateTo(_displayHandler.getDefaultSketchState()); // reset for new session                             
					throw exception;
				}
			}

            getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
            return true;
        }
        return false;
    }

    /**
     * Handles the modification of geometry during motion
     * of the mouse.
     */
    public boolean modifyEntity(final MouseEvent e) {

        SnapHandler.SnapResult result = getSnapInformation(e);
        DoubleVector    coordinates2D = result.getCoordinates2D();
        DoubleVector    coordinates3D = result.getCoordinates3D();
		SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();

		// While the cursor is over the first point's cell, the preview follows the first point
		// exactly, showing where a closing click would go.
		if(_firstPointKey != null) {
			Vector<String> pointPickList = new Vector<String>();
			pointPickList.add(_firstPointKey);

			star.vis.scenegraph.SelectTool selectTool = getScene().getDrawableScene().getSelectTool();
			star.vis.scenegraph.SelectTool.PickResult pickResult = selectTool.pickCell( e.getX() , e.getY() , 0.008, pointPickList);
							
			if (pickResult!=null && pickResult.getPickedNode() != null)
				coordinates2D = _firstPointCoordinates;
		}

		// Snapping tolerance
		SelectTool  selectTool = new SelectTool(getSketch().getModel(), getScene());
		// This local tolerance from the sketch settings shadows the field, so moves use a
		// different threshold from clicks.
		double      tolerance  = selectTool.getSketchConstraintTolerance();

        // Before any click, the first move creates the preview and later moves update it.
        if (_numClicks==0) {
            _pointPropertiesPanel.setPoint(coordinates2D.toDoubleArray());

			if(_createdTransientEntity == false) { 
				SketchController.createTransientSketchEntity(CreateSketchEntityState.PrimitiveType.eSpline, 
					        this.getSketch(), coordinates2D, snappedSketchPrimitive); 
				_createdTransientEntity = true;
			} else { 
				SketchController.modifyTransientSketchEntityOnMouseMove(this.getSketch(), coordinates2D, snappedSketchPrimitive, 
							tolerance, PrimitiveType.eSpline); 
			}
		} else {
			// After a click, the preview and panel change only once the cursor is farther than the
			// tolerance from the last click.
			boolean notCoincident = false;
			
			if (_prevCoordinates == null)
				notCoincident = true;
			else {
				double c1[] = coordinates2D.toDoubleArray();
				double c2[] = _prevCoordinates.toDoubleArray();

				double dist = Math.sqrt((c1[0] - c2[0])*(c1[0] - c2[0]) + (c1[1] - c2[1])*(c1[1] - c2[1]));
				if (Math.abs(dist) > tolerance)
					notCoincident = true;
			}

			if (notCoincident) {

				// Show the current coordinates
	            _pointPropertiesPanel.setPoint(coordinates2D.toDoubleArray());

				SketchController.modifyTransientSketchEntityOnMouseMove(this.getSketch(), coordinates2D, snappedSketchPrimitive, 
							tolerance, PrimitiveType.eSpline); 
			}
		}

		return true;
    }

    /**
     * Called when we leave the state, so that the state can tidy up.
     */
    public void leaveState( ) {
		// Removes the preview; addClick and keyPressed also call this before rethrowing a creation
		// failure.
		SketchController.cleanTransientSketchEntity(this.getSketch());
    }

    /**
     * Returns the properties panel for this state.
     * This panel will then be used in the DisplayHandler object
     * for displaying.
     */
    public SketchEntityPropertiesPanel getPropertiesPanel() {
        return _pointPropertiesPanel;
    }
}
