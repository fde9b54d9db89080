package star.cadmodeler.ui;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoGui;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.cadmodeler.Body;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.PSplineSketchPrimitive3D;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.PointSketchPrimitive3DFromVertex;
import star.cadmodeler.PointSketchPrimitive3DOnEdge;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.WireSketchPrimitive3D;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Builds a spline point by point. The first two points are held until createSpline makes the
 * spline, and later points go straight to it: appended, or prepended when continuing from the
 * spline's first point.
 */
public class Sketch3DPSplineCreatePanel extends Sketch3DComponentPanel {

	@StarField("Create Spline")
	public static final String CREATE_SPLINE = Localizer.getField("CREATE_SPLINE");

	@StarField("Point Coordinates")
	public static final String POINT_COORDINATES = Localizer.getField("POINT_COORDINATES");

	@StarField("Apply")
	public static final String APPLY_TEXT = Localizer.getField("APPLY_TEXT");

	@StarField("Click to add a point at the cordinate specified")
	public static final String APPLY_HELP = Localizer.getField("APPLY_HELP");

	@StarField("Current Point")
	public static final String CURRENT_POINT = Localizer.getField("CURRENT_POINT");
	
	private PSplineSketchPrimitive3D _spline = null; 
	private PointSketchPrimitive3DBase _point1 = null; // first point for spline
	private PointSketchPrimitive3DBase _point2 = null; // second point for spline
	private PointSketchPrimitive3DBase _lastPointCreated = null;
	private int _numPoints = 0;
	private Vector<PointSketchPrimitive3DBase> _splinePoints = new Vector<PointSketchPrimitive3DBase>();
	/**
	 * Holds one flag per entry of _splinePoints, true when this panel created that point itself.
	 * push adds at the head, so removeLast returns flags oldest first.
	 */
	private Deque<Boolean> _creationFlagStack = new ArrayDeque<Boolean>();
	private CoordinateEditorPanel _dynamicPanel = null;
	private boolean _prepend = false;	
	// These vectors will be populated and passed to the sketch3D object to find a snapping geometry reference
	Vector<PointSketchPrimitive3DBase> _selPoints = new Vector<PointSketchPrimitive3DBase>();
	Vector<Vertex> _selVertices = new Vector<Vertex>();
	Vector<Edge> _selEdges = new Vector<Edge>();
	Vector<Face> _selFaces = new Vector<Face>();
	Body _selBody = null;
	public Sketch3DPSplineCreatePanel(Sketch3D sketch, Sketch3DPanel parentPanel) {
		super(CREATE_SPLINE, sketch, parentPanel);

		Simulation sim = _sketch3d.getModel().getSimulation();
		CoordinateSystem csys = _sketch3d.getCoordinateSystem();
		double[] init = new double[] {0., 0., 0.};

		_dynamicPanel = new CoordinateEditorPanel(CURRENT_POINT, init, sim, csys);
		_dynamicPanel.enableAll(false);
		JPanel panel = NeoGui.createHorizontalPanel();
		panel.add(_dynamicPanel);
		add(panel);    	
	}	

	@Override
	public Vector<Sketch3DPanel.SelFilterS3D> getSelectionFilterOverride() {
		return new Vector<Sketch3DPanel.SelFilterS3D> (Arrays.asList(Sketch3DPanel.SelFilterS3D.onVertex, Sketch3DPanel.SelFilterS3D.onEdge,
				Sketch3DPanel.SelFilterS3D.onFace, Sketch3DPanel.SelFilterS3D.onPoint));
	}

	// called when an existing spline is selected to add more points to. Goal here is to fill _spline and _numPoints
	// so we can simply add the newly selected point to the existing spline	
	public void continueSpline(PSplineSketchPrimitive3D spline, PointSketchPrimitive3DBase point) {
		_spline = spline; 
		// Taking the existing point count skips the two-point setup, so the next point goes
		// straight to _spline.addPoint.
		_numPoints = _spline.getPoints().size();		
		// Only a match with the first point switches to prepending; any other point extends the
		// spline at its end.
		if (point == spline.getPoints().firstElement()) {
			// we will prepend this point to the spline
			_prepend = true; 
		}
	}

