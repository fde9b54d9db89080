package star.cadmodeler.ui;

import java.util.Observable;
import java.util.Observer;

import org.openide.awt.StatusDisplayer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.CanonicalReferenceCoordinateSystem;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPrimitiveManager;
import star.cadmodeler.vis.AngularWidget;
import star.common.Vector3;
import star.vis.Scene;

public class CreateGenericAngularWidget extends CreateFeatureAngularWidget
{
    private CadModelEnumerations.ExtendDirection _extendDirection = CadModelEnumerations.ExtendDirection.ANGULAR;
    private CadModelEnumerations.RevolveDirection _revolveDirection = CadModelEnumerations.RevolveDirection.NORMAL;
    private CadModelEnumerations.ExtrusionDistance _revolveDistance = CadModelEnumerations.ExtrusionDistance.ONE_WAY;
    private CadModelEnumerations.DirectionType _directionType = CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED;
    private CadModelEnumerations.CoordSystem _coordSystem = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;
    private TriadWidgetObserver _triadObserver = null;
    private Vector3 _axisDirection = null;
    private Vector3 _axisPosition = null;
    private SelectionWidgetPanel _selector = null;
    private boolean _isSketchReference = false;
    private LineSketchPrimitive _constructionLine = null;

    public CreateGenericAngularWidget(CreateFeaturePanel panel, boolean isOpposite, SelectionWidgetPanel selector,
                                      Feature feature, Scene scene, CadModelScalarQuantityFieldPanel distance) {
        super(panel, feature, scene, distance);
        _isOpposite = isOpposite;
        _triadObserver = this.new TriadWidgetObserver();
        _selector = selector;
    }

    public CreateGenericAngularWidget(CreateFeaturePanel panel, boolean isOpposite, SelectionWidgetPanel selector,
                                      Feature feature, Scene scene, CadModelScalarQuantityField distance) {
        super(panel, feature, scene, distance);
        _isOpposite = isOpposite;
        _triadObserver = this.new TriadWidgetObserver();
        _selector = selector;
    }

    @Override
    public void reset(boolean visible) {
        // The widget can be placed only when a face is selected or a sketch reference is active;
        // otherwise it is disabled and hidden.
        if (visible && (_selectedFace !=null || _isSketchReference)) {
            resetWidgetDirection();
        }
        else {
            getAngularWidget().setEnabled(false);
            hideWidget();
        }
    }

    /**
     * Closes the widget in the given scene and detaches the interaction observer.
     * @param scene
     */
    @Override
    public void close(Scene scene) {

        // The base class closes first; the observer is removed only if the widget was ever
        // created, because creation is lazy.
        super.close(scene);

        if (_angularWidget != null) {
            _angularWidget.getChangeObservable().deleteObserver(_triadObserver);
        }
    }

    /**
     * This method returns a reference to the Scene Display Angular widget that will be
     * inserted into the user interface drawing window.
     * @return AngularWidget reference
     */
    @Override
    public AngularWidget getAngularWidget() {
        // The observer is attached only when the widget is first created, so it is registered
        // exactly once.
        if (null == _angularWidget) {
            super.getAngularWidget();
            _angularWidget.getChangeObservable().addObserver(_triadObserver);
        }
        return _angularWidget;
    }

    /**
     * Set internal _isSketchReference flag to use sketch plane normal and
     * origin as the reference axis.
     * @param state true use Sketch Plane
     */
    public void setSketchReference(boolean state) {
       _isSketchReference = state;
    }

    /**
     * Set the extend direction of a feature whose face is chosen through interaction.
     * @param direction
     */
    protected void setExtendDirection(CadModelEnumerations.ExtendDirection direction)
    {
        _extendDirection = direction;
    }

    /**
     * Set the revolve (extrusion) distance for sketch generated revolved features
     * @param type Specify the extrusion distance type.
     */
    public void setRevolveDistance(CadModelEnumerations.ExtrusionDistance type)
    {
        _revolveDistance = type;
    }

