/*
 * Places a 3D triad in the scene at the thickness offset from a selected face, and turns drags of
 * that triad back into a thickness value. updatePosition reads the face origin and normal, flips
 * or halves the offset according to the side option, and moves the triad along that signed normal.
 * The inner observer receives widget change events and tracks start, drag and stop. Its
 * updateDistance measures the dragged position against the stored direction, then writes the
 * thickness into the scalar field and refreshes the preview. getTriadWidget attaches the observer
 * when the widget is first built, and close detaches it.
 */
package star.cadmodeler.ui;

import java.util.Observable;
import java.util.Observer;

import org.openide.awt.StatusDisplayer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.ThickenSheetBodies;
import star.cadmodeler.ui.CreateThickenSheetBodiesPanel.SideOption;
import star.cadmodeler.ui.CreateThickenSheetBodiesPanel.ThickenMode;
import star.cadmodeler.vis.TriadWidget;
import star.common.Vector3;
import star.vis.Scene;

public class CreateThickenTriadWidget extends CreateFeatureTriadWidget {

    /**
     * Created in each constructor but registered only when getTriadWidget first builds the widget.
     */
    private TriadWidgetObserver _triadObserver = null;
    /**
     * Face point captured by the last successful updatePosition; updateDistance measures the
     * dragged triad from here.
     */
    private Vector3 _faceOrigin = new Vector3(new double[]{0, 0, 0});
    private ThickenMode _thickenMode;
    private SideOption _sideOption;

    public CreateThickenTriadWidget(CreateThickenSheetBodiesPanel parent, ThickenSheetBodies thicken, Scene scene, CadModelScalarQuantityFieldPanel moveDistancePanel) {
        super(parent, thicken, scene, moveDistancePanel);
        _triadObserver = new TriadWidgetObserver();
    }

    public CreateThickenTriadWidget(CreateThickenSheetBodiesPanel parent, ThickenSheetBodies thicken, Scene scene, CadModelScalarQuantityField moveDistance) {
        super(parent, thicken, scene, moveDistance);
        _triadObserver = new TriadWidgetObserver();
    }

    /**
     * Does nothing while the user is dragging, so a reset cannot pull the triad out from under the
     * mouse. _triadReady is set only when updatePosition accepted a positive distance.
     */
    @Override
    protected void ResetTriadDirection() {
        if (_interactingWithTriad) {
            return;
        }

        if (_selectedFace == null) {
            getTriadWidget().setEnabled(false);
            hideTriad();

        } else {
            _triadVisible = true;
            boolean valid = updatePosition();

            if (valid)
                _triadReady = true;

        }
    }

    @Override
    protected boolean updateOrientation(double[] directionVector) {
        // Always succeeds because updatePosition fixes the triad axes itself.
        return true;  // no orientation for thicken feature
    }

    /**
     * Returns true only when no drag is in progress, a face is selected and the current thickness
     * is above zero.
     */
    @Override
    public boolean updatePosition() {
        boolean valid = false;
        if (!_interactingWithTriad) {

            if (null != _selectedFace) {

                // The face is queried only when the location is new; later calls reuse the cached
                // _triadOrigin and _triadNormal.
                if (_isNewLocation) {
                    _selectedFace.getFaceNormalAndLocation(_triadOrigin, _triadNormal);
                    _isNewLocation = false;
                }
                _faceOrigin = new Vector3(_triadOrigin.toArray());

                double distance = _moveDistance.getDoubleValue();
                // A zero or negative thickness leaves the triad where it was and makes the method
                // return false.
                valid = distance > 0;
                double direction = 1.0;
                // Example: thickness 4 with EVENLY_BOTH_SIDES puts the triad 2 along the normal;
                // with BACK_SIDE it goes 4 against the normal. A null side option is treated like
                // the front side.
                if (_sideOption == SideOption.BACK_SIDE)
                    direction = -direction;
                else if (_sideOption == SideOption.EVENLY_BOTH_SIDES)
                    distance /= 2;
                Vector3 directionVector = new Vector3(_triadNormal.x * direction, _triadNormal.y * direction, _triadNormal.z * direction);

                if (valid) {
                    Vector3 triadPosition = new Vector3(0, 0, 0);
                    DoubleVector triadDirections = new DoubleVector();
                    // The first two axes stay fixed to world x and y; only the third follows the
                    // signed normal.
                    triadDirections.addAll(new DoubleVector(1, 0, 0));
                    triadDirections.addAll(new DoubleVector(0, 1, 0));
                    triadDirections.addAll(new DoubleVector(directionVector.toArray()));
                    // Stored so updateDistance can tell from the sign of a dot product which side
                    // of the face the triad was dragged to.
                    _widgetDirection = directionVector;
                    triadPosition.set(_faceOrigin.x + directionVector.x * distance, _faceOrigin.y + directionVector.y * distance,
                            _faceOrigin.z + directionVector.z * distance);
                    getTriadWidget().setAxesDirections(triadDirections);
                    // Kept as a separate copy so a drag event that arrives without a start event
                    // can snap the triad back here instead of jumping.
                    _pickPosition = new Vector3(triadPosition.toArray());
                    _triadPosition = new Vector3(triadPosition.toArray());
                    showTriad(_triadVisible);
                    getTriadWidget().setEnabled(_triadVisible);
                }

            } else {
                showTriad(false);
                this.getTriadWidget().setEnabled(false);
            }

        }
        return valid;
    }

