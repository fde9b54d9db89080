/*
 * Collects points for a spline in a 3D sketch from picks in the scene. Each pick handler turns its
 * input into a sketch point: a free position, an existing point, a vertex, a base point, or a spot
 * on an edge, face or other sketch's curve. Every handler passes that point to addPointToSpline.
 * The first two points are held until createSpline builds the spline, and later ones are appended
 * with addPoint. continueSpline can instead seed the panel with an existing spline. closePanel
 * journals the collected points together with the spline's periodic flag.
 */
package star.cadmodeler.ui;

import java.util.Arrays;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoGui;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SplineSketchPrimitive3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.WireSketchPrimitive3D;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@SuppressWarnings("serial")
public class Sketch3DSplineCreatePanel extends Sketch3DComponentPanel {
	@StarField("Create Spline") public static final String CREATE_SPLINE = Localizer.getField("CREATE_SPLINE");
	@StarField("Point Coordinates") public static final String POINT_COORDINATES = Localizer.getField("POINT_COORDINATES");
	@StarField("Apply") public static final String APPLY_TEXT = Localizer.getField("APPLY_TEXT");
	@StarField("Click to add a point at the cordinate specified") public static final String APPLY_HELP = Localizer.getField("APPLY_HELP");
	@StarField("Current Point") public static final String CURRENT_POINT = Localizer.getField("CURRENT_POINT");
	
	private SplineSketchPrimitive3D _spline = null;
	private PointSketchPrimitive3DBase _point1 = null;
	private PointSketchPrimitive3DBase _point2 = null;
	private PointSketchPrimitive3DBase _lastPointCreated = null;
	private int _numPoints = 0;
	private Vector<PointSketchPrimitive3DBase> _splinePoints = new Vector<PointSketchPrimitive3DBase>();
	private CoordinateEditorPanel _dynamicPanel = null;
	private boolean _prepend = false;
	
	/**
	 * Builds a coordinate editor in the sketch's coordinate system, starting at the origin with
	 * all of its fields disabled; setDyamicPosition keeps it showing the cursor position.
	 */
	public Sketch3DSplineCreatePanel(Sketch3D sketch, Sketch3DPanel parentPanel) {
		super(CREATE_SPLINE, sketch, parentPanel);
		
		Simulation sim = _sketch3d.getModel().getSimulation();
		CoordinateSystem csys = _sketch3d.getCoordinateSystem();
		double [] init = {0.0, 0.0, 0.0};
		_dynamicPanel = new CoordinateEditorPanel(CURRENT_POINT, init, sim, csys);
		_dynamicPanel.enableAll(false);

		NeoGui.setVerticalLayout(this, 12);
		this.add(_dynamicPanel);
	}

	/**
	 * Lists seven pick filters, one for each kind of pick the setter methods below can resolve
	 * into a spline point.
	 */
	@Override
	public Vector<Sketch3DPanel.SelFilterS3D> getSelectionFilterOverride() {
		return new Vector<Sketch3DPanel.SelFilterS3D>(Arrays.asList(
			Sketch3DPanel.SelFilterS3D.onPlane, 
			Sketch3DPanel.SelFilterS3D.onVertex, 
			Sketch3DPanel.SelFilterS3D.onEdge, 
			Sketch3DPanel.SelFilterS3D.onFace, 
			Sketch3DPanel.SelFilterS3D.onPoint, 
			Sketch3DPanel.SelFilterS3D.onOutsidePoint,
			Sketch3DPanel.SelFilterS3D.onOutsideCurve));
	}

	/**
	 * Sets the point count from the existing spline, so with two or more points addPointToSpline
	 * skips the two-point start and goes straight to addPoint; for a spline of 4 points whose
	 * first point is picked, _numPoints becomes 4 and _prepend becomes true.
	 */
	public void continueSpline(SplineSketchPrimitive3D spline, PointSketchPrimitive3DBase point) {
		_spline = spline;
		_numPoints = spline.getPoints().size();
		if(point == spline.getPoints().firstElement())
			_prepend = true;
	}

	/**
	 * Converts the global position into sketch coordinates before showing it, so the editor reads
	 * in the sketch's own system.
	 */
	@Override
	public void setDyamicPosition(DoubleVector position) {
		_dynamicPanel.setInternalValue(getPointInSketchCoordinateSystem(position).toArray());
	}

	public void addPointToSpline(PointSketchPrimitive3DBase point, boolean newPoint) {
		// skip a point that is already at the end of the spline being extended
		if(null != _spline && ((!_prepend && _spline.getPoints().lastElement() == point) || (_prepend && _spline.getPoints().firstElement() == point))) return;
		// Read before the point joins the spline, so it reflects the point's state before this
		// call.
		boolean pointUsed = _sketch3d.isPointConsumed(point); 
		// Until the spline exists the points are buffered: the first call fills _point1 and makes
		// the count 1, the second fills _point2 and makes it 2, which triggers createSpline.
		if(_numPoints < 2) {
			if(null == _point1)
				_point1 = point;
			else if (null == _point2)
				_point2 = point;
			
			_numPoints++;
			
			if(2 == _numPoints)
				createSpline();
		} else {
			// When the spline rejects the point, the panel is escaped and the exception is still
			// thrown on to the caller.
			try {
				_spline.addPoint(point, newPoint);
			} catch (Exception e) {
				_parentPanel.onEscape();  // appropriate point not selected to create spline
				throw e;
			}
		}
		// Records points in pick order for the journal entry written by closePanel; points already
		// on a spline passed to continueSpline are not listed here.
		_splinePoints.add(point);
		_lastPositionUsed = point.getPoint();
		
		// stop once an already used point has been added to the spline
		if(null != point && pointUsed && _numPoints > 1)
			_parentPanel.onEscape();
	}

