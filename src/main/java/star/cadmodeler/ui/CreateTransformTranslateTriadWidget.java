/*
 * Places and tracks a triad widget that previews a translation for a move-body feature and turns
 * drags of that triad back into input values. updatePosition puts the triad at the selected face's
 * centroid, offset either by the move distance along a reference axis or by a translation vector
 * mapped through an imported or reference coordinate system. The inner observer, registered only
 * when getTriadWidget first creates the widget and removed in close, receives the drag events. It
 * converts the dragged position back into a signed distance or a local vector, writes it to the
 * panel's field and refreshes the preview. The _interactingWithTriad flag, set when a drag starts,
 * stops updatePosition and ResetTriadDirection from moving the triad mid-drag.
 */
package star.cadmodeler.ui;

import java.util.Observable;
import java.util.Observer;

import org.openide.awt.StatusDisplayer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.MoveBodyFeature;
import star.cadmodeler.vis.TriadWidget;
import star.common.CylindricalCoordinateSystem;
import star.common.SphericalCoordinateSystem;
import star.common.Vector3;
import star.vis.Scene;

public class CreateTransformTranslateTriadWidget extends CreateFeatureTriadWidget
{
    /**
     * Controls the way the axis is defined.
     */
    private MoveBodyPanel.DirectionType _directionType =
            MoveBodyPanel.DirectionType.AXIS_TYPE_SPECIFIED;
    /**
     * Coordinate system selection
     */
    private MoveBodyPanel.CoordSystem _coordSystem =
            MoveBodyPanel.CoordSystem.COORD_SYSTEM_IMPORTED;
    /**
     * Observer for changes to the triad widget
     */
    private TriadWidgetObserver _triadObserver = null;
    /**
     * Face origin
     */
    private Vector3 _faceOrigin = new Vector3(new double[]
            {
                    0.0, 0.0, 0.0
            });
    /**
     * Translation vector
     */
    private Vector3 _translationVector = null;
    /**
     * Translation Field
     */
    private CadModelCoordinateField _translationField = null;

    /**
     * Both constructors differ only in how the move distance is passed; each creates the observer
     * but leaves registration to getTriadWidget.
     */
    public CreateTransformTranslateTriadWidget(MoveBodyPanel parentPanel,
            MoveBodyFeature myFeature, Scene scene,
            CadModelScalarQuantityFieldPanel moveDistance)
    {
        super(parentPanel, myFeature, scene, moveDistance);
        _triadObserver = new TriadWidgetObserver();
    }

    public CreateTransformTranslateTriadWidget
        (MoveBodyPanel parentPanel, MoveBodyFeature myFeature, Scene scene,
         CadModelScalarQuantityField moveDistance)
    {
        super(parentPanel, myFeature, scene, moveDistance);
        _triadObserver = new TriadWidgetObserver();
    }

    /**
     * Reset the widget.
     *
     * @param visible
     */
    @Override
    public void reset(boolean visible)
    {
        // The triad is shown only when visible is requested and the feature has bodies;
        // getTriadWidget here also creates the widget and attaches the observer if that has not
        // happened yet.
        if (visible && ((MoveBodyFeature)_feature).getBodies() != null) {
            ResetTriadDirection();
        } else {
            getTriadWidget().setEnabled(false);
            hideTriad();
        }
    }

    @Override
    public void close(Scene scene)
    {
        // The observer is detached only if a widget exists, since without one it was never
        // attached.
        super.close(scene);

        // Remove the listener
        if (_triadWidget != null) {
            _triadWidget.getChangeObservable().deleteObserver(_triadObserver);
        }
    }

    @Override
    public TriadWidget getTriadWidget()
    {

        // The code relies on the superclass call to assign _triadWidget, which is dereferenced
        // right after; adding the observer only inside this null check registers it once.
        if (null ==  _triadWidget) {
            super.getTriadWidget();

            // Add listener for changes to the triad
            _triadWidget.getChangeObservable().addObserver(_triadObserver);
        }

        return _triadWidget;
    }

