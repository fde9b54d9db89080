/*
 * Lets the user drag selected bodies and body groups in the CAD model view with a triad widget. A
 * selection observer shows the triad at the mouse-click position, or, when none is recorded, at
 * parameters (0.5, 0.5) of the first face of a selected body. It hides the triad when nothing is
 * selected or on a right click. The triad observer follows each drag through its start, move and
 * end statuses, remembering where the drag began. moveBodies passes the offset from that start to
 * the display options, flagging the last call as the end of interaction. The widget is created
 * lazily; leaveState removes the selection observer and disposes the widget, and enterState
 * registers the observer again.
 */
package star.cadmodeler.vis;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.Face;
import star.common.Vector3;
import star.vis.Scene;

/** The CAD Modeler Part Explode view state enables translating of parts and part groups.
 *
 */
@SuppressWarnings("serial")
public class ExplodeModelViewState extends SelectCadModelState {

    /**
     * Observer interface for listening to specific events when using the TriadWidget.
     */
    private class TriadWidgetObserver implements Observer {

        /**
         * Triad position recorded when a drag began; each move is measured from it, so every call
         * to moveBodies passes the total offset since the start rather than a step.
         */
        private DoubleVector _initialPosition = null;
        Collection<Body> _selectedBodies = null;
        Collection<BodyGroup> _selectedBodyGroups = null;
        
