/*
 * Drives a 3D triad widget and an orientation plane widget in a CAD scene, so that a feature's
 * axis position, direction and offset can be set by dragging. It writes the dragged values back
 * into the panel's coordinate, vector and scalar fields. Callers configure it through the setters,
 * then show and hide the widgets, which are created lazily. The orientation widget's plane
 * observer passes each new normal through updateOrientation, which converts it into the chosen
 * coordinate system, rounds it, fills the axis direction field and asks the parent panel to
 * refresh the preview. Numeric writes convert values to the field's output units and snap them to
 * a step chosen from the Ctrl and Shift keys in the interaction state captured at construction;
 * close detaches both widgets.
 */
package star.cadmodeler.ui;

import java.math.BigDecimal;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CanonicalReferenceCoordinateSystem;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.Utilities;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.cadmodeler.vis.TriadWidget;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Units;
import star.common.Vector3;
import star.common.VectorPhysicalQuantityInput;
import star.common.ui.CoordinateField;
import star.common.ui.ScalarPhysicalQuantityField;
import star.common.ui.VectorPhysicalQuantityField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.PlaneNotifier;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;

/**
 * Abstract base holding the shared widget state; subclasses can override the updatePosition, reset
 * and ResetTriadDirection hooks, which return false or do nothing here.
 */
public abstract class CreateFeatureTriadWidget
{
	//
	// Constructors
	//
	public CreateFeatureTriadWidget(CreateFeaturePanel panel, Feature feature, Scene scene, CadModelScalarQuantityFieldPanel dist)
	{
		// Both constructors fill the same fields and differ only in where the distance field comes
		// from. The interaction state is read once here and never reassigned by this class, so
		// scaleValues and rotateDirectionVector see the state that was active at construction.
		_parentPanel = panel;

		_feature = feature;
		
		_scene = scene;
		
		_moveDistance = dist.getScalarField();
		
		_interactor = CadModelInteractor.get(_scene);
		
		_currentState = _interactor.getCurrentState();
		
		// The scale constants are instance fields whose initializers run before this body, so the
		// message shows 0.05, 0.10 and 0.25.
		_statusMessage = String.format(STATUS_FORMAT, CTRL_SCALE, SHIFT_SCALE, CTRL_SHIFT_SCALE);
	}
	
	public CreateFeatureTriadWidget(CreateFeaturePanel panel, Feature feature, Scene scene, CadModelScalarQuantityField dist)
	{
		_parentPanel = panel;

		_feature = feature;
		
		_scene = scene;
		
		_moveDistance = dist;
		
		_interactor = CadModelInteractor.get(_scene);
		
		_currentState = _interactor.getCurrentState();
		
		_statusMessage = String.format(STATUS_FORMAT, CTRL_SCALE, SHIFT_SCALE, CTRL_SHIFT_SCALE);
	}

	//
	// Attributes
	//
	// Reference to the parent panel
	protected CreateFeaturePanel _parentPanel; 
	
	// Reference to the scene
	protected Scene _scene = null;
	
	// Feature the triad operates on
	protected Feature _feature = null;
	
	// Handle to the offset value
	protected CadModelScalarQuantityField _moveDistance = null;

	// Handle to the selection coordinate field control 
	protected ReferenceCoordinateSystem _refCsys = null;
	/**
	 * Imported coordinate system; updateOrientation uses it in preference to _refCsys when
	 * _coordSystem is COORD_SYSTEM_IMPORTED.
	 */
	protected CoordinateSystem _coordSys = null;
	
	// Handle to the axis selection control
	protected ReferenceAxis _refAxis = null;

	// Handle to the selection controls necessary for getting and setting axes
	protected CadModelCoordinateField _axisDirectionCoordinateField = null;
	protected CadModelCoordinateField _axisPositionCoordinateField = null;
	
	// Triad widget for preview/selection
	protected TriadWidget _triadWidget;

	// selection panel
	protected SelectionWidgetPanel _selector = null;
	
	//visibility of orientation widget
	protected boolean _showOrientationWidget = false;
	
	// Orientation widget used to choose the axis direction
	private OrientationWidget _orientationWidget = null;
	/**
	 * The same receiver is passed to the orientation widget's show and hide, so one observer is
	 * attached and detached.
	 */
	private PlaneWidgetObserver _planeWidgetObserver = new PlaneWidgetObserver();
	/**
	 * Null until createOrientationWidget runs; the plane observer dereferences it on every new
	 * normal.
	 */
	private  OrientationPlaneProperties _planeProperties = null;
	/**
	 * Sizes the orientation widget; set by setBounds or setWidgetPosition, otherwise filled lazily
	 * from the scene's visible bounds in getModelBounds.
	 */
	private Bounds3D _modelBounds = null;
	// Manage dragging
	private double[] _previousNormal = {0,0,0};
	/**
	 * Set true after an Alt rotation step and false whenever the triad is hidden or a face is
	 * selected.
	 */
	protected boolean _interactingWithTriad = false;
	protected boolean _deformationCommandFailed = false;
	