    /**
     * Set the revolve (extrusion) direction for sketch generated revolved features
     * @param direction Specify whether to extend in the forward(normal) or reverse direction.
     */
    public void setRevolveDirection(CadModelEnumerations.RevolveDirection direction)
    {
        _revolveDirection = direction;
    }

    /**
     * Set the direction type that will be used for the axis of rotation
     * @param direction
     */
    protected void setDirectionType(CadModelEnumerations.DirectionType direction) {
        _directionType = direction;
    }

    /**
     * Set the kind of coordinate system in which a specified axis of rotation is given.
     * @param system
     */
    protected void setCoordSystem(CadModelEnumerations.CoordSystem system) {
        _coordSystem = system;
    }

    /**
     * Set the position of the axis of rotation described by a point. Meaningful for AXIS_TYPE_SPECIFIED direction type.
     * @param vector
     */
    public void setAxisPosition(DoubleVector vector)
    {
        // The vector must not be null; its values are copied into a new Vector3.
        _axisPosition  = new Vector3(vector.toDoubleArray());
    }

    /**
     * Set the direction of the axis of rotation. Meaningful for AXIS_TYPE_SPECIFIED direction type.
     * @param vector axis direction vector
     */
    public void setAxisDirection(DoubleVector vector)
    {
        _axisDirection  = new Vector3(vector.toDoubleArray());
    }

    /**
     * Set the Sketch reference construction line as a reference for a rotational axis.
     * @param line Reference construction line.
     */
    public void setConstructionLine(LineSketchPrimitive line)
    {
        _constructionLine = line;
    }

    @Override
    public void setSelectedFace(Face face) {
        super.setSelectedFace(face);
        // A new face forces the normal and location to be reread and switches off sketch reference
        // mode. The sketch setters switch it back on, so the last call wins.
        _isNewLocation = true;
        _isSketchReference = false;
    }

    /**
     * This method is used to connect the sketch origin to the selection widget.
     *
     * @param vector
     */
    public void setSketchOrigin(Vector3 vector)
    {
        _isSketchReference = true;
        _faceOrigin = vector;
    }

    /**
     * This method is used to connect the sketch normal to the selection widget.
     *
     * @param vector
     */
    public void setSketchDirection(Vector3 vector) {
        _isSketchReference = true;
        _faceNormal = vector;
    }

