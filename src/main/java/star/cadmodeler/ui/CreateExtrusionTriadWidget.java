/*
 * Places a draggable triad handle along the extrusion direction of the selected sketch or surface
 * and turns drags of that triad back into a signed extrusion distance. The owning panel first
 * supplies state through the setters (sketch flag, origin, direction, extrusion mode,
 * coordinate-system source). Then reset or updatePosition computes a unit direction and places the
 * triad at origin + direction × current distance. The inner observer listens to the triad's change
 * events for start, continue and end. It projects the dragged position back onto the stored
 * direction, writes the result into the distance field and refreshes the panel preview.
 */
package star.cadmodeler.ui;

import java.util.Observable;
import java.util.Observer;

import org.openide.awt.StatusDisplayer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.Extrusion;
import star.cadmodeler.ui.CadModelEnumerations.CoordSystem;
import star.cadmodeler.ui.CadModelEnumerations.ExtrusionDirection;
import star.cadmodeler.ui.CadModelEnumerations.ExtrusionDistance;
import star.cadmodeler.ui.CreateExtrusionPanel.CoordinateSystemSource;
import star.cadmodeler.vis.TriadWidget;
import star.common.CartesianCoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.LabCoordinateSystem;
import star.common.Vector3;
import star.vis.Scene;

/*
 * Specific widget to be used in the extrude feature to determine the
 * extrude distance of the widget with interaction with the model tree
 */
public class CreateExtrusionTriadWidget extends CreateFeatureTriadWidget {
    /**
     * Extrusion mode and coordinate-system source drive the sign and transform choices in
     * updatePosition; the defaults are a one-way extrusion along the normal, with the sketch plane
     * as the coordinate-system source.
     */
    private ExtrusionDirection _extrusionDirection = ExtrusionDirection.WITH_NORMAL;
    private ExtrusionDistance _extrusionDistance = ExtrusionDistance.ONE_WAY;
    private CoordinateSystemSource _coordinateSystemSource = CoordinateSystemSource.COORD_SYSTEM_SKETCH_PLANE;

    /**
     * When true, updatePosition always negates the distance sign, so with a positive distance this
     * widget sits on the negative side of the sketch direction.
     */
    private boolean _isOpposite = false;

    /**
     * Without a sketch, reset, updatePosition and ResetTriadDirection keep the triad hidden and
     * disabled.
     */
    private boolean _hasSketch = false;
    /**
     * Consulted only by updateDistance when deciding whether a negative dragged distance is
     * clamped to zero.
     */
    private boolean _canReverse = true;

    /**
     * Created in the constructors but attached only when getTriadWidget first creates the widget,
     * and detached in close.
     */
    private TriadWidgetObserver _triadObserver = null;

    /**
     * Origin and direction default to the global origin and +z until setSketchOrigin and
     * setSketchDirection overwrite them in place.
     */
    private Vector3 _sketchOrigin = new Vector3(new double[]{0.0, 0.0, 0.0});

    private Vector3 _sketchDirection = new Vector3(new double[]{0.0, 0.0, 1.0});

    /**
     * Both constructors differ only in whether the distance comes as a field panel or a field; the
     * observer is created here so that getTriadWidget can register it later.
     */
    public CreateExtrusionTriadWidget(CreateExtrusionPanel parentPanel, boolean isOpposite, Extrusion feature, Scene scene,
                                      CadModelScalarQuantityFieldPanel distanceFieldPanel) {
        super(parentPanel, feature, scene, distanceFieldPanel);
        _isOpposite = isOpposite;
        _triadObserver = new TriadWidgetObserver();
    }

    public CreateExtrusionTriadWidget(CreateExtrusionPanel parentPanel, boolean isOpposite, Extrusion feature, Scene scene,
                                      CadModelScalarQuantityField distanceField) {
        super(parentPanel, feature, scene, distanceField);
        _isOpposite = isOpposite;
        _triadObserver = new TriadWidgetObserver();
    }

    @Override
    public void reset(boolean showWidget) {
        // The triad is repositioned only when it is both requested and backed by a sketch;
        // otherwise the triad and the orientation widget are both hidden and the triad disabled.
        if (showWidget && _hasSketch) {
            ResetTriadDirection();
            if (_showOrientationWidget) {
                showOrientationWidget();
            } else {
                hideOrientationWidget();
            }
        } else {
            this.getTriadWidget().setEnabled(false);
            hideTriad();
            hideOrientationWidget();
        }
    }

    @Override
    public void close(Scene scene) {
        // The superclass is closed first, then the observer is removed so that later change events
        // from the widget no longer drive this instance.
        super.close(scene);
        if (_triadWidget != null) {
            _triadWidget.getChangeObservable().deleteObserver(_triadObserver);
        }
    }