	// Parameters for recording state
	protected boolean _triadVisible = true; 
	/**
	 * Gates show(); nothing in this class sets it, so it stays false unless a subclass changes it.
	 */
	protected boolean _triadReady = false;
	protected boolean _isNewLocation = true;
	
	// Position, direction, reference system, feature parent reference
	protected Face _selectedFace = null;
	
	protected Vector3 _pickPosition = new Vector3(new double[] {0,0,0});
	protected Vector3 _triadPosition = new Vector3(new double[] {0,0,0});
	protected Vector3 _triadOrigin = new Vector3(0,0,0);
	protected Vector3 _triadNormal = new Vector3(0,0,0);
	/**
	 * Passed to the triad as a DoubleVector each time it is shown; setAxesVisibility replaces this
	 * array reference.
	 */
	protected double[] _axesVisibility = new double[] {0,0,1}; //all off but z
	
	protected Vector3 _axisPosition = new Vector3(0,0,0);
	/**
	 * Kept at unit length only by the Vector3 overload of setAxisDirection.
	 */
	protected Vector3 _directionVector = new Vector3(0,0,1);
	protected Vector3 _widgetPosition = new Vector3 (0,0,0);
	/**
	 * Normal handed to the orientation widget and the vector turned by rotateDirectionVector.
	 */
	protected Vector3 _widgetDirection = new Vector3 (0,0,1);

	protected CadModelEnumerations.CoordSystem _coordSystem = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
	/**
	 * Number of the axis that the next Alt rotation turns about; it cycles 0, 2, 1.
	 */
	protected int _axisIndex = 0;
	
	// Interaction data
	private CadModelInteractor _interactor = null;
	private CadModelState _currentState = null;
	protected String _statusMessage;

	// Numerical attributes
	private int DISPLAY_PRECISION = 5;
	/**
	 * Snap step used when no modifier key is held; the Ctrl, Shift and Ctrl-Shift steps follow.
	 */
	private double DEFAULT_SCALE = 1.e-4;
	private double CTRL_SCALE = 0.05;
	private double SHIFT_SCALE = 0.1;
	private double CTRL_SHIFT_SCALE = 0.25;

	//
	// Status format -- there are different messages depending on the offset field
	//

	@StarField("Offset value while dragging mouse: Ctrl = %.2f, Shift = %.2f, Ctrl-Shift = %.2f") 
	private static final String STATUS_FORMAT = Localizer.getField("STATUS_FORMAT");

	@StarField(" | Change plane of rotation: Ctrl-Alt") 
	protected static final String ROTATION_FORMAT = Localizer.getField("ROTATION_FORMAT");


	//
	// Offset dragging methods
	//

	public CadModelState getCurrentState()
	{
		return _currentState;
	}

	//
	// Drag state methods
	//
	// Triad widget methods
	//
	protected class SelectStateObserver extends NeoObserver
	{
		/**
		 * Receives notifications without acting on them.
		 */
		@Override
		public void update(NeoSubject s, Object o)
		{
		}
	}

	//
	// Public triad widget methods
	//
	public TriadWidget getTriadWidget()
	{
		// Created on first use, appended last to the scene interactor, and started hidden,
		// disabled and with its plane off; later calls return the same widget.
		if (null == _triadWidget)
		{
			// Use the scene's drawable scene.
			_triadWidget = new TriadWidget(_scene.getDrawableScene());
			_scene.getDrawableScene().getInteractor().addLast(_triadWidget);
			_triadWidget.setPlaneVisible(false);
			_triadWidget.setVisible(false);
			_triadWidget.setEnabled(false);
		}

		return _triadWidget;
	}

	/**
	 * show
	 * Shows or hides the triad and the orientation widget once the triad is ready
	 * and the feature previews automatically
	 *
	 * @param visible
	 */
	public void show(boolean visible)
	{
		// Does nothing until the triad is marked ready and the feature previews automatically. The
		// pick position is reset to the last triad position, so showTriad puts the triad back
		// where it was.
		if (_triadReady && _feature.getAutoPreview())
		{
			_pickPosition = _triadPosition;
			getTriadWidget().setEnabled(visible);
			showTriad(visible);
			if (visible)
			{
				getTriadWidget().setAxesVisible(new DoubleVector(_axesVisibility));
				// Draws only if _showOrientationWidget is still set; hiding the triad clears that
				// flag.
				showOrientationWidget();
			}
			else
			{
				hideOrientationWidget();
			}
		}
	}