    /**
     * Set the direction type.
     *
     * @param direction
     */
    protected void setDirectionType(MoveBodyPanel.DirectionType  direction)
    {
        // A reference axis shows only the third triad axis ({0,0,1}), which is the slot where
        // updatePosition puts the axis direction; all other types show all three.
        _directionType = direction;
        if (_directionType == MoveBodyPanel.DirectionType.AXIS_TYPE_REFERENCE_AXIS) {
            _axesVisibility[0] = 0;
            _axesVisibility[1] = 0;
            _axesVisibility[2] = 1;
        } else {
            _axesVisibility[0] = 1;
            _axesVisibility[1] = 1;
            _axesVisibility[2] = 1;
        }
    }

    /**
     * Sets the coord system selection.
     *
     * @param system
     */
    protected void setCoordSystem(MoveBodyPanel.CoordSystem system)
    {
        _coordSystem = system;
    }

    /**
     * Sets the translation vector
     *
     * @param vector
     */
    public void setTranslationVector(DoubleVector vector)
    {
        // In specified-axis mode updatePosition uses this vector as the local offset.
        _translationVector =
                new Vector3(vector.toDoubleArray());
    }

      /**
     * Set translation field
     *
     * @param panel Widget containing the translation field.
     */
    public void setTranslationField(CadModelCoordinateFieldPanel panel)
    {
        // This field is what updateDistance writes the dragged translation into; when it is null,
        // nothing is written.
        _translationField = panel.getCoordinateField();
    }

     /**
     * Set translation field
     *
     * @param translationField Field for the translation
     */
    public void setTranslationField(CadModelCoordinateField translationField)
    {
        _translationField = translationField;
    }

    /**
     * Updates triad position.
     *
     * @return success or failure
     */
    @Override
    public boolean updatePosition()
    {
        // Stays false when a drag is in progress or no face is selected; a false result hides and
        // disables the triad.
        boolean valid = false;

        if (!_interactingWithTriad) {
            DoubleVector triadDirections = new DoubleVector();
            Vector3 triadPosition = new Vector3(0.0, 0.0, 0.0);
            Vector3 distance = new Vector3(0.0, 0.0, 0.0);
            if (null != _selectedFace) {
                // The face centroid and normal are recomputed only for a new location, and the
                // centroid is cached in _faceOrigin as the base of every offset.
                if (_isNewLocation) {
                    _selectedFace.getFaceNormalAndCentroid(_triadOrigin, _triadNormal);
                    _faceOrigin = new Vector3(_triadOrigin.toArray());
                     _isNewLocation = false;
                }
                if (_directionType == MoveBodyPanel.DirectionType.AXIS_TYPE_REFERENCE_AXIS) {
                    // The same scalar goes into every component, so the componentwise product
                    // below scales the axis direction, e.g. origin (1,1,0), direction (0,0,1),
                    // distance 2 gives (1,1,2).
                    distance.x = _moveDistance.getDoubleValue();
                    distance.y = _moveDistance.getDoubleValue();
                    distance.z = _moveDistance.getDoubleValue();
                } else {
                    distance = _translationVector;
                }

                // Reference-axis mode with no axis matches neither branch, so valid stays false.
                if (_refAxis != null && _directionType == MoveBodyPanel.DirectionType.AXIS_TYPE_REFERENCE_AXIS) {
                    double[] da = _refAxis.getDirection().toDoubleArray();
                    _widgetDirection = new Vector3(da[0], da[1], da[2]);
                    triadDirections.addAll(new DoubleVector(1.0, 0.0, 0.0));
                    triadDirections.addAll(new DoubleVector(0.0, 1.0, 0.0));
                    triadDirections.addAll
                            (new DoubleVector(_widgetDirection.toArray()));

                    triadPosition.set(_faceOrigin.x
                                          + _widgetDirection.x * distance.x,
                                      _faceOrigin.y
                                          + _widgetDirection.y * distance.y,
                                      _faceOrigin.z
                                          + _widgetDirection.z * distance.z);
                    valid = true;
                } else if (_directionType == MoveBodyPanel.DirectionType.AXIS_TYPE_SPECIFIED) {
                    Vector3 sysOrigin = null;
                    _widgetDirection = new Vector3();
                    // For an imported system, the triad is hidden unless it is neither cylindrical
                    // nor spherical. The position is still computed as triadOrigin + (global
                    // offset − system origin), e.g. (1,0,0) + ((5,2,0) − (3,2,0)) = (3,0,0).
                    if (_coordSystem == MoveBodyPanel.CoordSystem.COORD_SYSTEM_IMPORTED)
                    {
                        valid = !(_coordSys instanceof CylindricalCoordinateSystem) &&
                            !(_coordSys instanceof SphericalCoordinateSystem);

                        distance = new Vector3
                        (WidgetUtilities.localToGlobal
                         (_coordSys, distance).toDoubleArray());

                        sysOrigin = new
                            Vector3(_coordSys.getOriginVector().toDoubleArray());
                    } else if (_refCsys != null) {
                        valid = true;

                        distance = new Vector3
                        (WidgetUtilities.localToGlobal
                         (_refCsys, distance).toDoubleArray());

                        sysOrigin = new Vector3(_refCsys.getOrigin().toDoubleArray());
                    }

                    if (sysOrigin != null) {
                        triadPosition =
                            _triadOrigin.add(distance.sub(sysOrigin, null), null);
                    }

                    triadDirections.addAll(new DoubleVector(1.0, 0.0, 0.0));
                    triadDirections.addAll(new DoubleVector(0.0, 1.0, 0.0));
                    triadDirections.addAll(new DoubleVector(0.0, 0.0, 1.0));
                }
            }
            // Separate Vector3 objects are made for the pick and triad positions; the observer
            // later reassigns _triadPosition and restores it from _pickPosition when a drag begins
            // without a start event.
            if (valid) {
                getTriadWidget().setAxesDirections(triadDirections);
                _pickPosition = new Vector3(triadPosition.toArray());
                _triadPosition = new Vector3(triadPosition.toArray());
                showTriad(_triadVisible);
                getTriadWidget().setEnabled(_triadVisible);
            } else {
                showTriad(false);
                getTriadWidget().setEnabled(false);
            }
        }

        return valid;
    }