    /**
     * Update position/orientation of scene angular widget
     * @return True if the widget was updated, false otherwise.
     * @note If there is no location information available (face not selected), or the axis of
     * rotation is not defined, widget is disabled
     */
    @Override
    public boolean updatePosition()
    {
        boolean valid = false;
        // Placement is skipped while the user drags, so a programmatic update cannot move the
        // widget out from under the drag.
        if (!_interactingWithWidget) {

            Vector3 normal = null;
            Vector3 globalOrigin = null; // arbitrary point on the axis of rotation
            Vector3 globalDirection = null; // direction of axis of rotation
            double rotationAngle = 0.0;

            valid = true;

            if (_extendDirection == CadModelEnumerations.ExtendDirection.ANGULAR) {
                if (_directionType == CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS) {
                    if (null == _refAxis) {
                        valid = false;
                    } 
                }
                // Check for valid construction line.
                else if (_directionType == CadModelEnumerations.DirectionType.CONSTRUCTION_LINE) {
                    if (_constructionLine == null)
                        valid = false;
                }
                else if (_directionType == CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED) {
                    // AXIS_TYPE_SPECIFIED always needs _refCsys. COORD_SYSTEM_IMPORTED also needs
                    // _coordSys, because the imported transform below reads it.
                    if (_coordSystem == CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED && _coordSys == null) {
                        valid = false;
                    }
                    else if (_refCsys == null) {
                        valid = false;
                    }
                }
            }
            // Unknown extend direction specified
            else {
                valid = false;
            }
            // The sign applied to both the angle and the axis follows one table. Opposite widget
            // with NORMAL gives -1; opposite with REVERSE gives -1 unless TWO_WAY_SYMMETRIC; the
            // main widget with REVERSE gives -1 for ONE_WAY or TWO_WAY_SYMMETRIC; every other case
            // gives +1. updateDistance repeats this table, so change both together.
            double direction  = 1.0;
            // The grouping is (face selected and still connected) or sketch reference. A sketch
            // reference uses the origin and normal supplied through setSketchOrigin and
            // setSketchDirection.
            if (valid && (null != _selectedFace && _selectedFace.isConnected() || _isSketchReference)) {
                // Face normal and location are read only once after a new face selection, not on
                // every update.
                if (_isNewLocation) {
                    if (_selectedFace != null) {
                        // This fills _faceOrigin and _faceNormal in place; with a sketch reference
                        // they keep the values that were set directly.
                        _selectedFace.getFaceNormalAndLocation(_faceOrigin, _faceNormal);
                    }
                    _isNewLocation = false;
                }
                rotationAngle = _moveDistance.getDoubleValue();
                if (_isOpposite) {
                    if (_revolveDirection == CadModelEnumerations.RevolveDirection.REVERSE) {
                        if (_revolveDistance != CadModelEnumerations.ExtrusionDistance.TWO_WAY_SYMMETRIC)
                            direction = -direction;
                    }
                    else { // RevolveDirection.NORMAL
                        direction = -direction;
                    }
                }
                else if (_revolveDirection == CadModelEnumerations.RevolveDirection.REVERSE) {
                    if (_revolveDistance == CadModelEnumerations.ExtrusionDistance.TWO_WAY_SYMMETRIC ||
                            _revolveDistance == CadModelEnumerations.ExtrusionDistance.ONE_WAY) {
                        direction = -direction; // always reversed
                    }
                }

                rotationAngle *= direction;
                if (_extendDirection == CadModelEnumerations.ExtendDirection.ANGULAR) {
                    valid = true;
                    normal = new Vector3(_faceNormal.x, _faceNormal.y, _faceNormal.z);
                    if ((_refAxis != null) && (_directionType == CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS)) {
                        _axisPosition = WidgetUtilities.getPointOnReferenceAxis(_refAxis, _faceOrigin);
                        DoubleVector ndir = new DoubleVector(_refAxis.getDirection().toDoubleArray());
                        _axisDirection = new Vector3(ndir.toDoubleArray());
                        globalOrigin = _axisPosition;
                        globalDirection = new Vector3(_axisDirection);
                    } else if ((_constructionLine != null) && (_directionType == CadModelEnumerations.DirectionType.CONSTRUCTION_LINE)) {
                        // Convert the construction line end points from sketch plane to world coordinates.
                        SketchPlane sp = ((Sketch) ((SketchPrimitiveManager) _constructionLine.getParent()).getParent()).getSketchPlane();
                        // Point1 is the line's end point and point2 its start point. The axis
                        // therefore runs from end to start, which decides the sense of rotation.
                        DoubleVector point1 = sp.getWorldPoint(_constructionLine.getEndPoint().getPoint().toDoubleArray());
                        DoubleVector point2 = sp.getWorldPoint(_constructionLine.getStartPoint().getPoint().toDoubleArray());

                        // Axis direction points from the end point towards the start point of the line.
                        DoubleVector ndir = new DoubleVector((point2.get(0) - point1.get(0)),
                                                             (point2.get(1) - point1.get(1)),
                                                             (point2.get(2) - point1.get(2)));

                        _axisPosition = WidgetUtilities.getPointOnCoordinateAxis(new Vector3 (point1.toDoubleArray()),
                                                                                 new Vector3 (ndir.toDoubleArray()),
                                                                                 _faceOrigin );
                        _axisDirection = new Vector3(ndir.toDoubleArray());
                        globalOrigin = _axisPosition;
                        globalDirection = new Vector3(_axisDirection);
                    }
                    else {
                        // Use axis origin and direction base on specified point and axis
                        globalOrigin = new Vector3(_axisPosition);
                        globalDirection = new Vector3(_axisDirection);
                        // By default, directions are based on top level coordinate system.
                        Vector3 sysOrigin = new Vector3 (0.0, 0.0, 0.0);
                        if (_coordSystem == CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED) {
                            // imported coordinate system in local so transform everything to global coordinates, based on coordinate system
                            globalOrigin = new Vector3(WidgetUtilities.localToGlobal(_coordSys, globalOrigin).toDoubleArray());
                            globalDirection = new Vector3(WidgetUtilities.localToGlobal(_coordSys, globalDirection).toDoubleArray());
                            sysOrigin = new Vector3(_coordSys.getOriginVector().toDoubleArray());
                        } else if (_refCsys != null && !(_refCsys instanceof CanonicalReferenceCoordinateSystem)) {
                            globalOrigin = new Vector3(WidgetUtilities.localToGlobal(_refCsys, globalOrigin).toDoubleArray());
                            globalDirection = new Vector3(WidgetUtilities.localToGlobal(_refCsys, globalDirection).toDoubleArray());
                            sysOrigin = new Vector3(_refCsys.getOrigin().toDoubleArray());
                        }
                        // Subtracting the system origin turns the transformed direction back into
                        // a pure direction. Without a transform, sysOrigin stays zero and this
                        // changes nothing.
                        globalDirection = globalDirection.sub(sysOrigin, null);
                        globalOrigin = WidgetUtilities.getPointOnCoordinateAxis( globalOrigin, globalDirection, _faceOrigin);
                    }
                }
            }
            else {
                valid = false;
            }
            if (valid) {
                // _widgetDirection keeps the unit axis with the sign applied; updateDistance later
                // sends it to the widget as its normal.
                globalDirection = globalDirection.normalizeLocal();
                globalDirection.scale(direction, _widgetDirection);

                // The radius is the distance from the axis point to the face origin. For example,
                // an axis point (0,0,0) and face origin (3,4,0) give a radius of 5.
                double radius = new Vector3(globalOrigin.sub(_faceOrigin, null)).length();
                if (_isOpposite) {
                    // Hide the torus for the opposite widget.
                    getAngularWidget().setTorusVisible(false);
                }
                // Enumeration ordinals are passed as ints, so reordering constants in these
                // enumerations changes what the widget receives.
                getAngularWidget().setWidgetProperties(_directionType.ordinal(), _coordSystem.ordinal(), _coordSys,
                                                       radius,
                                                       new DoubleVector(globalOrigin.toArray()),
                                                       new DoubleVector(globalDirection.toArray()),
                                                       new DoubleVector(_faceOrigin.toArray()),
                                                       new DoubleVector( normal.toArray()),
                                                       rotationAngle,
                                                       true);

                // This is remembered so a drag that arrives without a start event can begin from
                // the last placed position.
                _pickPosition = _faceOrigin;
                showWidget(_widgetVisible);
                getAngularWidget().setEnabled(_widgetVisible);
            }
            else {
                showWidget(false);
                getAngularWidget().setEnabled(false);
            }

        }
        return valid;
    }