    @Override
    public TriadWidget getTriadWidget() {
        // The superclass call is relied on to assign _triadWidget; adding the observer only inside
        // this null check registers it once, on first creation.
        if (null == _triadWidget) {
            super.getTriadWidget();
            _triadWidget.getChangeObservable().addObserver(_triadObserver);
        }
        return _triadWidget;
    }

    // Set the extrusion direction
    public void setDirection(ExtrusionDirection extrusionDirection) {
        _extrusionDirection = extrusionDirection;
    }

    // Set the extrusion distance type (one way, two way asymmetric, etc..)
    public void setExtrusionType(ExtrusionDistance extrusionDistance) {
        _extrusionDistance = extrusionDistance;
    }

    // Set the source of the coordinate system (in the specific direction mode)
    public void setCoordinateSystemSource(CoordinateSystemSource coordinateSystemSource) {
        _coordinateSystemSource = coordinateSystemSource;
    }

    // Inform the widget whether a valid sketch or surface is selected
    public void setHasSketch(boolean hasSketch) {
        _hasSketch = hasSketch;
    }

    // Set the origin of the selected sketch or surface
    public void setSketchOrigin(Vector3 sketchOrigin) {
        _sketchOrigin.set(sketchOrigin);
    }

    // Set the general direction of the selected sketch or surface
    public void setSketchDirection(Vector3 sketchDirection) {
        _sketchDirection.set(sketchDirection);
    }

    // Set whether negative distances are clamped to zero for asymmetric two-way extrusion
    public void setCanReverse(boolean canReverse) {
        _canReverse = canReverse;
    }