    /**
     * Reset the triad widget orientation
     */
    @Override
    protected void ResetTriadDirection()
    {
        // A drag in progress is left alone so the user's movement is not overwritten.
        if (_interactingWithTriad) {
            return;
        }

        if (_selectedFace == null) {
            getTriadWidget().setEnabled(false);
            hideTriad();
        } else {
            // Visibility is set before updatePosition so that a valid position shows the triad;
            // _triadReady is only ever set here, never cleared.
            _triadVisible = true;
            boolean valid = updatePosition();
            if (valid) {
                _triadReady = true;
            }
        }
    }

    /**
     * Orientation is not supported for a translate feature.
     *
     * @param directionVector   0-2 element array for the direction vector
     * @return                  always true
     */
    @Override
    protected boolean updateOrientation(double[] directionVector)
    {
        // Nothing is changed; true is returned for any input.
        return true;
    }

    /**
     * Observer of the triad widget
     */
    private class TriadWidgetObserver implements Observer
    {
        /**
         * Records whether the current drag has been started, either by status 1 or lazily by the
         * first status 2.
         */
        boolean _interactionStarted = false;
        /**
         * Handle change to triad widget. The update is called whenever the
         * widget changes its position.
         *
         * @param o   Observable object - the triad widget
         * @param arg Property with information about the change.
         */
        @Override
        public void update(Observable o, Object arg)
        {
            // get the interaction status of the widget
            NeoProperty prop = (NeoProperty) arg;
            // Without an InteractionStatus key the status is 0, and the update only refreshes
            // _triadPosition, which is read unconditionally.
            int interactionStatus = 0;
            if (prop.containsKey("InteractionStatus")) {
                interactionStatus = prop.getInt("InteractionStatus");
            }

            // Get the triad position returned by the triad
            _triadPosition =
                    new Vector3(prop.getDoubleVector("Position").toDoubleArray());

            // If not none, get the translation from triad
            if (interactionStatus > 0) {
                switch (interactionStatus) {
                    // Start of a drag: shows the status text, marks the parent panel's widget as
                    // active and clears focus on its selection panels.
                    case 1:
                        // Begin interaction.
                        // Initialize the deformation info in the status bar
                        StatusDisplayer.getDefault().setStatusText(_statusMessage
                                + (_showOrientationWidget ? ROTATION_FORMAT : ""));

                        // Disable the parent panel buttons.

                        _parentPanel.setWidgetActive(true);
                        _parentPanel.clearFocusOnSelectionWidgetPanels();
                        _interactionStarted = true;
                        initInteraction();
                        break;
                    case 2:
                        // A locked user interface, a missing face or a failed deformation command
                        // ignores the move without changing the field.
                        if (!_feature.getModel().getDisplayOptions()
                            .isUserInterfaceLocked()) {
                            if (_selectedFace == null || _deformationCommandFailed) {
                                break;
                            }
                            // If the start event was missed, the drag is started here, beginning
                            // from the last computed pick position.
                            if(!_interactionStarted)
                            {
                                if(null != _pickPosition)
                                {
                                    _triadPosition = _pickPosition;
                                }
                                initInteraction();
                                _interactionStarted = true;
                                _parentPanel.clearFocusOnSelectionWidgetPanels();
                            }
                            updateDistance();
                        }
                        break;
                    // End of a drag: flags are reset first so updatePosition works again. The
                    // distance is written only when a face is selected and nothing failed, and
                    // updateWidgets runs in every case.
                    case 3: // End interaction.
                        // Enable the parent panel buttons.
                        _parentPanel.setWidgetActive(false);

                        // Wrap up the interactions.
                        _interactionStarted = false;
                        _interactingWithTriad = false;

                        // Got the new position, rotation, now
                        // tell the panel to set the fields and assign points
                        if (_selectedFace != null && !_deformationCommandFailed) {
                            _parentPanel.setPreviewActive(false);
                            updateDistance();
                        }

                        // Make sure that _parent knows that we are done
                        _parentPanel.updateWidgets();
                        break;
                }
            }
        }