    @Override
    public void reset(boolean visible) {
        if (visible && _selectedFace != null) {

            //triad already created, just reset dir and visibility
            ResetTriadDirection();

        } else {
            getTriadWidget().setEnabled(false);
            hideTriad();
        }
    }

    /**
     * Receives widget change events; status 1 starts, 2 drags and 3 stops an interaction.
     */
    private class TriadWidgetObserver implements Observer {

        /**
         * Lets a drag that arrives without a prior start event still run the start handling once.
         */
        boolean _interactionStarted = false;

        @Override
        public void update(Observable o, Object arg) {
            NeoProperty prop = (NeoProperty) arg;
            // A missing status counts as 0, so only the stored position is refreshed.
            int interactionStatus = 0;

            if (prop.containsKey("InteractionStatus")) {
                interactionStatus = prop.getInt("InteractionStatus");
            }

            _triadPosition = new Vector3(prop.getDoubleVector("Position").toDoubleArray());

            if (interactionStatus > 0) {

                switch (interactionStatus) {

                    case 1: // interaction started
                        StatusDisplayer.getDefault().setStatusText(_statusMessage + (_showOrientationWidget == true ? ROTATION_FORMAT : ""));
                        _parentPanel.setWidgetActive(true);
                        _parentPanel.clearFocusOnSelectionWidgetPanels();
                        _interactionStarted = true;
                        initInteraction();
                        break;

                    case 2: // interacting
                        // Drags are ignored while the UI is locked, when no face is selected, or
                        // after a failed deformation command.
                        if (!_feature.getModel().getDisplayOptions().isUserInterfaceLocked() && _selectedFace != null && !_deformationCommandFailed) {
                            if (!_interactionStarted) {
                                if (null != _pickPosition) {
                                    //move the triad to picked position to prevent jumping of triad
                                    _triadPosition = _pickPosition;
                                }
                                initInteraction();
                                _interactionStarted = true;
                                _parentPanel.clearFocusOnSelectionWidgetPanels();
                            }
                            updateDistance();
                        }
                        break;

                    case 3: // interaction stopped
                        // Clearing the interaction flags lets ResetTriadDirection and
                        // updatePosition move the triad again.
                        _parentPanel.setWidgetActive(false);
                        _interactionStarted = false;
                        _interactingWithTriad = false;
                        if (_selectedFace != null && !_deformationCommandFailed) {
                            _parentPanel.setPreviewActive(false);
                            updateDistance();
                        }
                        _parentPanel.updateWidgets();
                        break;
                }
            }
        }

        /**
         * Example with the face origin at (0,0,0) and direction (0,0,1): a triad at (0,0,3) gives
         * +3, or 6 when split evenly over both sides. A triad at (0,0,-2) gives -2, which is
         * clamped to 0 and snaps the triad back to the face. The magnitude is the full Euclidean
         * length, so sideways motion also adds to it.
         */
        private void updateDistance() {
            double dx = _triadPosition.x - _faceOrigin.x;
            double dy = _triadPosition.y - _faceOrigin.y;
            double dz = _triadPosition.z - _faceOrigin.z;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            Vector3 triadDirection = new Vector3(dx, dy, dz);
            double dot = _widgetDirection.dot(triadDirection);
            distance = dot < 0 ? -distance : distance;
            //set the distance = 2 * dist if evenly both sides mode is on
            distance = _sideOption == SideOption.EVENLY_BOTH_SIDES ? 2 * distance : distance;
            if (distance < 0) {
                distance = 0;
                _triadPosition = new Vector3(_faceOrigin.toArray());
                _pickPosition = new Vector3(_triadPosition.toArray());
                showTriad(_triadVisible);
                getTriadWidget().setEnabled(_triadVisible);
            }
            updateScalarField(distance, _moveDistance);
            ((CreateThickenSheetBodiesPanel) _parentPanel).updatePreview(false);
        }

        private void initInteraction() {
            _interactingWithTriad = true;
            _deformationCommandFailed = false;
        }
    }

    /**
     * The base call is relied on to fill _triadWidget; the observer is added only on that first
     * creation, so it is registered once.
     */
    @Override
    public TriadWidget getTriadWidget() {
        if (null == _triadWidget) {
            super.getTriadWidget();
            _triadWidget.getChangeObservable().addObserver(_triadObserver);
        }
        return _triadWidget;
    }

    @Override
    public void close(Scene scene) {
        super.close(scene);
        if (_triadWidget != null) {
            // Detaching the observer stops later widget events from reaching this closed widget.
            _triadWidget.getChangeObservable().deleteObserver(_triadObserver);
        }
    }

    /**
     * Read by both updatePosition and updateDistance, so it must be set before the triad is
     * placed.
     */
    public void setSideOption(SideOption option) {
        _sideOption = option;
    }

    public void setThickenMode(ThickenMode mode) {
        _thickenMode = mode;
    }

}