	/**
	 * setSelectedFace
	 * Sets the selected face and ends interaction with the triad
	 *
	 * @param face
	 */
	public void setSelectedFace(Face face)
	{
		_selectedFace = face;
		_interactingWithTriad = false;
	}

	/**
	 * showTriad
	 * Shows the triad and axes if necessary
	 */
	protected void showTriad()
	{
		// Precondition: when _triadVisible is false or _pickPosition is null, getTriadWidget must
		// already have created the widget, because it is used directly below.
		if(_triadVisible)
		{
			// Set triad position
			if (null != _pickPosition)
			{
				setTriadPosition(_pickPosition);
				_triadPosition = _pickPosition;
			}
		}
		_triadWidget.setVisible(_triadVisible);
		getTriadWidget().setAxesVisible(new DoubleVector(_axesVisibility));

		_scene.updatePipeline();
	}
	
	protected void setCoordSystem (CadModelEnumerations.CoordSystem system)
	{
		_coordSystem = system;
	}
	
	public void setAxisDirectionField(CadModelCoordinateFieldPanel axisDirectionField)
	{
		_axisDirectionCoordinateField = axisDirectionField.getCoordinateField();
	}
	
	public void setAxisPositionField(CadModelCoordinateFieldPanel axisPositionField)
	{
		_axisPositionCoordinateField = axisPositionField.getCoordinateField();
	}
	
	public void setAxisPositionField(CadModelCoordinateField axisPositionField)
	{
		_axisPositionCoordinateField = axisPositionField;
	}

	public void setIsNewLocation(boolean status)
	{
		_isNewLocation = status;
	}

	public void setDistanceControl(CadModelScalarQuantityFieldPanel distancePanel)
	{
		_moveDistance = distancePanel.getScalarField();
	}

	public void setDistanceControl(CadModelScalarQuantityField distanceControl)
	{
		_moveDistance = distanceControl;
	}

	public void setReferenceAxisControl(ReferenceAxis refAxis)
	{
		_refAxis = refAxis;
	}

	public void setReferenceCoordinateSystemControl(ReferenceCoordinateSystem refCsys)
	{
		_refCsys = refCsys;
	}

	public void setCoordinateSystemControl(CoordinateSystem cSys)
	{
		_coordSys = cSys;
	}

	public void setAxisPosition(DoubleVector position)
	{
		// A null position resets the axis position to the origin.
		if (position == null)
		{
			_axisPosition = new Vector3(0,0,0);
		}
		else
		{
			_axisPosition = new Vector3(position.toDoubleArray());
		}
	}

	/**
	 * setWidgetPosition
	 * Sets the orientation widget position and uses a small box around it as model bounds
	 *
	 * @param position
	 */
	public void setWidgetPosition(Vector3 position)
	{
		// A null position moves the widget to the origin but keeps the previous model bounds.
		if (position == null)
		{
			_widgetPosition.set(0,0,0);
		}
		else
		{
			_widgetPosition.set(position);
			// Otherwise the bounds become a cube of edge 0.4 centred on the position, replacing
			// any bounds given by setBounds: (1,2,3) gives (0.8,1.8,2.8) to (1.2,2.2,3.2).
			Vector<Vector3> corners = new Vector<>();
			corners.add(new Vector3(_widgetPosition.x + 0.2, _widgetPosition.y + 0.2, _widgetPosition.z + 0.2));
			corners.add(new Vector3(_widgetPosition.x - 0.2, _widgetPosition.y - 0.2, _widgetPosition.z - 0.2));
			_modelBounds = Bounds3D.computeBounds(corners);
		}
	}

	public void setAxisDirection(Vector3 direction)
	{
		// Normalized to unit length in place.
		_directionVector.set(direction).normalizeLocal();
	}

	public void setAxisDirection(DoubleVector direction)
	{
		// Unlike the Vector3 overload, this one does not normalize.
		_directionVector.set(new Vector3(direction.toDoubleArray()));
	}

	public void setAxesVisibility(double[] axesVisibility)
	{
		// Stores the caller's array itself, so later changes to it take effect the next time the
		// triad is shown.
		_axesVisibility = axesVisibility;
	}

	public void setBounds(Bounds3D bounds)
	{
		_modelBounds = bounds;
	}

	/**
	 * showTriad
	 * 
	 * @param triadVisible
	 */
	protected void showTriad(boolean triadVisible)
	{
		// Without auto preview the triad is hidden, and _triadVisible ends false even when true
		// was requested.
		_triadVisible = triadVisible;

		if (triadVisible && _feature.getAutoPreview())
		{
			showTriad();
		}
		else
		{
			hideTriad();
		}
	}