	/**
	 * Runs only at exactly two points; the flags tell createSpline3D which of the two points are
	 * present, and the position list is passed empty.
	 */
	private void createSpline() {
		if(2 != _numPoints)
			return;
		DoubleVector positions = new DoubleVector();
		_spline = _sketch3d.createSpline3D(null != _point1, _point1, null != _point2, _point2, positions, false, false);
	}

	@Override
	public void onEnter() {
	}

	/**
	 * If only one point was placed and this panel created it, that lone point is removed so no
	 * stray point is left behind; any spline that was built is then journalled as createSpline3D
	 * with its points and periodic flag.
	 */
	@Override
	public void closePanel() {
		if(null != _point1 && _lastPointCreated == _point1 && null == _point2)
			_sketch3d.removePoint(_lastPointCreated);
		// deselect the source button in the parent panel
		if(null != _sourceButton)
			_sourceButton.setSelected(false); 
		if(null != _spline) {
			NeoJournableArgument [] argsArray = {
					new NeoJournalObjectVectorArg(_splinePoints),
					new NeoBoolArg(_spline.isPeriodic()),
			};
			_sketch3d.journalMethod("createSpline3D", argsArray);
		}
		super.closePanel();
	}

	public void updateAfterUndoRedo() {
		// intentionally does nothing
	}

	/**
	 * Drag updates and the end of a drag both go through setPosition.
	 */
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

	/**
	 * Skips positions whose squared distance from the last used one is below 1e-12, i.e. moves
	 * under 1e-6; from (0,0,0) to (5e-7,0,0) gives 2.5e-13, so nothing is added. Otherwise an
	 * existing point at the location is reused, and if there is none a new point is made there.
	 */
	@Override
	public void setPosition(DoubleVector position, boolean create) {
		if(null != _lastPositionUsed) {
			double dist = 0.0;
			for (int ii = 0; ii < 3; ii++) 
				dist += Math.pow(position.get(ii) - _lastPositionUsed.get(ii), 2.0);
			if(dist < 1.0e-12) 
				return;  // didn't move far enough to add a point
		}
		
		// OnPoint selection
		PointSketchPrimitive3DBase point = _sketch3d.getPointFromGlobalLocation(position);
		if(null != point) {
			addPointToSpline(point, false);
		} else {
			// OnPlane selection
			_lastPointCreated = _sketch3d.getPointFromPosition(position);
			addPointToSpline(_lastPointCreated, true);
		}
		_lastPositionUsed = position;
	}

	@Override
	public void setPoint(PointSketchPrimitive3DBase point) {
		addPointToSpline(point, false);
	}

	/**
	 * The pick setters below each resolve a sketch point, add it as new and return its
	 * coordinates, or return null when no point could be made.
	 */
	@Override
	public DoubleVector setVertex(Vertex vertex) {
		_lastPointCreated = _sketch3d.getPointFromVertex(vertex);
		if(null != _lastPointCreated) {
			addPointToSpline(_lastPointCreated, true);
			return _lastPointCreated.getPoint();
		} else {
			return null;
		}
	}

	@Override
	public DoubleVector setBasePoint(PointSketchPrimitive3DBase point) {
		_lastPointCreated = _sketch3d.getPointFromPoint(point);
		if(null != _lastPointCreated) {
			addPointToSpline(_lastPointCreated, true);
			return _lastPointCreated.getPoint();
		} else {
			return null;
		}
	}

	/**
	 * Maps the position to a normalized parameter along the edge and places the point at that
	 * parameter.
	 */
	@Override
	public DoubleVector setReferenceEdge(Edge edge, DoubleVector position) {
		double normParam = _sketch3d.getNormalizedParameterOnEdge(edge, position);
		_lastPointCreated = _sketch3d.getPointOnEdge(edge, normParam);
		if(null != _lastPointCreated) {
			addPointToSpline(_lastPointCreated, true);
			return _lastPointCreated.getPoint();
		} else {
			return null;
		}
	}

	/**
	 * Uses a surface parameter pair for the face, not a single value.
	 */
	@Override
	public DoubleVector setReferenceFace(Face face, DoubleVector position) {
		DoubleVector surfParam = _sketch3d.getNormalizedParameterOnFace(face, position);
		_lastPointCreated = _sketch3d.getPointOnFace(face, surfParam);
		if(null != _lastPointCreated) {
			addPointToSpline(_lastPointCreated, true);
			return _lastPointCreated.getPoint();
		} else {
			return null;
		}
	}

	@Override
	public DoubleVector setReferenceCurve(WireSketchPrimitive3D curve, DoubleVector position) {
		// A curve from this same sketch is refused with null, and no point is added.
		if(curve.getSketch3D() == _sketch3d)
			return null; // curve must belong to another sketch
		double normParam = _sketch3d.getNormalizedParameterOnSketch3DCurve(curve, position);
		_lastPointCreated = _sketch3d.getPointOnSketch3DCurve(curve, normParam);
		if(null != _lastPointCreated) {
			addPointToSpline(_lastPointCreated, true);
			return _lastPointCreated.getPoint();
		} else {
			return null;
		}
	}
}