    // Update the widget as per the extrusion feature parameters
    // and the model tree selection
    @Override
    public boolean updatePosition() {
        boolean toReturn = false;
        // Skipped while the user is dragging, so that recomputing from the field value does not
        // move the triad under the cursor; the method then returns false.
        if (!_interactingWithTriad) {
            toReturn = _hasSketch;

            // special application logic for dealing with each extrusion direction type:
            if (_extrusionDirection == ExtrusionDirection.WITH_REF_AXIS && null == _refAxis) {
                toReturn = false;
            } else if (_extrusionDirection == ExtrusionDirection.WITH_SPECIFIC_DIRECTION && _coordinateSystemSource == CoordinateSystemSource.COORD_SYSTEM_REF && null == _refCsys) {
                toReturn = false;
            }

            if (toReturn) {
                // get parameters for the triad widget:
                double distanceSign = 1;
                double currentDistance = _moveDistance.getDoubleValue();
                // The sign flips for the opposite widget or for a negative distance. For example,
                // not opposite with distance -2 gives -1, and opposite with distance 3 gives -1.
                if (_isOpposite || !_isOpposite && (currentDistance < 0)) {
                    distanceSign = -distanceSign;
                }
                // An asymmetric two-way extrusion with reversal normal and a non-negative distance
                // flips the sign once more, so the opposite widget with distance 3 ends at +1.
                if (_extrusionDistance == ExtrusionDistance.TWO_WAY_ASYMMETRIC &&
                        _extrusionDirection == ExtrusionDirection.WITH_REVERSAL_NORMAL && (currentDistance >= 0))
                    distanceSign = -distanceSign;

                Vector3 widgetPositionDirection = new Vector3(_sketchDirection);

                // In specific-direction mode the sketch direction is read as a local vector of the
                // chosen coordinate system and converted to global coordinates; the system origin
                // is then subtracted so that the result is a direction rather than a point.
                if (_extrusionDirection == ExtrusionDirection.WITH_SPECIFIC_DIRECTION) {
                    Vector3 startOfCoordinateSystem = null;
                    if (_coordSystem == CoordSystem.COORD_SYSTEM_IMPORTED) {
                        // For a non-lab imported system with a negative distance, components are
                        // multiplied by the sign: all three for Cartesian, x and z for
                        // cylindrical, and x alone for other types.
                        if (!(_coordSys instanceof LabCoordinateSystem)) {
                            if (currentDistance < 0) {
                                widgetPositionDirection.x *= distanceSign;
                                if (_coordSys instanceof CartesianCoordinateSystem) {
                                    widgetPositionDirection.y *= distanceSign;
                                    widgetPositionDirection.z *= distanceSign;
                                } else if (_coordSys instanceof CylindricalCoordinateSystem) {
                                    widgetPositionDirection.z *= distanceSign;
                                }
                            }
                        }
                        widgetPositionDirection = new Vector3(WidgetUtilities.localToGlobal(_coordSys, widgetPositionDirection).toDoubleArray());
                        startOfCoordinateSystem = new Vector3(_coordSys.getOriginVector().toDoubleArray());
                    } else {
                        if (null != _refCsys) {
                            widgetPositionDirection = new Vector3(WidgetUtilities.localToGlobal(_refCsys, widgetPositionDirection).toDoubleArray());
                            startOfCoordinateSystem = new Vector3(_refCsys.getOrigin().toDoubleArray());
                        }
                    }
                    widgetPositionDirection = widgetPositionDirection.sub(startOfCoordinateSystem, null);
                }
                // Normalized so that multiplying by currentDistance yields an offset of exactly
                // that length.
                widgetPositionDirection = widgetPositionDirection.normalizeLocal();

                // sketch direction used to align the triad to the sketch plane:
                Vector3 planeDirection = new Vector3(widgetPositionDirection);

                // align widget to the correct side of the sketch plane:
                if (_isOpposite) {
                    // Only the opposite widget flips the position direction here; the non-opposite
                    // flip happens below, after the plane axis is built.
                    widgetPositionDirection.scaleLocal(distanceSign);
                }

                // account for asymmetric extrusion which begins from one side of the sketch
                if (_isOpposite || _extrusionDistance == ExtrusionDistance.TWO_WAY_ASYMMETRIC &&
                        _extrusionDirection == ExtrusionDirection.WITH_REVERSAL_NORMAL) {
                    // The third triad axis is flipped for the opposite widget and for asymmetric
                    // reversal-normal extrusion, so it follows the side the extrusion starts from.
                    planeDirection.scaleLocal(distanceSign);
                }


                // align widget plane to sketch plane:
                DoubleVector widgetDirections = new DoubleVector();
                // The first two triad axes stay fixed at global x and y, and only the third axis
                // follows the plane direction.
                widgetDirections.addAll(new DoubleVector(1.0, 0.0, 0.0));
                widgetDirections.addAll(new DoubleVector(0.0, 1.0, 0.0));
                widgetDirections.addAll(new DoubleVector(planeDirection.toArray()));

                // enforce correct position for the triad widget on the sketch plane:
                if (!_isOpposite || (_extrusionDistance == ExtrusionDistance.TWO_WAY_SYMMETRIC && currentDistance < 0)) {
                    // Trace for WITH_NORMAL and distance 3: the non-opposite widget has sign +1
                    // and lands at origin + 3d, while the opposite widget has sign -1, gets -d
                    // from the earlier flip, skips this flip, and lands at origin - 3d.
                    widgetPositionDirection.scaleLocal(distanceSign);
                }

                Vector3 triadPosition = new Vector3(0, 0, 0);
                // Triad position = sketch origin + direction × current distance, componentwise.
                triadPosition.set(_sketchOrigin.x + widgetPositionDirection.x * currentDistance,
                        _sketchOrigin.y + widgetPositionDirection.y * currentDistance,
                        _sketchOrigin.z + widgetPositionDirection.z * currentDistance);

                // set widget parameters:
                _widgetDirection = widgetPositionDirection;
                // _widgetDirection, stored just above, is the axis that updateDistance projects
                // drags onto; the pick position and the triad position both start at the computed
                // point, so a continue event that arrives without a start can resume from there.
                setWidgetPosition(triadPosition);
                getTriadWidget().setAxesDirections(widgetDirections);
                _pickPosition = new Vector3(triadPosition.toArray());
                _triadPosition = new Vector3(triadPosition.toArray());
                showTriad(_triadVisible);
                getTriadWidget().setEnabled(_triadVisible);
            } else {
                showTriad(false);
                getTriadWidget().setEnabled(false);
            }
        }
        return toReturn;
    }

    // reset triad position interaction:
    @Override
    protected void ResetTriadDirection() {
        // Ignored during a drag, for the same reason updatePosition is.
        if (_interactingWithTriad) {
            return;
        }

        if (!_hasSketch) {
            this.getTriadWidget().setEnabled(false);
            hideTriad();
        } else {
            // The visible flag is set before updatePosition, which uses it to show and enable the
            // triad; _triadReady is set only when a position could be computed and is otherwise
            // left unchanged.
            _triadVisible = true;
            boolean canBuild = updatePosition();
            if (canBuild) {
                _triadReady = true;
            }
        }
    }

    // Implements an observer pattern to update the scene widget in realtime
    private class TriadWidgetObserver implements Observer {
        /**
         * Records whether a start event was seen, so that a continue event without one still
         * initializes the interaction once.
         */
        boolean _interactionStarted = false;