	/**
	 * hideTriad
	 */
	protected void hideTriad()
	{
		// Also hides the orientation widget, which clears _showOrientationWidget; it stays off
		// until setOrientationWidgetVisible(true) is called.
		_interactingWithTriad = false;
		_triadVisible = false;

		_triadWidget.setVisible(false);
		hideOrientationWidget();
	}

	/**
	 * setTriadPosition
	 */
	protected void setTriadPosition(Vector3 pos)
	{
		// Creates the triad on first use through getTriadWidget and keeps the same Vector3 object,
		// not a copy.
		getTriadWidget().setPosition(new DoubleVector(pos.toArray()));

		_triadPosition = pos;
	}

	/**
	 * getTriadDirections
	 * Builds the triad axes with x pointing from the axis position to the face point
	 */
	protected DoubleVector getTriadDirections(Vector3 axisPosition, Vector3 axisDirection, Vector3 facePoint)
	{
		// Returns nine values: x, y, z. Here z is the normalized axis, x is the unit vector from
		// axisPosition toward facePoint, y = x cross z, and the final z = x cross y. When x is
		// perpendicular to the axis, the final z is the axis reversed: axis (0,0,1) and x (1,0,0)
		// give y (0,-1,0) and z (0,0,-1). The axes have unit length only when x is perpendicular
		// to the axis.
		Vector3 zDir = new Vector3(axisDirection);
		zDir.normalizeLocal();
		Vector3 xDir = facePoint.sub(axisPosition, null);
		xDir.normalizeLocal();
		Vector3 yDir = xDir.cross(zDir, null);
		zDir = xDir.cross(yDir, null);

		DoubleVector triadDirections = new DoubleVector();
		triadDirections.addAll(new DoubleVector(xDir.toArray()));
		triadDirections.addAll(new DoubleVector(yDir.toArray()));
		triadDirections.addAll(new DoubleVector(zDir.toArray()));
		return triadDirections;
	}

	/**
	 * getTriadDirections
	 * Rebuilds the triad axes from nine direction components (x, y, z) with z reversed
	 */
	protected DoubleVector getTriadDirections(DoubleVector directions)
	{
		// Expects at least nine entries. z is reversed and normalized, then y and z are rebuilt by
		// cross products; for an orthonormal input the reversal cancels out: x (1,0,0) and z
		// (0,0,1) give reversed z (0,0,-1), y (0,1,0) and final z (0,0,1). x is used as given,
		// without normalizing.
		Vector3 xDir = new Vector3(directions.get(0), directions.get(1), directions.get(2));
		Vector3 yDir = new Vector3(directions.get(3), directions.get(4), directions.get(5));
		Vector3 zDir = new Vector3(directions.get(6), directions.get(7), directions.get(8));
		zDir = zDir.negate(null);
		zDir.normalizeLocal();
		yDir = xDir.cross(zDir, null);
		zDir = xDir.cross(yDir, null);

		DoubleVector triadDirections = new DoubleVector();
		triadDirections.addAll(new DoubleVector(xDir.toArray()));
		triadDirections.addAll(new DoubleVector(yDir.toArray()));
		triadDirections.addAll(new DoubleVector(zDir.toArray()));
		return triadDirections;
	}
	
	/**
	 * updatePosition
	 * Hook for updating the triad position; returns false by default
	 */
	public boolean updatePosition()
	{
		return false;
	}
	
	/*
	 * Hook for resetting state; does nothing by default.
	 */
	public void reset(boolean showTriad)
	{
	}

	/*
	 * Close state at the end of the command.
	 */
	public void close(Scene scene)
	{
		// The orientation widget is detached from the interactor of _scene, the scene given at
		// construction, and dropped, so a later show creates a new one.
		if (_orientationWidget != null)
		{
			hideOrientationWidget();
			_scene.getDrawableScene().getInteractor().removeWidget(_orientationWidget);
			_orientationWidget = null;
		}

		// The triad is removed from the interactor of the scene passed in.
		if (_triadWidget != null)
		{
			_triadWidget.setVisible(false);

			// Remove from interactor
			scene.getDrawableScene().getInteractor().removeWidget(_triadWidget);

			_triadWidget.finish();

			// With the orientation widget already dropped above, this only clears
			// _showOrientationWidget.
			hideOrientationWidget();
		}		
	}
	
	/**
	 * ResetTriadDirection
	 * Hook for resetting the triad direction; does nothing by default
	 */
	protected void ResetTriadDirection()
	{
	}
    