	// updates the current position of the dynamic panel while interacting
	@Override
	public void setDyamicPosition(DoubleVector position) {
		_dynamicPanel.setInternalValue(position.toDoubleArray());
	}	

	/// called from sketch3dPanel when a point was selected/created.
	public void addPointToSpline(PointSketchPrimitive3DBase point, boolean newPoint) {
		// Points are compared by identity against the end being extended and against the last
		// collected point, so reselecting the same point adds nothing and leaves _lastPositionUsed
		// unchanged.
		if ((null != _spline && ((!_prepend && (_spline.getPoints().lastElement() == point)) || (_prepend && (_spline.getPoints().firstElement() == point)))) || (!_splinePoints.isEmpty() && (_splinePoints.lastElement() == point))) {
			// ignore duplicate points
			return;
		}
		// a consumed point, or a point on a vertex or an edge, ends the spline
		boolean stopSpline = _sketch3d.isPointConsumed  (point) || (point instanceof PointSketchPrimitive3DFromVertex) || (point instanceof PointSketchPrimitive3DOnEdge );

		_splinePoints.add(point);
		// True only when the point came from setVertex, setReferenceEdge or setReferenceFace,
		// which set _lastPointCreated just before calling here.
		_creationFlagStack.push(point == _lastPointCreated);
		if (_numPoints < 2 ) {
			// fewer than 2 points so far; keep them until the spline can be created
			if (null == _point1) {
				// first point created
				_point1 = point;
			} else if (null == _point2) {
				// second point created
				_point2 = point;
			}

			_numPoints++;
			if (2 == _numPoints) {
				// _splinePoints holds exactly these two points at this moment.
				createSpline();
			}
		} else {    			 
			try  {
				// at least 2 points for spline have been defined, adding created point to spline and updating dynamic point
				_spline.addPoint(point, newPoint);   
			} catch (Exception e) {
				// Keeps _splinePoints equal to the spline's points, since closePanel journals that
				// list.
				_splinePoints.remove( _splinePoints.lastElement());
				// remove the point if this panel created it
				if (_creationFlagStack.pop() == true) {
					_sketch3d.removePoint(point);
				}
				_parentPanel.onEscape();
				throw e;
			}
		}
		// setVertex and setReferenceEdge return this value to the caller.
		_lastPositionUsed = point.getPoint();
		// Needs more than one point, so a vertex or edge point chosen first starts the spline
		// instead of ending it.
		if (null != point && stopSpline && (_numPoints > 1)) {
			// the spline ends at this point, so finish the creation
			_parentPanel.onEscape();	
			_lastPointCreated = point;
		}
		updateValidSelections(point);
	}

	// Now that we've added a point, the bodies touching the point(s) have been updated.  Therefore, we'll update the
	// valid selections available to determine if we have a valid attachment point.
	private void updateValidSelections(PointSketchPrimitive3DBase point) {
		// Cleared first so filters from the previous point never carry over. When no body comes
		// back, the vectors stay empty and the set methods accept any entity.
		_selBody = null;
		_selPoints.clear();
		_selVertices.clear();
		_selEdges.clear();
		_selFaces.clear();
		_selBody = _sketch3d.getValidSelectionFromPoint(point, _selPoints, _selVertices, _selEdges, _selFaces);

		// use the scene filters to set the valid selections and show the invalid entities in a marker color
		if (null != _selBody) {
			_parentPanel.setWidgetObjectFilter(_selBody, _selPoints, _selVertices, _selEdges, _selFaces);
		}
	}

	private void createSpline() {    	
		if (2 != _numPoints) {
			return; // must have 2 points minimum
		}
		new DoubleVector(); 
		// by default periodicity is false
		try {
			_spline = _sketch3d.createPSpline3D(_splinePoints, false, false);
		} catch (Exception e) {
			// remove any created points and restore stack status
			for (PointSketchPrimitive3DBase point : _splinePoints) {					
				// Pairs each point with its own flag in insertion order. Only points this panel
				// created are removed; existing points that were picked stay in the sketch.
				if (_creationFlagStack.removeLast() == true) {						
					_sketch3d.removePoint(point);
				}
			}				
			_parentPanel.onEscape();
			// Rethrow exception
			throw(e); 					
		} 
	}