        @Override
        public void update(Observable observable, Object info) {
            // The status defaults to 0 when the event lacks an InteractionStatus key; such events
            // only update the position and trigger no action.
            NeoProperty widgetChanges = (NeoProperty) info;
            int status = 0;
            if (widgetChanges.containsKey("InteractionStatus")) {
                status = widgetChanges.getInt("InteractionStatus");
            }
            // The position is refreshed on every event, before the status is checked.
            _triadPosition = new Vector3(widgetChanges.getDoubleVector("Position").toDoubleArray());
            if (status > 0) {
                switch (status) {
                    // The start event shows the status hint, adding the rotation text when the
                    // orientation widget is shown, and marks the panel active; initInteraction
                    // then blocks updatePosition and ResetTriadDirection until the end event.
                    case 1: // InteractionStart
                        StatusDisplayer.getDefault().setStatusText(_statusMessage + (_showOrientationWidget ? ROTATION_FORMAT : ""));
                        _parentPanel.setWidgetActive(true);
                        _parentPanel.clearFocusOnSelectionWidgetPanels();
                        _interactionStarted = true;
                        initInteraction();
                        rotateDirectionVector();
                        break;
                    case 2: // InteractionContinue
                        // Continue events do nothing while the user interface is locked or after a
                        // failed deformation command; without a prior start, the drag resumes from
                        // the last computed pick position.
                        if (!_feature.getModel().getDisplayOptions().isUserInterfaceLocked()) {
                            if (!_deformationCommandFailed) {
                                if (!_interactionStarted) {
                                    if (null != _pickPosition) {
                                        _triadPosition = _pickPosition;
                                    }
                                    initInteraction();
                                    _interactionStarted = true;

                                    _parentPanel.clearFocusOnSelectionWidgetPanels();
                                }
                                updateDistance();
                            }
                        }
                        break;
                    case 3: // InteractionEnd
                        // Interaction flags are cleared before the final distance update, and the
                        // panel widgets are refreshed even when the deformation command failed.
                        _interactionStarted = false;

                        _interactingWithTriad = false;
                        _parentPanel.setWidgetActive(false);
                        if (!_deformationCommandFailed) {
                            _parentPanel.setPreviewActive(false);
                            updateDistance();
                        }
                        _parentPanel.updateWidgets();
                        break;
                    default:
                        break;
                }
            }
        }

        // use to trigger an update of the scalar field and update of the preview
        private void updateDistance() {
            // modify distance based on the direction of the triad relative to the sketch origin:
            Vector3 triadWidgetPositionDirection = _triadPosition.sub(_sketchOrigin, null);
            // The distance is the full length of the offset from the sketch origin, not only its
            // component along the direction, and takes its sign from the dot product.
            double distance = triadWidgetPositionDirection.length();
            double dotProduct = _widgetDirection.dot(triadWidgetPositionDirection);
            // Example: origin (0,0,0), direction (0,0,1), triad at (0,0,-2) gives length 2, dot
            // -2, distance -2. An asymmetric two-way extrusion with _canReverse clamps such a
            // negative value to 0. This happens when the widget is not opposite and the mode is
            // not reversal normal, or when it is opposite and the mode is reversal normal.
            distance = (dotProduct < 0) ? -distance : distance;

            // enforce smallest non-negative distance value when using asymmetric, two-way extrusion:
            if (_extrusionDistance == ExtrusionDistance.TWO_WAY_ASYMMETRIC && distance < 0 && _canReverse &&
                    (!_isOpposite && _extrusionDirection != ExtrusionDirection.WITH_REVERSAL_NORMAL ||
                            _isOpposite && _extrusionDirection == ExtrusionDirection.WITH_REVERSAL_NORMAL))
                distance = 0.0;

            // set widget directions:
            DoubleVector widgetDirections = new DoubleVector();
            widgetDirections.addAll(new DoubleVector(1.0, 0.0, 0.0));
            widgetDirections.addAll(new DoubleVector(0.0, 1.0, 0.0));
            // The third triad axis points along _widgetDirection for a non-negative distance and
            // against it for a negative one.
            if (distance >= 0) {
                widgetDirections.addAll(new DoubleVector(_widgetDirection.x, _widgetDirection.y, _widgetDirection.z));
            } else {
                widgetDirections.addAll(new DoubleVector(-_widgetDirection.x, -_widgetDirection.y, -_widgetDirection.z));
            }
            getTriadWidget().setAxesDirections(widgetDirections);

            // The field receives the signed distance and the panel preview is rebuilt; when the
            // orientation widget is shown, it is moved to follow the triad.
            updateScalarField(distance, _moveDistance);
            ((CreateExtrusionPanel) _parentPanel).updatePreview();
            if (_showOrientationWidget) {
                setWidgetPosition(_triadPosition);
                showOrientationWidget();
            }
        }

        /**
         * Clears the failure flag so that each new drag is allowed to apply updates again.
         */
        private void initInteraction() {
            _interactingWithTriad = true;
            _deformationCommandFailed = false;
        }
    }
}