	/**
	 * updateOrientation, update axis from orientation widget
	 */
	protected boolean updateOrientation(double[] newOrientation)
	{
		// Returns true when the orientation widget is not shown or there is no direction field;
		// otherwise it returns the parent panel's preview result, which the plane observer uses to
		// decide whether to remember the normal.
		boolean previewComplete = true;
		if (_showOrientationWidget)
		{
			//update axis direction
			Vector3 newAxisGlobal = new Vector3(
					newOrientation[0], newOrientation[1], newOrientation[2]);
			Vector3 newAxisLocal = new Vector3(newAxisGlobal);
			// The imported system takes precedence; a canonical reference system, or none, leaves
			// the direction unchanged. In each conversion the direction is offset by the system's
			// origin and passed to WidgetUtilities.globalToLocal as a point.
			if ((_coordSystem == CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED) 
					&& (_coordSys != null) )
			{
				Vector3 origin = new Vector3(_coordSys.getOriginVector().toDoubleArray());
				newAxisGlobal = newAxisGlobal.add(origin, null);
				newAxisLocal = WidgetUtilities.globalToLocal(_coordSys, newAxisGlobal);
			}
			else if ((_refCsys != null) 
					&& !(_refCsys instanceof CanonicalReferenceCoordinateSystem) )
			{
				Vector3 origin = new Vector3(_refCsys.getOrigin().toDoubleArray());
				newAxisGlobal = newAxisGlobal.add(origin, null);
				newAxisLocal = WidgetUtilities.globalToLocal(_refCsys, newAxisGlobal);

			}
			if(_axisDirectionCoordinateField != null)
			{
				// Rounded here to DISPLAY_PRECISION because the field update below runs with
				// scaling, and with it the field's own rounding, suppressed.
				double[] local = newAxisLocal.toArray();
				Utilities.reducePrecision(local, DISPLAY_PRECISION);
				newAxisLocal.set(local);

				updateCoordinateField(newAxisLocal, _axisDirectionCoordinateField, true);
				previewComplete = _parentPanel.updatePreview(true);
			}
			// Lets subclasses move the triad, then redraws the orientation widget with the current
			// position and direction.
			updatePosition();
			showOrientationWidget();
		}
		return previewComplete;
	}
	
	
	/**
	 * createOrientationWidget
	 */
	private void createOrientationWidget()
	{
		// Built once and added first in the interactor list, ahead of the triad, which
		// getTriadWidget appends last; the plane properties are created with it under id 0.
		if (_orientationWidget == null)
		{
			DrawableScene ds = _scene.getDrawableScene();
			_orientationWidget = new OrientationWidget(ds);
			ds.getInteractor().addFirst(_orientationWidget);
			_planeProperties = new OrientationPlaneProperties(0);
		}
		
	}
	/** hideOrientationWidget
	 */
	public void hideOrientationWidget()
	{
		// Clears the flag even when no widget exists yet, so a later showOrientationWidget stays
		// hidden until the flag is set again.
		_showOrientationWidget = false;

		if (_orientationWidget != null)
		{
			_orientationWidget.hide(_planeWidgetObserver);
		}
	}
	
	/**getModelBounds
	 * gets bounds array from _modelBounds, or a default cube if there are no usable bounds
	 * @return lower and upper bounds as {xmin, ymin, zmin, xmax, ymax, zmax}
	 */
	private double[] getModelBounds()
	{
		// Missing bounds are filled from the scene's visible bounds and cached in _modelBounds. If
		// they are still missing, or their largest size is at most 1e-6, a cube of half-size 32 *
		// 0.01 = 0.32 about the origin is returned instead. Each call returns a new array, so
		// callers may modify it.
		if (_modelBounds == null)
		{
			_modelBounds = _scene.getDrawableScene().computeVisibleBounds();
		}
		double spacing = 0.01;
		double size = 32.0 * spacing;
		//fall back to a default cube when the bounds are missing or degenerate
		return (_modelBounds == null || _modelBounds.findMaximumSize() <= 1.e-6)
                ? new double[] { -size, -size, -size, size, size, size }
                : new double[] { 
                		_modelBounds.getLower(0), _modelBounds.getLower(1), _modelBounds.getLower(2), 
                		_modelBounds.getUpper(0), _modelBounds.getUpper(1), _modelBounds.getUpper(2) };
	}
	