        @Override
        public void update(Observable o, Object arg) {
            // The argument is cast without a check, so widget events are expected to carry a
            // NeoProperty with a "Position" entry.
            NeoProperty prop = (NeoProperty) arg;            
            // The selection is fetched again on every event, so a drag acts on whatever is
            // selected at that moment.
            _selectedBodies = getSelectedBodies();
            _selectedBodyGroups = getSelectedBodyGroups();
            
            // Without an "InteractionStatus" key the status stays 0; the position below is still
            // stored, but no case runs and nothing moves.
            int interactionStatus = 0;
            if (prop.containsKey("InteractionStatus")) {
                interactionStatus = prop.getInt("InteractionStatus");
            }

            // Stored on every event so that showTriad can fall back to the last triad position
            // when it gets no usable pick position.
            _triadPosition = prop.getDoubleVector("Position");

            if (interactionStatus > 0) {

                // 1: start of interaction, 2: during interaction, 3: end of interaction
                switch (interactionStatus) {
                    case 1:
                        _initialPosition = _triadPosition;
                        _interactingWithTriad = true;
                        break;
                    // If a move event arrives before any start event, its own position becomes the
                    // start, so that first move gives a zero offset.
                    case 2:
                        if (!_selectedBodies.isEmpty() || !_selectedBodyGroups.isEmpty()) {
                            if (!_interactingWithTriad) {
                                if (_initialPosition == null) {
                                    //fallback position holder in case of an intermediate value changed event happened first
                                    _initialPosition = _triadPosition;
                                }
                                _interactingWithTriad = true;
                            }

                            moveBodies(_initialPosition, _triadPosition, false);
                        }
                        break;
                    case 3:
                        // Only a drag that was under way and still has something selected commits;
                        // otherwise the end event just resets the drag fields.
                        if (_interactingWithTriad && (!_selectedBodies.isEmpty() || !_selectedBodyGroups.isEmpty())) {
                            moveBodies(_initialPosition, _triadPosition, true);
                        }
                        _interactingWithTriad = false;
                        _initialPosition = null;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Observer to handle body and body group selection changes.
     */
    private class SelectionChangeObserver extends NeoObserver {

        @Override
        public void update(NeoSubject subject, Object arg) {
            // Acts only while this state is the interactor's current state.
            if (getInteractor().getCurrentState() == ExplodeModelViewState.this) {
                if ((getSelectedBodies().isEmpty() && getSelectedBodyGroups().isEmpty()) || _rightClick) {
                    hideTriad();
                } else {
                    // The recorded mouse-click position is preferred; the position is worked out
                    // from the geometry only when it is null.
                    DoubleVector pickPosition = _mouseClickedPosition;
                    if (pickPosition == null) {
                        // Takes any selected body, or else any child body of the selected groups;
                        // findAny gives no fixed order.
                        Optional<Body> firstBody = (!getSelectedBodies().isEmpty())
                                ? getSelectedBodies().stream().findAny()
                                : getSelectedBodyGroups().stream().flatMap(bg -> bg.getAllChildBodies().stream()).findAny();

                        if (firstBody.isPresent()) {
                            Body firstBodyObj = firstBody.get();
                            // Mesh bodies are skipped, leaving the position null, so showTriad
                            // keeps the last triad position.
                            if (!firstBodyObj.isMeshBody()) {
                                Face[] f = firstBodyObj.getFaceManager().getFaces().toArray(new Face[0]);
                                Face firstFace = f[0];
                                pickPosition = firstFace.getLocationOnFace(0.5, 0.5);

                                // Adds the body's current view translation so the triad sits where
                                // the body is drawn after earlier moves, e.g. face point (1, 0, 0)
                                // plus translation (0, 2, 0) gives (1, 2, 0).
                                DoubleVector translation = getInteractor().getModel().getDisplayOptions().getBodyViewTransformation(firstBody.get());
                                for (int i = 0; i < 3; ++i) {
                                    pickPosition.set(i, pickPosition.get(i) + translation.get(i));
                                }
                            }
                        }
                    } 

                    showTriad(pickPosition);
                }
            } 
        }
    }

    /**
     * Triad widget used for moving parts and part groups.
     */
    protected TriadWidget _triadWidget; 

    private TriadWidgetObserver _triadObserver = new TriadWidgetObserver();
    private boolean _triadVisible = true;
    /**
     * Last known triad position, starting at the origin.
     */
    private DoubleVector _triadPosition = new DoubleVector(new double[]{0.0, 0.0, 0.0});

    /**
     * True from the start to the end of a drag; moveBodies does nothing while it is false.
     */
    private boolean _interactingWithTriad = false;
    private Scene _scene = null;
    private SelectionChangeObserver _selectionObserver = null;

    public ExplodeModelViewState(CadModelInteractor interactor) {
        super(interactor);
        _scene = interactor.getScene();

        //initialize triad manipulator
        getTriadWidget();

        //Create observer to listen for selection changes to show/hide triad at the right time
        _selectionObserver = new SelectionChangeObserver();                
        getSelectionChangedObservable().addObserver(_selectionObserver);
    }
        
    @Override
    protected boolean hasRightClickMenu() {
        return true;
    }
    
    @Override
    protected int sketchSelectMode() {
        return 0;
    }

    @Override
    protected int referenceGeometrySelectMode() {
        return 0;
    }
    
    /**
     * Goes through getTriadWidget, so hiding creates a hidden widget if none exists.
     */
    public void hideTriad() {
        _triadVisible = false;
        getTriadWidget().setVisible(false);
    }

    @Override
    public void enterState() {
        super.enterState();

        //make sure to re-add the observer when entering the state
        getSelectionChangedObservable().addObserver(_selectionObserver);
    }

    @Override
    public void leaveState() {
        // The observer is removed first so that no selection change re-shows the triad, and so
        // recreates the widget, after it is closed.
        getSelectionChangedObservable().deleteObserver(_selectionObserver);

        hideTriad();
        closeWidgets();
        super.leaveState();
    }

    /**
     * Closes and removes any added widgets.
     */
    public final void closeWidgets() {

        // Does nothing when no widget exists; after it runs, the next getTriadWidget call builds a
        // new widget.
        if (_triadWidget != null) {
            _triadWidget.setVisible(false);
            _triadWidget.getChangeObservable().deleteObserver(_triadObserver);
            _scene.getDrawableScene().getInteractor().removeWidget(_triadWidget);
            _triadWidget.finish();
            _triadWidget = null;

        }
    }

    /** Show the triad at a specified position.
     */
    public void showTriad(DoubleVector pickPosition) {
        // Every axis is shown and aligned with global X, Y and Z; the directions go to the widget
        // as one flat vector of nine numbers.
        double[] axesVisibility = new double[]{1.0, 1.0, 1.0};

        //create triad if none exists
        TriadWidget triadWidget = getTriadWidget();

        //set triad visibility
        triadWidget.setAxesVisible(new DoubleVector(axesVisibility));
        
        //set translate orientation
        DoubleVector triadDirections = new DoubleVector();

        triadDirections.addAll(new DoubleVector(new double[]{1.0, 0.0, 0.0}));
        triadDirections.addAll(new DoubleVector(new double[]{0.0, 1.0, 0.0}));
        triadDirections.addAll(new DoubleVector(new double[]{0.0, 0.0, 1.0}));
        triadWidget.setAxesDirections(triadDirections);

        //will default to last triad position unless we have a valid pick position to use
        _triadVisible = true;
        // Only a non-null position with three components replaces the stored one; any other
        // argument keeps the previous position.
        if (_triadVisible && null != pickPosition && pickPosition.size() == 3) {
            _triadPosition = pickPosition;
        }
        triadWidget.setPosition(_triadPosition);

        triadWidget.setEnabled(true);
        triadWidget.setVisible(true);
    }

    /** 
     * Create a new triad widget or returns an existing one. New widgets are added to the 
     * drawable scene interactor and observed for changes.
     * 
     * @return nonnull triad widget
     */
    public TriadWidget getTriadWidget() {
        // A new widget starts hidden and disabled, with its plane off, until showTriad enables it.
        if (null == _triadWidget) {
            _triadWidget = new TriadWidget(_scene.getDrawableScene());
            _scene.getDrawableScene().getInteractor().addLast(_triadWidget);
            _triadWidget.getChangeObservable().addObserver(_triadObserver);
            _triadWidget.setPlaneVisible(false);
            _triadWidget.setVisible(false);
            _triadWidget.setEnabled(false);
        }

        return _triadWidget;
    }

    public void moveBodies(DoubleVector initialPosition, DoubleVector finalPosition, boolean endInteraction) {
        // Offset is final minus initial, e.g. start (1, 1, 0) and current (3, 1, 0) give (2, 0,
        // 0), applied to all selected bodies and groups.
        if (_interactingWithTriad) {
            getInteractor().getModel().getDisplayOptions().addViewTransformation(getSelectedBodies(), getSelectedBodyGroups(),
                    new DoubleVector(new Vector3(finalPosition.toDoubleArray()).sub(new Vector3(initialPosition.toDoubleArray()), null).toArray()), endInteraction);
        }        
    }
}