        /**
         * update the distance TextField after moving the widget
         */
        private void updateDistance()
        {
            // Signed distance is the length of the offset from the face origin, negative when it
            // points against the axis, e.g. origin (0,0,0), triad (0,0,-3), axis (0,0,1) gives
            // length 3, dot -3, so -3.
            if (_directionType == MoveBodyPanel.DirectionType.AXIS_TYPE_REFERENCE_AXIS) {
                Vector3 triadDirection = _triadPosition.sub(_faceOrigin, null);
                double distance = triadDirection.length();
                double dot = _widgetDirection.dot(triadDirection);
                distance = dot < 0.0 ? -distance : distance;
                _moveDistance.setText(Double.toString(distance));
            } else {
                Vector3 global = new Vector3(0.0, 0.0, 0.0);
                Vector3 sysOrigin = null;

                // This branch inverts the offset used in updatePosition: global = triadPosition −
                // triadOrigin + systemOrigin, converted to local coordinates. If neither system is
                // available, _directionVector keeps its previous value.
                if (_coordSystem == MoveBodyPanel.CoordSystem.COORD_SYSTEM_IMPORTED
                        && _coordSys != null) {
                    sysOrigin = new
                        Vector3(_coordSys.getOriginVector().toDoubleArray());
                    global = _triadPosition.sub(_triadOrigin, null);
                    global = global.add(sysOrigin, null);
                    _directionVector =
                            WidgetUtilities.globalToLocal(_coordSys, global);
                } else if (_refCsys != null) {
                    sysOrigin = new Vector3(_refCsys.getOrigin().toDoubleArray());
                    global = _triadPosition.sub(_triadOrigin, null);
                    global = global.add(sysOrigin, null);
                    _directionVector =
                            WidgetUtilities.globalToLocal(_refCsys, global);
                }

                // Without a translation field the vector is not written, but the preview is still
                // refreshed.
                if (null != _translationField) {
                    updateCoordinateField
                            (_directionVector, _translationField, false);
                }
            }
            ((MoveBodyPanel)_parentPanel).updatePreview(false);
        }

        private void initInteraction()
        {
            // Setting the interaction flag blocks repositioning, and the cleared failure flag lets
            // status-2 moves update the distance again.
            _interactingWithTriad = true;
            _deformationCommandFailed = false;
        }
    }
}