    @Override
    protected void resetWidgetDirection() {
        // Direction is left alone during a drag for the same reason as in updatePosition.
        if (_interactingWithWidget) {
            return;
        }
        if (_selectedFace == null && !_isSketchReference) {
            getAngularWidget().setEnabled(false);
            hideWidget();
            return;
        }

        // Visibility is requested before updatePosition, which reads _widgetVisible when showing
        // and enabling the widget.
        _widgetVisible = true;
        boolean valid = updatePosition(); // This method disables widget if it fails
        if (valid) {
            // This is only ever set to true here; a later failed update leaves it unchanged.
            _widgetReady = true;
        }
    }


    private class TriadWidgetObserver implements Observer
    {
        boolean _interactionStarted = false;

        @Override
        public void update(Observable o, Object arg) {
            // Every notification must carry a NeoProperty; any other argument fails this cast.
            NeoProperty prop = (NeoProperty)arg;

            // A missing InteractionStatus is treated as 0, which the switch below ignores.
            int interactionStatus = 0;
            if (prop.containsKey("InteractionStatus")) {
                interactionStatus = prop.getInt("InteractionStatus");
            }
            // Position and angle are stored before the status is handled, so updateDistance sees
            // the latest values.
            if (prop.containsKey("Position")) {
                _widgetPosition = new Vector3(prop.getDoubleVector("Position").toDoubleArray());
            }
            if (prop.containsKey("RotationAngle")) {
                _rotationAngle = prop.getDouble("RotationAngle");
            }

            if (interactionStatus > 0) {
                switch (interactionStatus) {
                    case 1: // interaction started
                        StatusDisplayer.getDefault().setStatusText(_statusMessage);
                        _parentPanel.setWidgetActive(true);
                        _parentPanel.clearFocusOnSelectionWidgetPanels();

                        _interactionStarted = true;
                        initInteraction();
                        break;

                    case 2: // dragging
                        // Check for command failure if needed...
                        if (!_feature.getModel().getDisplayOptions().isUserInterfaceLocked()) {
                            if ((_selectedFace != null || _isSketchReference) && !_deformationCommandFailed) {
                                // A drag without a preceding start event begins the interaction
                                // here instead.
                                if (!_interactionStarted) {
                                    if (null != _pickPosition) {
                                        _widgetPosition = _pickPosition;
                                    }

                                    initInteraction();

                                    _interactionStarted = true;
                                    _parentPanel.clearFocusOnSelectionWidgetPanels();
                                }

                                updateDistance();
                            }
                        }
                        break;

                    // Interaction flags are cleared even when the interface is locked, so a later
                    // drag starts fresh.
                    case 3: // interaction ended
                        _parentPanel.setWidgetActive(false);
                        _interactionStarted = false;
                        _interactingWithWidget = false;

                        if (!_feature.getModel().getDisplayOptions().isUserInterfaceLocked()) {
                            // Check for command failure if needed...
                            if ((_selectedFace != null || _isSketchReference) && !_deformationCommandFailed) {
                                _parentPanel.setPreviewActive(false);
                                updateDistance();
                            }
                        }
                        // The panel always refreshes its widgets at the end of a drag, whether or
                        // not the distance was updated.
                        _parentPanel.updateWidgets();
                        break;

                    default:
                        break;
                }
            }
        }