	@Override
	public void closePanel() {
		// A lone first point created here, with no second point to follow, would be left unused,
		// so it is removed.
		if (null != _point1 && _lastPointCreated == _point1 && _point2 == null) {
			_sketch3d.removePoint(_lastPointCreated);
		}
		if (null != _sourceButton) {
			_sourceButton.setSelected(false);
		}

		// Only a created spline is journaled, with its point list and periodic flag.
		if (null != _spline) {
			// journal the spline creation
			NeoJournableArgument [] argsArray = {new NeoJournalObjectVectorArg(_splinePoints), 
					new NeoBoolArg(_spline.isPeriodic())};

			_sketch3d.journalMethod( "createPSpline3D", argsArray);  
		}

		// Cleared so closePanel does not remove that point again.
		_point1 = null;
		_lastPointCreated = null;
		super.closePanel();		
	}	

	@Override
	// Enter does nothing for a spline
	public void onEnter() {
		return; 		
	}	

	// no actions required.
	public void updateAfterUndoRedo() {

	}

	@Override
	public void interacting(DoubleVector position) {
		super.interacting(position);
		setPosition(position, false);
	}

	@Override
	public void endInteration(DoubleVector position) {
		super.endInteration(position);
		setPosition(position, false);
	}

	@Override
	public void moveEntities() {

	}

	@Override
	public void reset() {

	}

	@Override
	public void setPosition(DoubleVector position, boolean create) {

	}

	@Override
	public void setPoint(PointSketchPrimitive3DBase point) {
		// add point to spline while interacting so that it can be moved interactively
		// by clicking other points.
		addPointToSpline(point, false);
	}

	@Override
	public DoubleVector setVertex(Vertex vertex) {
		// An empty list means no filter is active. Otherwise only vertices found by the last
		// updateValidSelections are accepted.
		if ((!_selVertices.isEmpty()) && (!_selVertices.contains(vertex))) {
			return null;
		}	
		// Set before addPointToSpline so the point is flagged as created by this panel.
		_lastPointCreated = _sketch3d.getPointFromVertex(vertex);
		if (null != _lastPointCreated) {
			addPointToSpline(_lastPointCreated, true);
			// Returns the previous position if the point was ignored as a duplicate.
			return _lastPositionUsed;
		}
		return null;
	}

	@Override
	//unused references for a spline
	public DoubleVector setBasePoint(PointSketchPrimitive3DBase point) { 
		return null;    	
	}

	//unused references for a spline
	@Override
	public DoubleVector setReferenceCurve(WireSketchPrimitive3D curve, DoubleVector position) {
		return null;
	}

	@Override
	public DoubleVector setReferenceEdge(Edge edge, DoubleVector position) {
		// Only accept selected entities
		if ((!_selEdges.isEmpty()) && (!_selEdges.contains(edge))) {
			return null;
		}
		double normParam = _sketch3d.getNormalizedParameterOnEdge(edge, position);		
		_lastPointCreated = _sketch3d.getPointOnEdge(edge, normParam);
		if (null != _lastPointCreated) {
			addPointToSpline(_lastPointCreated, true);
			return _lastPositionUsed;
		}
		return null;
	}

	@Override
	public DoubleVector setReferenceFace(Face face, DoubleVector position) {
		// Only accept selected entities
		if ((!_selFaces.isEmpty()) && (!_selFaces.contains(face))) {
			return null;
		}				
		DoubleVector surfParam = _sketch3d.getNormalizedParameterOnFace(face, position);
		_lastPointCreated = _sketch3d.getPointOnFace(face, surfParam);
		if (null != _lastPointCreated) {
			addPointToSpline(_lastPointCreated, true);
			// Returns the new point's own position, even if addPointToSpline ignored it as a
			// duplicate.
			return _lastPointCreated.getPoint();
		}
		return null;
	}

}