	private Bounds3D getBoundsAdjusted(double[] center)
	{
		// Returns the orientation widget's current bounds grown to contain center; the widget must
		// already exist.
		Bounds3D boundsOriginal = _orientationWidget.getBounds();
		return Bounds3D.union(boundsOriginal, new DoubleVector(center));
	}
	/**
	 * getAdjustedBounds
	 * Returns the model bounds enlarged by 10% about their center
	 */
	private double[] getAdjustedBounds() 
	{
		// Grows each extent by 10% about the box center, 5% on each side: bounds (0,0,0)-(2,4,6)
		// have center (1,2,3) and become (-0.1,-0.2,-0.3)-(1.1,4.2,6.3).
		double[] bounds = getModelBounds();
		double[] center = {.5*(bounds[0]+bounds[3]), .5*(bounds[1]+bounds[4]),
				.5*(bounds[2]+bounds[5])};
		Vector3 lower = new Vector3(bounds[0]-center[0], bounds[1]-center[1], bounds[2]-center[2]);
		double faq = 1.1;
		bounds[0] = center[0] + faq*lower.x;
		bounds[1] = center[1] + faq*lower.y;
		bounds[2] = center[2] + faq*lower.z;
		Vector3 upper = new Vector3(bounds[3]-center[0], bounds[4]-center[1], bounds[5]-center[2]);
		bounds[3] = center[0] + faq*upper.x;
		bounds[4] = center[1] + faq*upper.y;
		bounds[5] = center[2] + faq*upper.z;
		return bounds;
	}

	/** setOrientationWidgetVisible
	 */
	public void setOrientationWidgetVisible(boolean show)
	{
		_showOrientationWidget = show;
	}
	
	/** showOrientationWidget
	 * 
	 */
	public void showOrientationWidget()
	{
		// Creates the widget if needed, even when it will not be shown.
		createOrientationWidget();

		if (_orientationWidget != null && _showOrientationWidget)
		{
			double[] bounds = getAdjustedBounds();
			Vector<Vector3> corners = new Vector<>();
			corners.add(new Vector3(bounds[0], bounds[1], bounds[2]));
			corners.add(new Vector3(bounds[3], bounds[4], bounds[5]));
			// The union with the widget position keeps the plane origin inside the widget bounds
			// even when that origin lies outside the model box.
			_orientationWidget.setBounds(Bounds3D.union(Bounds3D.computeBounds(corners), new DoubleVector(_widgetPosition.toArray())));
			_orientationWidget.setOrigin(new DoubleVector(_widgetPosition.toArray()));
			_orientationWidget.setNormal(new DoubleVector(_widgetDirection.toArray()));
			if (_showOrientationWidget)
			{
				_orientationWidget.show(_planeWidgetObserver);
			}
		}
	}
	/**
	 * updateCoordinateField 
     * @param v
     * @param coordinateField
     * @param suppressScaling
     */
    public void updateCoordinateField(Vector3 v, CoordinateField coordinateField, boolean suppressScaling)
    {
    		//convert to output units
    		double[] newTriadPosition = v.toArray();
    		// Each component is converted with its own axis unit, so the units array needs an
    		// entry for every component of v.
    		Units[] units = coordinateField.getUnits();
            for (int axis = 0; axis < newTriadPosition.length; ++axis)
                newTriadPosition[axis] = units[axis].convertOutput(newTriadPosition[axis]);

            // Snapping and rounding happen only when scaling is not suppressed; updateOrientation
            // suppresses it and rounds beforehand.
            if (suppressScaling != true)
        	{
            	scaleValues(newTriadPosition);
                Utilities.reducePrecision(newTriadPosition, DISPLAY_PRECISION);
        	}
            
            CoordinateInput coordinateInput = coordinateField.getInputSilently();
            // The definition text is the Vector3 string of the converted values, in output units.
            String definition = new Vector3(newTriadPosition).toString();
            coordinateInput.setDefinition(definition);
            
            //forces update and refresh of field
            coordinateField.setValue(coordinateInput);
            coordinateField.getInternalValue();
            coordinateField.setValue(newTriadPosition);

            coordinateField.getDoubleVector();
    }
    
	/**
	 * updateVectorField 
     * @param v
     * @param vectorField
     */
    public void updateVectorField(Vector3 v, VectorPhysicalQuantityField vectorField)
    {
    		//convert to output units
    		double[] newTriadDirections = v.toArray();
    		// All three components share the input's single unit, unlike updateCoordinateField,
    		// and the values are always snapped and rounded.
    		Units units = vectorField.getInput().getUnits();
            for (int axis = 0; axis < newTriadDirections.length; ++axis)
                newTriadDirections[axis] = units.convertOutput(newTriadDirections[axis]);

            scaleValues(newTriadDirections);
            
            Utilities.reducePrecision(newTriadDirections, DISPLAY_PRECISION);
            
            VectorPhysicalQuantityInput vectorInput = vectorField.getInputSilently();
            String definition = new Vector3(newTriadDirections).toString();
            vectorInput.setDefinition(definition);
            vectorField.setValue(vectorInput);
            
            vectorField.getValue();
            
            vectorField.getDoubleVector();
            
            // Writes the snapped values, in output units, back into v, so the caller's vector
            // changes.
            v.set(newTriadDirections[0], newTriadDirections[1], newTriadDirections[2]);
    }
    