        private void updateDistance() {
            getAngularWidget().setNormal(new DoubleVector(_widgetDirection.toArray()));
            double angle = _rotationAngle;
            // This must match the sign table in updatePosition; otherwise a dragged angle is
            // written back to the field with the wrong sign.
            if (_isOpposite) {
                if (_revolveDirection == CadModelEnumerations.RevolveDirection.REVERSE) {
                   if (_revolveDistance != CadModelEnumerations.ExtrusionDistance.TWO_WAY_SYMMETRIC)
                       angle = -angle;
                }
                else { // RevolveDirection.NORMAL
                   angle = -angle;
                }
            }
            else if (_revolveDirection == CadModelEnumerations.RevolveDirection.REVERSE) {
                if (_revolveDistance == CadModelEnumerations.ExtrusionDistance.TWO_WAY_SYMMETRIC ||
                    _revolveDistance == CadModelEnumerations.ExtrusionDistance.ONE_WAY) {
                   angle = -angle; // always reversed
                }
            }
            if (_revolveDistance == CadModelEnumerations.ExtrusionDistance.TWO_WAY_ASYMMETRIC && angle < 0.0 &&
                (!_isOpposite && _revolveDirection != CadModelEnumerations.RevolveDirection.REVERSE ||
                 _isOpposite && _revolveDirection == CadModelEnumerations.RevolveDirection.REVERSE)) {
                angle = 0.0; // negative, ignore update of angle
            }
            // The field receives the signed angle, after the clamp above.
            updateScalarField(angle, _moveDistance);
            // The preview is refreshed only for TWO_WAY_SYMMETRIC or UNDEFINED distances.
            boolean updatePreview = (_revolveDistance == CadModelEnumerations.ExtrusionDistance.TWO_WAY_SYMMETRIC ||
                                    _revolveDistance == CadModelEnumerations.ExtrusionDistance.UNDEFINED);
            _parentPanel.updatePreview(updatePreview, false);
        }

        /**
         * The failure flag is cleared so each new interaction tries the command again.
         */
        private void initInteraction() {
            _interactingWithWidget = true;
            _deformationCommandFailed = false;
        }

    }

}