    /**
	 * updateScalarField
     * @param value
     * @param scalarField
     */
    public double updateScalarField(double value, ScalarPhysicalQuantityField scalarField)
    {
		// Units come from _moveDistance rather than scalarField, so both are expected to hold the
		// same quantity.
		Units units = ((ScalarPhysicalQuantityInput)_moveDistance.getValue()).getUnits();
		
		double[] newTriadDistance = new double[1];
		newTriadDistance[0] = units.convertOutput(value);
        
        scaleValues(newTriadDistance);
            
        Utilities.reducePrecision(newTriadDistance, DISPLAY_PRECISION);
        
        ScalarPhysicalQuantityInput scalarInput = scalarField.getInputSilently();
        String definition = new Double(newTriadDistance[0]).toString();
        scalarInput.setDefinition(definition);
        
        scalarField.setValue(scalarInput);
        
        scalarField.getValue();
        
        // Returns the value passed in, not the snapped value written to the field.
        return value;
    }

    private void scaleValues(double[] newTriadDistance)
	{
        // Ctrl-Shift is tested first, so it wins over Ctrl or Shift alone; outside
        // SelectTopologicalEntityState, or with no key held, the 1e-4 default applies.
        double SCALER = DEFAULT_SCALE;
        long intValue = 0;
        //use CTRL and SHIFT keys for scaling
        CadModelState state = _currentState;
        if (state instanceof SelectTopologicalEntityState)
		{
        	SelectTopologicalEntityState stes = (SelectTopologicalEntityState)state;

        	if (stes.isCtrlKeyPressed() && stes.isShiftKeyPressed())
        		SCALER = CTRL_SHIFT_SCALE;
        	else if (stes.isShiftKeyPressed())
        		SCALER = SHIFT_SCALE;
        	else if (stes.isCtrlKeyPressed())
        	{
        		SCALER = CTRL_SCALE;
        	}
		}
        
		for (int index = 0; index < newTriadDistance.length; index++)
		{
			double valueUnscaled = newTriadDistance[index];
			// The decimal division truncates toward zero, snapping each value down to a whole
			// multiple of the step. With the Ctrl step of 0.05, 0.37 gives 7 steps and 0.35, and
			// -0.37 gives -0.35. With the default step of 1e-4, 1.23456 gives 1.2345. A long cast
			// is used so large values are not capped at the default step.
			intValue = (long)BigDecimal.valueOf(valueUnscaled).divideToIntegralValue(BigDecimal.valueOf(SCALER)).doubleValue();
			// The product can carry floating-point error: 7 * 0.05 gives 0.35000000000000003.
			// Every caller rounds with reducePrecision afterwards.
			double valueScaled = intValue*SCALER;
			newTriadDistance[index] = valueScaled;
		}
	}
	
	/**
	 * rotateDirectionVector rotates vector by 90 degrees each time
	 */
	public void rotateDirectionVector()
	{
		// Acts only while Alt is held in the captured selection state. Each call turns
		// _widgetDirection 90 degrees about the axis numbered _axisIndex, then steps the index 0,
		// 2, 1, 0.
		if (getCurrentState() instanceof SelectTopologicalEntityState)
		{
			SelectTopologicalEntityState stes = (SelectTopologicalEntityState)(getCurrentState());

			if (stes.isAltKeyPressed())
			{
				_widgetDirection = WidgetUtilities.rotateVectorAboutAxis(
						_widgetDirection, _axisIndex, Math.PI/2.);
				_axisIndex = (_axisIndex+2)%3; // step to the previous axis
				// _interactingWithTriad is cleared during the update and set afterwards;
				// updateOrientation changes nothing unless the orientation widget is shown.
				_interactingWithTriad = false;
				updateOrientation(_widgetDirection.toArray());
				_interactingWithTriad = true;
			}
		}
	}
    
    private class PlaneWidgetObserver extends PlaneNotifier.PlaneNotifyReceiver
    {
		@Override
		protected void changedEvent(double[] origin, double[] normal)
		{
			boolean previewComplete = false;
			// Check that normal is different from last passage
			double TOLERANCE = 1.e-6;
			
			// A zero normal keeps length 1, which avoids dividing by zero and leaves the
			// normalized normal zero. Because _previousNormal starts at zero, such a normal is not
			// treated as new at first.
			double normalLength = Math.sqrt(normal[0]*normal[0] + normal[1]*normal[1] + normal[2]*normal[2]);
			if (normalLength <= 0)
				normalLength = 1;

			double[] normalizedNormal = {normal[0]/normalLength, normal[1]/normalLength, normal[2]/normalLength};
			
			boolean newNormal = false;
			// Focus is cleared on every event, including repeats of the same normal.
			_parentPanel.clearFocusOnSelectionWidgetPanels();
			// A component differing by more than 1e-6 from the last remembered normal marks the
			// normal as new.
			for (int i=0; i < 3; i++)
			{
				//test if previous normal and current normal are equal
				if (Math.abs(_previousNormal[i] - normalizedNormal[i]) > TOLERANCE)
				{
					newNormal = true;
					break;
				}
			}
			
			if (newNormal)
			{
				// The plane distance is the normal dotted with the origin's offset from the base
				// origin: normal (0,0,1), origin (1,2,5) and base (0,0,0) give 5. The stored
				// angles are kept and observers are not notified.
				double[] base = _planeProperties.getBaseOrigin().toArray();
				double[] originVector = {origin[0] - base[0], origin[1] - base[1], origin[2] - base[2]};
				double normalDotOrigin = normalizedNormal[0]*originVector[0] + normalizedNormal[1]*originVector[1] + normalizedNormal[2]*originVector[2]; 
				_planeProperties.setProperties(
						new Vector3(normalizedNormal), 
						normalDotOrigin,
						_planeProperties.getXAngleInRadian(),
						_planeProperties.getYAngleInRadian(),
						false);
				previewComplete = updateOrientation(normalizedNormal);
				// The normal is remembered only when the preview completed, so a normal whose
				// preview failed is processed again on the next event.
				if (previewComplete)
				{
					//remember the normal
					for (int i = 0; i < 3; i++)
					_previousNormal[i] = normalizedNormal[i];
				}
			}
			return;
		}	
    }
    
    //
    //Internal class defining the attributes of the orientation plane
    //
    private class OrientationPlaneProperties
    {
        /**
         * Plane id sent with change notifications; set from the constructor argument.
         */
        private int _associatedSectionPlaneId = -1;
        private Vector3 _normal = new Vector3 (0, 0, 1);
        private double _distanceFromOrigin = 0;
        private double _angleInRadAboutPlaneXAxis = 0;
        private double _angleInRadAboutPlaneYAxis = 0;
        private Vector3 _baseOrigin = new Vector3(0, 0, 0);                                                          
        /**
         * notifyChange sends observers a NeoProperty holding the plane id under "Section";
         * setProperties calls it only when notify is true.
         */
        private NeoSubject _propertiesChangedListner = new NeoSubject();
        
        public NeoSubject getPropertiesChangedListner()
        {
            return _propertiesChangedListner;
        }

        public OrientationPlaneProperties(int planeId)
        {
            _associatedSectionPlaneId = planeId;
        }

        public void notifyChange()
        {
            NeoProperty prop = new NeoProperty();
            prop.put("Section", _associatedSectionPlaneId);
            _propertiesChangedListner.notifyObservers(prop);
        }
        
        public void setBaseOrigin(Vector3 o)
        {
        	// Stores the given object, not a copy.
        	this._baseOrigin = o;
        }

        public void setProperties(Vector3 normal,
                                  double distanceFromOrigin,
                                  double angleAboutXAxis,
                                  double angleAboutYAxis,
                                  boolean notify)
        {
            _normal = normal;
            _distanceFromOrigin = distanceFromOrigin;
            _angleInRadAboutPlaneXAxis = angleAboutXAxis;
            _angleInRadAboutPlaneYAxis = angleAboutYAxis;
            if (notify) notifyChange();
        }

        public double getXAngleInRadian()
        {
            return _angleInRadAboutPlaneXAxis;
        }

        public double getYAngleInRadian()
        {
            return _angleInRadAboutPlaneYAxis;
        }

        public Vector3 getPlaneNormal()
        {
            return _normal;
        }

        public double getDistanceFromOrgin()
        {
            return _distanceFromOrigin;
        }

        public Vector3 getOrigin()
        {
            // Moves the base origin along the normal by the stored distance: base (1,1,1), normal
            // (0,0,1) and distance 2 give (1,1,3). The normal is not normalized here, so the
            // offset scales with its length.
            Vector3 normal = getPlaneNormal();
            return new Vector3(
            				     (_baseOrigin.x + _distanceFromOrigin * normal.x),
                                 (_baseOrigin.y + _distanceFromOrigin * normal.y),
                                 (_baseOrigin.z + _distanceFromOrigin * normal.z) );
        }
        
    	public Vector3 getBaseOrigin()
    	{
    		return _baseOrigin;
    	}    
    }
    }
