/*
 * Turns mouse and key events into selection, highlighting, dragging and popup menus for the
 * primitives, constraints and dimensions of the active 2D sketch. A press picks in a fixed order:
 * a Shift drag of the existing selection, then a constraint, an ellipse handle, a primitive and
 * finally a dimension. A picked press records the start point and increments _numClicks, which
 * arms mouseDragged. Drag events first start and then update a dynamic SketchController operation,
 * and the release stops it and journals the final edit on the sketch. The handlers share
 * _currentPrimitive, the start points, _dragged, _mousePressed, _pressPicked and the inherited
 * _numClicks, so they rely on the press, drag, release and click order. enterState must run before
 * any handler, because it creates the properties panel they all update; leaveState undoes its
 * observer registration and clears the selection.
 */
package star.cadmodeler.vis;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.Localizable;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CircleSketchPrimitive;
import star.cadmodeler.CircularArcSketchPrimitive;
import star.cadmodeler.Constraint;
import star.cadmodeler.Edge;
import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.Face;
import star.cadmodeler.OriginPointSketchPrimitive;
import star.cadmodeler.ParasolidSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchController;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.Vertex;
import star.cadmodeler.ui.CadModelAction;
import star.cadmodeler.ui.CadModelActionBase;
import star.cadmodeler.ui.DimensionDialog;
import star.cadmodeler.ui.EdgePropertiesAction;
import star.cadmodeler.ui.FacePropertiesAction;
import star.cadmodeler.ui.VertexPropertiesAction;
import star.cadmodeler.ui.SelectOtherSketch2DAction;
import star.cadmodeler.ui.SketchEntityPropertiesPanel;
import star.cadmodeler.ui.SketchPrimitiveActionManager;
import star.cadmodeler.ui.SketchPrimitivePropertiesPanel;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.scenegraph.SelectTool;
import star.vis.scenegraph.SelectTool.PickResult;

/**
 * Selection state of the sketch editor, with right-click menus and right-click selection both
 * enabled; selected sketch entities live in a SketchSelectionManager, and selected edges, faces
 * and foreign primitives in the inherited selection lists.
 */
public class SelectSketchPrimitiveState extends SketchState {

    /** For auto-updating the property panel. */
    SketchPrimitivePropertiesPanel _propertiesPanel;

    /**
     * Registered on the sketch's changed observable in enterState and removed in leaveState, so
     * the properties panel follows model changes only while this state is active.
     */
    SketchChangedObserver _changedObserver = new SketchChangedObserver();

    /** Primitive that was snapped to in the last Hit test */
    SketchPrimitive _currentPrimitive = null;
    /**
     * Sketch-plane point that drag vectors are measured from; circle and arc edits move it to each
     * drag position, while translations keep it at the press point.
     */
    DoubleVector _startPoint = null;
    /**
     * Press point projected onto the pressed primitive; mouseReleased subtracts it from the
     * release point to get the total translation it journals.
     */
    DoubleVector _startPointOfDragging = null;
    /**
     * False until the first armed mouseDragged event, after which drags call the update variants
     * of SketchController instead of the start variants; mouseReleased resets it.
     */
    boolean _dragged = false;

    /**
     * Localized menu texts; LABEL_FORM is passed to String.format, so a label such as
     * "Constraints" is shown in bold as an HTML JLabel.
     */
    @StarField("Constraints")
    private static final String CONSTRAINTS_LABEL = Localizer.getField("CONSTRAINTS_LABEL");
    @StarField("Dimensions")
    private static final String DIMENSIONS_LABEL = Localizer.getField("DIMENSIONS_LABEL");
    @StarField("Multiple sketch primitives")
    private static final String MULTIPLE_PRIMITIVES = Localizer.getField("MULTIPLE_PRIMITIVES");
    @StarField("Face")
    private static final String Face_Actions = Localizer.getField("Face_Actions");
    @StarField("Edge")
    private static final String Edge_Actions = Localizer.getField("Edge_Actions");
    @StarField("Vertex")
    private static final String Vertex_Actions = Localizer.getField("Vertex_Actions");
    @StarField("Multiple constraints")
    private static final String MULTIPLE_CONSTRAINTS = Localizer.getField("MULTIPLE_CONSTRAINTS");
    @StarField("<html><b>%1$s</b></html>")
    private static final String LABEL_FORM = Localizer.getField("LABEL_FORM");

    /** For sketch primitive actions */
    SketchPrimitiveActionManager _actionsManager = null;
    /**
     * Bound to the sketch returned by getSketch() at construction time and used for every sketch
     * selection and highlight in this state.
     */
    SketchSelectionManager _sketchSelectionManager = null;

    /**
     * True only when a drag actually started a dynamic translation; mouseReleased journals a
     * translation only when this is set, and resets it afterwards.
     */
    boolean _sketchPrimitivesTranslated = false;
    /**
     * Set by mousePressed and required by mouseClicked, mouseReleased and mouseDragged, which
     * return true without doing anything when no press was seen.
     */
    boolean _mousePressed = false;
    /**
     * True when the press hit a constraint, primitive or dimension; mouseClicked then skips its
     * empty-space pick and uses the flag to decide which right-click menu to show.
     */
    boolean _pressPicked = false;

    /**
     * Point handle of an ellipse that can be dragged to modify the ellipse.
     */
    private class EllipsePointHandle {
        /**
         * Ellipse that owns the handle, looked up by key in pickEllipsePointHandle.
         */
        private EllipseSketchPrimitive _ellipse;
        /**
         * Handle number parsed from the picked node name, after its last underscore.
         */
        private int _pointHandleIndex;
        public EllipsePointHandle(EllipseSketchPrimitive p, int index) {
            _ellipse = p;
            _pointHandleIndex = index;
        }
        /**
         * The first drag event starts a dynamic ellipse modification with the handle index, and
         * later events pass only the new position to the running modification; this depends on
         * mouseDragged setting _dragged to true after the first event.
         */
        public void modifyEllipse(DoubleVector newPosition) {
            if (! _dragged)
                SketchController.startDynamicModificationOfEllipse( getSketch(), _ellipse, _pointHandleIndex, newPosition);
            else
                SketchController.modifyEllipse(getSketch(), newPosition);
        }
        EllipseSketchPrimitive getEllipse() {
            return _ellipse;
            }
    }
    /**
     * Set by mousePressed when a handle is hit and cleared in mouseReleased; while it is set,
     * drags reshape the ellipse instead of moving primitives.
     */
    private EllipsePointHandle _selectedEllipsePointHandle= null;

    /**
     * The action manager supplies the context menu actions, and the selection manager is tied to
     * the sketch current at construction.
     */
    public SelectSketchPrimitiveState(CadModelInteractor interactor, SketchStateDisplayHandler ssd) {
        super(interactor, ssd);
        _actionsManager = new SketchPrimitiveActionManager();
        _sketchSelectionManager = new SketchSelectionManager(getSketch());
    }

    public SketchSelectionManager getSketchSelectionManager() {
        return _sketchSelectionManager;
    }

    @Override
    protected boolean hasRightClickMenu() {
        return true;
    }

    @Override
    protected boolean hasRightClickSelection() {
        return true;
    }

    /** Called when the state is entered. */
    @Override
    public void enterState() {
        // A new panel is created on each entry and closed in leaveState; every handler calls
        // updatePanel on it, so no handler may run before this.
        _propertiesPanel= new SketchPrimitivePropertiesPanel(getSketch(), null, _displayHandler);
        getSketch().getChangedObservable().addObserver(_changedObserver);
    }

    /**
     * Resets both the sketch selection and the inherited edge, face, foreign-primitive and
     * 3D-primitive selections, and forgets _currentPrimitive so later drags and Shift drags don't
     * act on a stale entity.
     */
    private void clearSelectedConstraintsAndPrimitives() {
        _currentPrimitive = null;
        _sketchSelectionManager.clearSelectedPrimitives();
        _sketchSelectionManager.clearSelectedConstraints();
        _sketchSelectionManager.clearSelectedDimensions();
        setSelectedEdges(new Vector<Edge>());
        setSelectedSketchPrimitives(new Vector<SketchPrimitive>());
        setSelectedSketchPrimitives3D(new Vector<SketchPrimitive3D>());
        setSelectedFaces(new Vector<Face>());
    }

    /** If the mouse was down over a construction primitive, select it.*/
    @Override
    public boolean mousePressed(MouseEvent e) {
        // Set even for a middle-button press, so the later click, drag and release handlers still
        // see a press; mouseDragged then ignores middle-button drags.
        _mousePressed = true;
        // A middle-button press is left unconsumed, with no pick and no change to the selection.
        if ((e.getModifiers() & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK) {
            return false;
        }

        boolean pressConsumed = false;
        _pressPicked = false;

        // Shift press with primitives selected starts dragging the selection
        boolean shiftPressed = (e.getModifiers() & InputEvent.SHIFT_MASK)
                == InputEvent.SHIFT_MASK;
        // Shift with a left press and a non-empty selection arms a drag of the whole selection,
        // without picking anything under the cursor.
        if (shiftPressed &&
                ! _sketchSelectionManager.getSelectedPrimitives().isEmpty() &&
                    (e.getModifiers() & InputEvent.BUTTON3_MASK) != InputEvent.BUTTON3_MASK) {
            DoubleVector coordinates2D = getSketchStateHandler()
                            .getSnapHandler().convertMouseToSketchPlaneCoordinates(
                                    new int[]{e.getX(), e.getY()});
            // The press point is projected onto _currentPrimitive, so the translation starts on
            // the entity. This path reads _currentPrimitive as set by an earlier selection, or
            // takes a selected primitive when none was set.
            if (_currentPrimitive == null)
                _currentPrimitive = _sketchSelectionManager.getSelectedPrimitives().iterator().next();
            // Projecting the press point onto the primitive makes the translation vector start on
            // the entity, so the first drag step does not jump by the distance between the cursor
            // and the entity.
            coordinates2D = _currentPrimitive.getClosestPoint(coordinates2D);
            _startPoint = coordinates2D;
            _startPointOfDragging = coordinates2D;
            pressConsumed = true;
            _pressPicked = false;
            // A non-zero _numClicks is what makes mouseDragged move the selection and
            // mouseReleased journal the move; the method returns before the panel update because
            // the selection is unchanged.
            _numClicks++;
            return true;
        }

        boolean ctrlPressed = (e.getModifiers() & InputEvent.CTRL_MASK)
                == InputEvent.CTRL_MASK;
        // Constraint symbols are picked before primitives, so a symbol drawn over a curve wins the
        // press.
        Constraint c = pickConstraint(e);
        if (c != null) {
            pressConsumed = false;  // Let mouse click handle this
            _pressPicked = true;
            _currentPickedEntity = c;
            // A right press keeps an existing selection that already contains the constraint, so
            // the menu shown by mouseClicked applies to the whole selected set.
            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) ==
                    InputEvent.BUTTON3_MASK) {
                pressConsumed = false;
                // Select the constraint for the right button menu if it was not already selected
                if (!_sketchSelectionManager.getSelectedConstraints().contains(c)) {
                    if (!ctrlPressed) { // Clear selection unless Ctrl is held
                        clearSelectedConstraintsAndPrimitives();
                    }
                    _sketchSelectionManager.selectConstraint(c);
                }
            } else {
                // For a left press without Ctrl the selection is cleared first, so the test below
                // always selects c; only with Ctrl does a second press on a selected constraint
                // deselect it.
                if (!ctrlPressed) { // Clear selction on left click
                    clearSelectedConstraintsAndPrimitives();
                }
                // Select unselected constraint or un-select a selected constraint
                // if CTRL pressed
                if (! _sketchSelectionManager.getSelectedConstraints().contains(c)) {
                    _sketchSelectionManager.selectConstraint(c);
                }
                else {
                    if (ctrlPressed)
                        _sketchSelectionManager.deSelectConstraint(c);
                }
            }
        } else {
            // Ellipse handles are tested before plain primitives with the same pick tolerance, so
            // a handle lying on the ellipse curve takes the press.
            _selectedEllipsePointHandle = pickEllipsePointHandle(e.getX(), e.getY(), 0.002);
            _currentPickedEntity = null;
            if ( _selectedEllipsePointHandle != null)  {
                // Arms the drag so mouseDragged routes the motion to the handle; _pressPicked
                // stays false, so mouseClicked still runs its empty-space pick.
                _numClicks++;
                pressConsumed= true;
            }
            else {
                SketchPrimitive snappedSketchPrimitive = pickSketchPrimitive(e, 0.002);
                if( snappedSketchPrimitive != null ) {
                    _pressPicked = true;
                    _currentPickedEntity = snappedSketchPrimitive;
                    if (!ctrlPressed) { // Without Ctrl, clear the selected constraints and dimensions
                        // When the only selected primitive is a spline, a press on that spline or
                        // on one of its points returns false at once, leaving the selection, the
                        // panel and _numClicks untouched so the spline can be edited.
                        Vector<SketchPrimitive> selectedPrimitives = null;
                        selectedPrimitives = new Vector(_sketchSelectionManager.getSelectedPrimitives());
                        if (selectedPrimitives.size() == 1) {
                            SketchPrimitive sp = selectedPrimitives.get(0);
                            if (sp instanceof SplineSketchPrimitive) {
                                SplineSketchPrimitive spline = (SplineSketchPrimitive)sp;
                                if (spline == snappedSketchPrimitive)
                                    return false;   // Allow to edit the same spline item
                                Vector<PointSketchPrimitive> points = spline.getPoints();
                                if (snappedSketchPrimitive instanceof PointSketchPrimitive &&
                                        points.contains(snappedSketchPrimitive))
                                    return false;   // Allow to edit spline points
                            }
                        }

                        // Without Ctrl, pressing a primitive drops the selected constraints and
                        // dimensions but keeps the selected primitives until the button checks
                        // below.
                        _sketchSelectionManager.clearSelectedConstraints();
                        _sketchSelectionManager.clearSelectedDimensions();
                    }
                    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) ==
                            InputEvent.BUTTON3_MASK) {
                        pressConsumed = false; // Let mouse click handle this
                        // Select the sketch primitive for the right button menu if it was not already selected
                        if (!_sketchSelectionManager.getSelectedPrimitives().contains(snappedSketchPrimitive)) {
                            if (!ctrlPressed) { // Clear selection unless Ctrl is held
                                clearSelectedConstraintsAndPrimitives();
                            }
                            _sketchSelectionManager.selectPrimitive(snappedSketchPrimitive);
                        }
                    } else {
                        if (!ctrlPressed) { // Clear selction on left click on a new sketch entity
                            clearSelectedConstraintsAndPrimitives();
                        }
                        // The guard keeps the second press of a double click from toggling the
                        // primitive back off, since _numClicks is only reset by mouseReleased or a
                        // disarming drag.
                        if (_numClicks == 0) {  // Don't do it twice on double click
                            // Select non-selected primitive or de-select
                            // the selected primitive
                            if (! _sketchSelectionManager.getSelectedPrimitives().contains(snappedSketchPrimitive)) {
                                _sketchSelectionManager.selectPrimitive(snappedSketchPrimitive);
                            }
                            else {
                                _sketchSelectionManager.deSelectPrimitive(snappedSketchPrimitive);
                            }
                            // Remembered as the entity to drag, resize or merge in mouseDragged
                            // and mouseReleased.
                            _currentPrimitive = snappedSketchPrimitive;
                            DoubleVector coordinates2D = getSketchStateHandler()
                                    .getSnapHandler()
                                    .convertMouseToSketchPlaneCoordinates(
                                    new int[]{e.getX(), e.getY()});
                            // Should be on the entity line
                            coordinates2D = snappedSketchPrimitive.getClosestPoint(coordinates2D);
                            _startPoint = coordinates2D;
                            _startPointOfDragging = coordinates2D;
                            _numClicks++;
                            pressConsumed = true;
                        }
                    }
                } else {
                    // Dimensions are picked last, only when no constraint, handle or primitive is
                    // under the cursor.
                    c = pickDimension(e);
                    if (c != null) {
                        pressConsumed = false;  // Let mouse click handle this
                        _pressPicked = true;
                        // No entity is recorded for a dimension, so the select-other menu item
                        // built later receives null for it.
                        _currentPickedEntity = null;
                        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) ==
                                InputEvent.BUTTON3_MASK) {
                            pressConsumed = false;
                            // Select the dimension for the right button menu if it was not already selected
                            if (!_sketchSelectionManager.getSelectedDimensions().contains(c)) {
                                if (!ctrlPressed) { // Clear all constraints and selection if not Ctrl pressed
                                    clearSelectedConstraintsAndPrimitives();
                                }
                                _sketchSelectionManager.selectDimension(c);
                            }
                        } else {
                            if (!ctrlPressed) { // Clear all constraints and selection if not Ctrl pressed
                                clearSelectedConstraintsAndPrimitives();

                                // Check for double-click to show the dimension dilog
                                if (e.getClickCount() == 2) {
                                    SimulationProcessObject simDataObj =
                                            SimulationProcessNodeManager.getSingleton().getSimulationNode(this.getScene().getSimulation()).getSimulationProcessObject();
                                    createDimensionDialog(c).show(simDataObj);
                                    _numClicks = 0;
                                    return true;
                                }
                            }
                            // Select unselected dimension or un-select a selected dimension
                            if (!_sketchSelectionManager.getSelectedDimensions().contains(c)) {
                                _sketchSelectionManager.selectDimension(c);
                                _numClicks++;
                                pressConsumed = true;
                            } else {
                                _sketchSelectionManager.deSelectDimension(c);
                            }
                        }
                    }
                }
            }
        }
        // Every path that reaches here refreshes the panel from the primitive selection and
        // notifies the interactor, whether or not the press was consumed.
        _propertiesPanel.updatePanel(_sketchSelectionManager.getSelectedPrimitives());
        getInteractor().notifyStateChanged();
        return pressConsumed;
    }

    @Override
    public boolean mouseClicked(MouseEvent e) {
        // Stored for the depth selector methods, which read its position and Ctrl state later.
        _currentMouseClickEvent = e;
        // A click with no press seen by this state is swallowed.
        if (!_mousePressed)
            return true;
        // Reset so that only the first click after a press is handled.
        _mousePressed = false;

        boolean pickValid = true;
        boolean ctrlPressed = (e.getModifiers() & InputEvent.CTRL_MASK)
                == InputEvent.CTRL_MASK;
        // A press that hit nothing leaves the pick to the superclass, whose result replaces
        // _pressPicked so the right-click branch below knows whether anything was picked.
        if (! _pressPicked) {
            boolean sketchEntitySelected = false;
            if( ! _sketchSelectionManager.getSelectedPrimitives().isEmpty() ||
                ! _sketchSelectionManager.getSelectedConstraints().isEmpty() ||
                ! _sketchSelectionManager.getSelectedDimensions().isEmpty()) {
                sketchEntitySelected = true;
            }
            // A plain left click on empty space clears the sketch selection before the superclass
            // pick; right clicks and Ctrl clicks keep it.
            if (!ctrlPressed && sketchEntitySelected &&
                    (e.getModifiers() & InputEvent.BUTTON3_MASK) != InputEvent.BUTTON3_MASK) {
                clearSelectedConstraintsAndPrimitives();
            }
            _pressPicked = super.mouseClicked(e);
            // If neither the superclass nor the sketch selection holds anything, the click picked
            // nothing and the return value reports that.
            if (getSelectedEdges().size() <= 0 && getSelectedSketchPrimitives().size() <= 0 &&
                    getSelectedSketchPrimitives3D().size() <= 0 && getSelectedFaces().size() <= 0 &&
                    _sketchSelectionManager.getSelectedPrimitives().size() <= 0) {
                if (!ctrlPressed && (e.getModifiers() & InputEvent.BUTTON3_MASK) != InputEvent.BUTTON3_MASK) {
                    clearSelectedConstraintsAndPrimitives();
                }
                pickValid = false;
            }
        }

        // A right click opens a menu only when something was picked or Ctrl is held; pickValid
        // becomes true only if a menu is actually shown.
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK &&
                (_pressPicked || ctrlPressed)) {
            pickValid = false;
            if(_sketchSelectionManager.getSelectedPrimitives().size() <= 0 && getSelectedEdges().size() <= 0 &&
                    getSelectedSketchPrimitives().size() <= 0 && getSelectedSketchPrimitives3D().size() <= 0 &&
                    getSelectedFaces().size() <= 0) {
                // With no geometry selected, constraints take precedence over dimensions unless
                // the click picked nothing and dimensions are selected too; in that case no menu
                // appears and false is returned.
                if (!_sketchSelectionManager.getSelectedConstraints().isEmpty()) {
                    if (_pressPicked || _sketchSelectionManager.getSelectedDimensions().isEmpty()) {
                        showConstraintActions(e,
                                _sketchSelectionManager.getSelectedConstraints());
                        pickValid = true;
                    }
                } else if (!_sketchSelectionManager.getSelectedDimensions().isEmpty()) {
                    showConstraintActions(e,
                            _sketchSelectionManager.getSelectedDimensions());
                    pickValid = true;
                } else
                    pickValid = false;
            } else if (_pressPicked ||
                    (_sketchSelectionManager.getSelectedConstraints().isEmpty() &&
                     _sketchSelectionManager.getSelectedDimensions().isEmpty())) {
                showSketchPrimitiveMenu(e);
                pickValid = true;
            }
        }
        _propertiesPanel.updatePanel(_sketchSelectionManager.getSelectedPrimitives());
        getInteractor().notifyStateChanged();
        return pickValid;
    }

    /** Finishes a drag or point merge started by a press on a sketch entity.*/
    @Override
    public boolean mouseReleased(MouseEvent e) {
        // Like mouseClicked, a release without a press seen by this state is swallowed.
        if (!_mousePressed)
            return true;
        // The pressed flag is cleared here only for a release with a click count of zero;
        // otherwise it stays set for mouseClicked, which clears it.
        if (e.getClickCount() == 0)
            _mousePressed = false;
        // _dragged is still set during this pick, so pickSketchPrimitive leaves the dragged
        // primitive out of the pick lists and finds what lies under it, such as a point to merge
        // with.
        SketchPrimitive snappedSketchPrimitive = pickSketchPrimitive(e, 0.002);
        // The release position is snapped the same way as drag positions, so the journaled end
        // point matches the last dynamic update.
        SnapHandler.SnapResult result = getSketchStateHandler().getSnapHandler().
                getSnapInformation(e.getX(), e.getY(), null, null);
        DoubleVector coordinates2D = result.getCoordinates2D();

        // A release is only handled when the press armed it; otherwise false is returned and
        // nothing is journaled.
        if (_numClicks != 0) {
            _numClicks = 0;
            // _dragged is copied and reset before the branches, so a later press starts with the
            // start variants of the dynamic calls.
            boolean isDragged = _dragged;
            _dragged = false;

            // A dragged single dimension gets its final position set on the sketch; the early
            // return skips the primitive branches and the panel update.
            if (_sketchSelectionManager.getSelectedDimensions().size() == 1 && isDragged) {
                Vector<Constraint> dimensions = new Vector(_sketchSelectionManager.getSelectedDimensions());
                Constraint c = dimensions.elementAt(0);
                double[] currentPosition = coordinates2D.toDoubleArray();
                getSketch().setConstraintPosition(c, new DoubleVector(currentPosition));
                return true;
            }

            // The final ellipse values are read back from the primitive after the dynamic drag
            // stops and are journaled through setEllipse_2; a press on a handle without a drag
            // journals nothing, and the handle is cleared in both cases.
            if ( _selectedEllipsePointHandle != null) {
                if (isDragged) {
                    SketchController.stopDynamicDragging(getSketch());
                    EllipseSketchPrimitive ellipse = _selectedEllipsePointHandle.getEllipse();
                    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{ellipse,
                        new NeoDoubleArg(ellipse.getMajorRadius().getInternalValue()),
                        new NeoDoubleArg(ellipse.getMinorRadius().getInternalValue()),
                        new DoubleVectorArg(ellipse.getMajorAxis())};
                    getSketch().journalMethod("setEllipse_2", argsArray);
                }
                _selectedEllipsePointHandle = null;
            }
            else if (_currentPrimitive != null &&
                    _currentPrimitive instanceof PointSketchPrimitive &&
                    ! (_currentPrimitive instanceof OriginPointSketchPrimitive) && // Can't be merged
                    snappedSketchPrimitive != null &&
                    snappedSketchPrimitive instanceof PointSketchPrimitive &&
                    _currentPrimitive != snappedSketchPrimitive)
            {
                PointSketchPrimitive psp1 = (PointSketchPrimitive)_currentPrimitive;
                PointSketchPrimitive psp2 = (PointSketchPrimitive)snappedSketchPrimitive;
                // Points that already carry both a coincident and a concentric constraint are not
                // merged; the drag is then journaled as a plain translation below.
                if( ! getSketch().hasCoincidentAndConcentricConstraintBetweenPoints(psp1, psp2)) {
                    // Merge points
                    SketchController.mergePointsDynamically(getSketch(), psp1, psp2);
                    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{psp1, psp2};
                    getSketch().journalMethod("mergePoints", argsArray);
                    _sketchPrimitivesTranslated = false;
                }
                else if (isDragged && _sketchPrimitivesTranslated) {
                    SketchController.stopDynamicDragging(getSketch());
                    // The translation is the release point minus the press point; for example, a
                    // press at (1, 2) and a release at (4, 6) journal the vector (3, 4).
                    double[] start = _startPointOfDragging.toDoubleArray();
                    double[] end = coordinates2D.toDoubleArray();
                    DoubleVector translation = new DoubleVector(new double[]{
                            end[0] - start[0], end[1] - start[1]});
                    // With several primitives selected, the whole selection is translated;
                    // otherwise only _currentPrimitive is translated.
                    if (_sketchSelectionManager.getSelectedPrimitives().size() > 1) {
                        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
                                new NeoJournalObjectVectorArg(
                                        new Vector(_sketchSelectionManager.getSelectedPrimitives())),
                                new DoubleVectorArg(translation)};
                        getSketch().journalMethod("translateSketchPrimitives", argsArray);
                    } else if (_currentPrimitive != null) {
                        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
                                _currentPrimitive,
                                new DoubleVectorArg(translation)};
                        getSketch().journalMethod("translateSketchPrimitive", argsArray);
                    }
                    _sketchPrimitivesTranslated = false;
                }
            }
            else if (_sketchSelectionManager.getSelectedPrimitives().size() < 2 &&
                    _currentPrimitive != null &&
                    _currentPrimitive instanceof CircleSketchPrimitive) {
                if (isDragged) {
                    SketchController.stopDynamicDragging(getSketch());
                    CircleSketchPrimitive circle = (CircleSketchPrimitive)_currentPrimitive;
                    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{circle,
                        new NeoDoubleArg(circle.getRadius().getInternalValue())};
                    getSketch().journalMethod("setCircleRadius_2", argsArray);
                }
            }
            else if (_sketchSelectionManager.getSelectedPrimitives().size() < 2 &&
                    _currentPrimitive != null &&
                    _currentPrimitive instanceof CircularArcSketchPrimitive) {
                // A single arc that was dragged is journaled with the release coordinates, not
                // with a read-back value as the circle is.
                if (isDragged) {
                    SketchController.stopDynamicDragging(getSketch());
                    CircularArcSketchPrimitive arc = (CircularArcSketchPrimitive)_currentPrimitive;
                    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{arc,
                        new DoubleVectorArg(coordinates2D)};
                    getSketch().journalMethod("modifyCircularArc", argsArray);
                }
            }
            else if (isDragged && _sketchPrimitivesTranslated) {
                SketchController.stopDynamicDragging(getSketch());
                double[] start = _startPointOfDragging.toDoubleArray();
                double[] end = coordinates2D.toDoubleArray();
                DoubleVector translation = new DoubleVector(new double[]{
                        end[0] - start[0], end[1] - start[1]});
                if (_sketchSelectionManager.getSelectedPrimitives().size() > 1) {
                    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
                            new NeoJournalObjectVectorArg(
                                    new Vector(_sketchSelectionManager.getSelectedPrimitives())),
                            new DoubleVectorArg(translation)};
                    getSketch().journalMethod("translateSketchPrimitives", argsArray);
                } else if (_currentPrimitive != null) {
                    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
                            _currentPrimitive,
                            new DoubleVectorArg(translation)};
                    getSketch().journalMethod("translateSketchPrimitive", argsArray);
                }
                _sketchPrimitivesTranslated = false;
            }
            _propertiesPanel.updatePanel(_sketchSelectionManager.getSelectedPrimitives());
        } else
            return false;
        return true;
    }

    @Override
    public boolean mouseMoved(MouseEvent e) {
        // Hover highlighting runs only while no press is armed and nothing is being dragged.
        if (_numClicks == 0 && ! _dragged) {
            // Hover picks use the same order as a press: constraint, then primitive, then
            // dimension. The first entity found that is not already selected is highlighted
            // together with the selection, and true is returned.
            Constraint c = pickConstraint(e);
            if (c != null) {
                Vector<Constraint> constraints = new Vector(_sketchSelectionManager.getSelectedConstraints());
                if (!constraints.contains(c)) {
                    constraints.add(c);
                    _sketchSelectionManager.highlightConstraints(constraints);
                    // Hovering a constraint also highlights the primitives it constrains.
                    _sketchSelectionManager.highlightSketchPrimitives(new Vector(c.getPrimitives()));
                    return true;
                }
            }
            SketchPrimitive p = pickSketchPrimitive(e, 0.002);
            if (p != null) {
                Vector<SketchPrimitive> primitives = new Vector(_sketchSelectionManager.getSelectedPrimitives());
                // An already selected primitive under the cursor adds nothing new, so the checks
                // fall through to the dimension pick and then to the reset below.
                if (!primitives.contains(p)) {
                    primitives.add(p);
                    _sketchSelectionManager.highlightSketchPrimitives(primitives);
                    return true;
                }
            }
            c = pickDimension(e);
            if (c != null) {
                Vector<Constraint> constraints = new Vector(_sketchSelectionManager.getSelectedConstraints());
                if (!constraints.contains(c)) {
                    constraints.add(c);
                    _sketchSelectionManager.highlightConstraints(constraints);
                    _sketchSelectionManager.highlightSketchPrimitives(new Vector(c.getPrimitives()));
                    return true;
                }
            }

            // Nothing new is hovered, so the highlight is reset to the current selection, with
            // dimensions shown together with constraints and their primitives.
            Vector<SketchPrimitive> primitives = _sketchSelectionManager.allHighlightedPrimitives();
            _sketchSelectionManager.highlightSketchPrimitives(primitives);
            Vector<Constraint> constraints = new Vector(_sketchSelectionManager.getSelectedConstraints());
            constraints.addAll(_sketchSelectionManager.getSelectedDimensions());
            _sketchSelectionManager.highlightConstraints(constraints);
        }
        // False is returned whenever no new entity was highlighted, including while a drag is
        // armed.
        return false;
    }

    @Override
    public boolean mouseDragged(MouseEvent e) {
        // A drag without a press seen by this state is swallowed.
        if (!_mousePressed)
            return true;
        // Right and middle drags disarm the press by zeroing _numClicks, so the following release
        // returns false and journals nothing.
        if( (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK ||
                (e.getModifiers() & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK ) {
            _numClicks = 0;
            return false;
        }
        if( _numClicks != 0 ) {
            SnapHandler.SnapResult result = getSketchStateHandler().getSnapHandler().
                    getSnapInformation(e.getX(), e.getY(), null, null);
            // Drag positions are snapped, so moved geometry follows the snap rules while it is
            // dragged.
            DoubleVector coordinates2D = result.getCoordinates2D();
            if (_selectedEllipsePointHandle != null) {
                _selectedEllipsePointHandle.modifyEllipse(coordinates2D);
                _sketchPrimitivesTranslated = false;
            }
            else if (_currentPrimitive != null) {
                // Puts back a primitive that a Ctrl press just deselected, so the primitive being
                // dragged is always part of the selection.
                if(! _sketchSelectionManager.getSelectedPrimitives().contains(_currentPrimitive)) {
                    _sketchSelectionManager.selectPrimitive(_currentPrimitive);
                }
                // The vector runs from _startPoint to the cursor; circle and arc edits move
                // _startPoint each step, while translations keep the press point.
                double[] start = _startPoint.toDoubleArray();
                double[] end = coordinates2D.toDoubleArray();
                DoubleVector translation = new DoubleVector(new double[]{
                        end[0] - start[0], end[1] - start[1]});
                // A single selected circle is resized rather than moved;
                // _sketchPrimitivesTranslated is cleared so the release journals a radius instead
                // of a translation.
                if (_sketchSelectionManager.getSelectedPrimitives().size() < 2 &&
                        _currentPrimitive instanceof CircleSketchPrimitive) {
                    CircleSketchPrimitive csp = (CircleSketchPrimitive)_currentPrimitive;
                    if (! _dragged)
                        SketchController.startDynamicModificationOfCircleRadius( getSketch(), csp, coordinates2D);
                    else
                        SketchController.modifyCircleRadius(getSketch(), coordinates2D);
                    _sketchPrimitivesTranslated = false;
                    _startPoint = coordinates2D;
                }
                else if (_sketchSelectionManager.getSelectedPrimitives().size() < 2 &&
                        _currentPrimitive instanceof CircularArcSketchPrimitive) {
                    CircularArcSketchPrimitive csp = (CircularArcSketchPrimitive)_currentPrimitive;
                    if (! _dragged)
                        SketchController.startDynamicModificationOfCircularArc( getSketch(), csp, coordinates2D);
                    else
                        SketchController.modifyCircularArc(getSketch(), coordinates2D);
                    _sketchPrimitivesTranslated = false;
                    _startPoint = coordinates2D;
                }
                else {
                    // Whether a translation is allowed is decided once, on the first drag event.
                    if (! _dragged) {
                        _sketchPrimitivesTranslated = true;

                        Vector<SketchPrimitive> sps = new Vector();
                        sps.addAll(_sketchSelectionManager.getSelectedPrimitives());
                        // A multiple selection containing splines or Parasolid primitives is not dragged
                        if (_sketchSelectionManager.getSelectedPrimitives().size() > 1) {
                            for( SketchPrimitive sp : sps ) {
                                if(sp instanceof SplineSketchPrimitive ||
                                        sp instanceof ParasolidSketchPrimitive) {
                                    _sketchPrimitivesTranslated = false;
                                    break;
                                }
                            }
                        }
                        // The first event starts the dynamic drag with its own vector, and later
                        // events only replace the vector.
                        if (_sketchPrimitivesTranslated) {
                            SketchController.startDynamicDragging( getSketch(), sps, translation);
                        }
                    }
                    // Because _startPoint stays at the press point here, each vector is
                    // cumulative; for example, drags at (1, 0) and then (2, 0) after a press at
                    // (0, 0) send (1, 0) and then (2, 0).
                    if (_dragged && _sketchPrimitivesTranslated)
                        SketchController.setTranslationVector(getSketch(), translation);
                }
                _propertiesPanel.updatePanel(_sketchSelectionManager.getSelectedPrimitives());
            }
            else if (_sketchSelectionManager.getSelectedDimensions().size() == 1) {
                Vector<Constraint> dimensions = new Vector(_sketchSelectionManager.getSelectedDimensions());
                Constraint c = dimensions.elementAt(0);
                SketchController.modifyDimensionTransientPosition(getSketch(), c, coordinates2D);
            }

            // Set after the first processed event, so all later events use the update calls.
            _dragged = true;
            return true;
        }
        return false;
    }

    @Override
    public void leaveState() {
        // Stops the panel refresh and closes the panel created in enterState, then clears the
        // sketch and inherited selections.
        getSketch().getChangedObservable().deleteObserver(_changedObserver);
        _propertiesPanel.close();
        _sketchSelectionManager.clearSelectedPrimitives();
        _sketchSelectionManager.clearSelectedDimensions();
        _sketchSelectionManager.clearSelectedConstraints();
        setSelectedEdges(new Vector<Edge>());
        setSelectedFaces(new Vector<Face>());
        setSelectedSketchPrimitives(new Vector<SketchPrimitive>());
        setSelectedSketchPrimitives3D(new Vector<SketchPrimitive3D>());
    }

    /**
     * Returns one properties action whose lookup holds every selected edge, or an empty list when
     * no edge is selected; SystemAction.get returns a shared action instance, so the lookup set
     * here replaces the one it held before.
     */
    private Collection<CadModelAction> getEdgeActions() {
        Collection<CadModelAction> topologicalEntityActions =
                new Vector<CadModelAction>();
        Collection<Edge> selectedEdges = getSelectedEdges();
        if( selectedEdges.size() > 0 ) {
            CadModelAction action = SystemAction.get(EdgePropertiesAction.class);
            topologicalEntityActions.add(action);
            InstanceContent cont = new InstanceContent();
            AbstractLookup lookup = new AbstractLookup(cont);
            for(Edge e : selectedEdges)
                cont.add(e);
            action.setCadLookup(lookup);
        }
        return topologicalEntityActions;
    }

    /**
     * Same pattern as getEdgeActions, over the selected faces.
     */
    private Collection<CadModelAction> getFaceActions() {
        Collection<CadModelAction> topologicalEntityActions =
                new Vector<CadModelAction>();
        Collection<Face> selectedFaces = getSelectedFaces();
        if( selectedFaces.size() > 0 ) {
            CadModelAction action = SystemAction.get(FacePropertiesAction.class);
            topologicalEntityActions.add(action);
            InstanceContent cont = new InstanceContent();
            AbstractLookup lookup = new AbstractLookup(cont);
            for(Face f : selectedFaces)
                cont.add(f);
            action.setCadLookup(lookup);
        }
        return topologicalEntityActions;
    }

    /**
     * Same pattern as getEdgeActions, over the selected vertices.
     */
    private Collection<CadModelAction> getVertexActions() {
        Collection<CadModelAction> topologicalEntityActions =
                new Vector<CadModelAction>();
        Collection<Vertex> selectedVertices = getSelectedVertices();
        if( selectedVertices.size() > 0 ) {
            CadModelAction action = SystemAction.get(VertexPropertiesAction.class);
            topologicalEntityActions.add(action);
            InstanceContent cont = new InstanceContent();
            AbstractLookup lookup = new AbstractLookup(cont);
            for(Vertex v : selectedVertices)
                cont.add(v);
            action.setCadLookup(lookup);
        }
        return topologicalEntityActions;
    }

    @Override
    public void showSketchPrimitiveMenu(MouseEvent e) {
        JPopupMenu mainMenu;
        // A LinkedHashSet keeps the selection order and drops projected primitives that are
        // already selected.
        Set<SketchPrimitive> selectedPrimitives = new LinkedHashSet(_sketchSelectionManager.getSelectedPrimitives());

        // Primitives projected from selected edges, primitives of other sketches, 3D primitives
        // and faces are added, so the menu offers constraints between sketch geometry and outside
        // geometry.
        if (selectedPrimitives.size() > 0 ||
                getSelectedEdges().size() > 0 || getSelectedSketchPrimitives().size() > 0 ||
                    getSelectedSketchPrimitives3D().size() > 0 || getSelectedFaces().size() > 0) {
            // Add sketch primitives projected from the selected geometry
            Collection<Edge> selectedEdges = getSelectedEdges();
            Collection<SketchPrimitive> outsideSketchPrimitives = getSelectedSketchPrimitives();
            Collection<SketchPrimitive3D> outsideSketchPrimitives3D = getSelectedSketchPrimitives3D();
            Collection<Face> selectedFaces = getSelectedFaces();
            Collection<SketchPrimitive> edgePrimitives = getSketch().getProjectedSketchPrimitives(selectedEdges,
                    selectedPrimitives, outsideSketchPrimitives, outsideSketchPrimitives3D, selectedFaces);
            for (SketchPrimitive sp: edgePrimitives) {
                selectedPrimitives.add(sp);
            }
        }

        if (selectedPrimitives.size() > 0) {
            // The action manager works out which constraint, dimension and primitive actions apply
            // to the combined set.
            _actionsManager.setSelectedPrimitives(selectedPrimitives);
            Collection<CadModelActionBase> constraintActions = _actionsManager.getValidConstraints();
            Collection<CadModelActionBase> dimensionActions = _actionsManager.getValidDimensions();
            Collection<CadModelActionBase> sketchPrimitiveActions =
                    _actionsManager.getValidActions();
            Collection<CadModelAction> edgeActions = getEdgeActions();
            Collection<CadModelAction> faceActions = getFaceActions();
            Collection<CadModelAction> vertexActions = getVertexActions();

            mainMenu = new JPopupMenu();
            // The select-other item is added first; the header label inserted at index 0 later
            // ends up above it.
            mainMenu.add( getSelectOtherMenuItem(_currentPickedEntity, SelectOtherSketch2DAction.class) );

            if (constraintActions.size() > 0) {
                mainMenu.add(new JLabel(String.format(LABEL_FORM,CONSTRAINTS_LABEL)));
                for(CadModelActionBase action : constraintActions)
                    mainMenu.add(action.getMenuPresenter());
                mainMenu.add(new JSeparator());
            }
            if (dimensionActions.size() > 0) {
                mainMenu.add(new JLabel(String.format(LABEL_FORM,DIMENSIONS_LABEL)));
                for(CadModelActionBase action : dimensionActions)
                    mainMenu.add(action.getMenuPresenter());
                mainMenu.add(new JSeparator());
            }
            if (sketchPrimitiveActions.size() > 0) {
                for(CadModelActionBase action : sketchPrimitiveActions)
                    mainMenu.add(action.getMenuPresenter());
            }
            if (edgeActions.size() > 0) {
                mainMenu.add(new JSeparator());
                String txt = Edge_Actions;
                JLabel lab = new JLabel(String.format(LABEL_FORM,txt));
                mainMenu.add(lab);
                for(CadModelActionBase action : edgeActions)
                    mainMenu.add(action.getMenuPresenter());
            }
            if (faceActions.size() > 0) {
                mainMenu.add(new JSeparator());
                String txt = Face_Actions;
                JLabel lab = new JLabel(String.format(LABEL_FORM,txt));
                mainMenu.add(lab);
                for(CadModelActionBase action : faceActions)
                    mainMenu.add(action.getMenuPresenter());
            }
            if (vertexActions.size() > 0) {
                mainMenu.add(new JSeparator());
                String txt = Vertex_Actions;
                JLabel lab = new JLabel(String.format(LABEL_FORM,txt));
                mainMenu.add(lab);
                for(CadModelActionBase action : vertexActions)
                    mainMenu.add(action.getMenuPresenter());
            }

            // The header shows the primitive's own text for a single primitive, or the
            // multiple-primitives text otherwise; the tooltip always lists every presentation
            // name.
            String txt = null;
            if (selectedPrimitives.size() == 1)
                txt = selectedPrimitives.iterator().next().toString();
            else
                txt = MULTIPLE_PRIMITIVES;
            JLabel lab = new JLabel(String.format(LABEL_FORM,txt));
            Vector<String> names = new Vector();
            for(SketchPrimitive p : selectedPrimitives)
                names.add(p.getPresentationName());
            lab.setToolTipText(names.toString());
            mainMenu.insert(lab, 0);
        } else
            mainMenu = new JPopupMenu();

        // Hide items are offered only when exactly one face is selected.
        if( 1 == getSelectedFaces().size() ) {
            Vector<JMenuItem> mItems = getHideMenuItems(getSelectedFaces());
            if( mItems.size() > 0 ) {
                mainMenu.add(new JSeparator());
                for(JMenuItem mItem : mItems) {
                    mainMenu.add(mItem);
                }
            }
        }
        // An empty menu is not shown.
        if (mainMenu.getComponentCount() > 0)
            mainMenu.show(getScene().getRenderWindow(), e.getX(), e.getY());
    }

    /** This method creates the popup menu containing the actions which can be
     * performed on the picked constraint primitive.
     * @param e the mouse event used to obtain the point at which the pick occurred
     */
    public void showConstraintActions(MouseEvent e,
                           Collection<Constraint> selectedConstraints) {
        // Unlike the primitive menu, this one is shown even when no action applies, then holding
        // only its header label.
        _actionsManager.setSelectedConstraints(selectedConstraints);
        Collection<CadModelActionBase> constraintActions = _actionsManager.getValidConstraintActions();
        JPopupMenu mainMenu = new JPopupMenu();
        if (constraintActions.size() > 0) {
            for(CadModelActionBase action : constraintActions)
                mainMenu.add(action.getMenuPresenter());
        }
        String txt = null;
        if (selectedConstraints.size() == 1)
            txt = selectedConstraints.iterator().next().toString();
        else
            txt = MULTIPLE_CONSTRAINTS;
        JLabel lab = new JLabel(String.format(LABEL_FORM,txt));
        Vector<String> names = new Vector();
        for(Constraint c : selectedConstraints)
            names.add(c.getPresentationName());
        lab.setToolTipText(names.toString());
        mainMenu.insert(lab, 0);
        mainMenu.show(getScene().getRenderWindow(), e.getX(), e.getY());
    }

    @Override
    public SketchEntityPropertiesPanel getPropertiesPanel() {
        return _propertiesPanel;
    }

    private PointSketchPrimitive pickPointSketchPrimitive(int ex, int ey, double pickTolerance) {
        // The handler's pick list is copied, so removing the dragged point does not change the
        // list the handler keeps.
        Vector<String> pickList = new Vector(getSketchStateHandler().getPointPickList());

        // During a drag the dragged point is excluded, so the pick returns the point underneath
        // it, which mouseReleased uses as the merge target.
        if (_currentPrimitive != null && _currentPrimitive instanceof PointSketchPrimitive &&
                _dragged) {
            pickList.remove(_currentPrimitive.getObjectKeyAsString());
        }

        PointSketchPrimitive pickedSketchPrimitive = null;
        if (!pickList.isEmpty()) {
            SelectTool selectTool = getScene().getDrawableScene().getSelectTool();
            PickResult result = selectTool.pickCell(ex, ey, pickTolerance, pickList);
            if (result != null && result.getPickedNode() != null) {
                // The picked node name is the primitive's object key, which the primitive manager
                // maps back to the primitive.
                pickedSketchPrimitive = (PointSketchPrimitive)
                        getSketch().getSketchPrimitiveManager().getSketchPrimitive(
                        result.getNodeName());
            }
        }
        return pickedSketchPrimitive;
    }

    /**
     * Returns the SketchPrimitive at the given location.
     * Currently, not figuring out the intersection of
     * the pick line with any of these entities.
     * Just taking the first one
     * that is found in pick list.
     * @param e        the mouse event at which the pick should occur.
     * @param pickTolerance
     * @return SketchPrimitive Sketch primitive at the input pixel location.
     */
    @Override
    protected SketchPrimitive pickSketchPrimitive(MouseEvent e, double pickTolerance) {
        SketchPrimitive pickedSketchPrimitive = null;
        // Points are tried before curves when point selection is on, so a point at a curve's end
        // wins the pick.
        if (pointSketchPrimitiveSelectMode() != 0)
           pickedSketchPrimitive = pickPointSketchPrimitive(e.getX(), e.getY(), pickTolerance);
        if (pickedSketchPrimitive == null &&
                wireSketchPrimitiveSelectMode() != 0) {
            Vector<String> pickList = new Vector(getSketchStateHandler().getCurvePrimitivePickList());
            // As for points, a dragged primitive is left out so the pick finds what lies under it.
            if (_dragged && _currentPrimitive != null) {
                pickList.remove(_currentPrimitive.getObjectKeyAsString());
            }

            // An empty curve pick list returns null at once, without a pick.
            if (pickList.isEmpty()) {
                return null;
            }
            SelectTool selectTool = getScene().getDrawableScene().getSelectTool();
            PickResult result = selectTool.pickCell(e.getX(), e.getY(), pickTolerance, pickList);
            if (result != null && result.getPickedNode() != null) {
                pickedSketchPrimitive = getSketch().getSketchPrimitiveManager().getSketchPrimitive(result.getNodeName());
                }
            }
        return pickedSketchPrimitive;
    }

    /**
     * Returns the Constraint at the given location.
     * @param e        the mouse event at which the pick should occur.
     * @return Constraint Sketch Constraint at the input pixel location.
     */
    private Constraint pickConstraint(MouseEvent e) {
        // Constraints are pickable only when the model's select-constraint setting is on;
        // otherwise null is returned.
        boolean selectConstraint = getSketch().getModel().getSelectConstraint();
        if (selectConstraint){
            Vector<String> pickList = getSketchStateHandler().getConstraintPickList();
            if (pickList.isEmpty()) {
                return null;
            }
            SelectTool selectTool = getScene().getDrawableScene().getSelectTool();
            PickResult result = selectTool.pickNode2D(e.getX(), e.getY(), pickList);
            Constraint pickedConstraint = null;
            if (result != null && result.getPickedNode() != null) {
                    // Extract constraint's object key from the picked node name
                int index = result.getNodeName().lastIndexOf('_');
                String constraintKey = result.getNodeName().substring(0, index);
                pickedConstraint = getSketch().getConstraintManager().getConstraint(constraintKey);
                }
            return pickedConstraint;
            }
        return null;
        }

    /**
     * Returns the Constraint at the given location.
     * @param e        the mouse event at which the pick should occur.
     * @return Constraint Sketch Dimension Constraint at the input pixel location.
     */
    private Constraint pickDimension(MouseEvent e) {
        boolean selectDimension = getSketch().getModel().getSelectDimension();
        if (selectDimension) {
            Vector<String> pickList = getSketchStateHandler().getDimensionPickList();
            if (pickList.isEmpty()) {
                return null;
            }
            SelectTool selectTool = getScene().getDrawableScene().getSelectTool();
            PickResult result = selectTool.pickNode2D(e.getX(), e.getY(), pickList);
            // When the 2D node pick finds nothing, a cell pick with the 0.002 tolerance is tried,
            // so the dimension's drawn lines can be hit too.
            if (result == null)
                result = selectTool.pickCell(e.getX(), e.getY(), 0.002, pickList);
            Constraint pickedConstraint = null;
            if (result != null && result.getPickedNode() != null) {
                    // Extract constraint's object key from the picked node name
                int index = result.getNodeName().lastIndexOf('_');
                String constraintKey = result.getNodeName().substring(0, index);
                pickedConstraint = getSketch().getConstraintManager().getConstraint(constraintKey);
            }
            return pickedConstraint;
        }
        return null;
    }


    /**
     * Returns the EllipsePointHandle at the given location.
     * @return EllipsePointHandle Point handle of a Sketch ellipse at the input pixel location.
     */
    private EllipsePointHandle pickEllipsePointHandle(int ex, int ey, double pickTolerance) {
        Vector<String> pickList = new Vector(getSketchStateHandler().getEllipseHandlesPickList());

        EllipsePointHandle pickedHandle = null;
        if (!pickList.isEmpty()) {
            SelectTool selectTool = getScene().getDrawableScene().getSelectTool();
            PickResult result = selectTool.pickCell(ex, ey, pickTolerance, pickList);
            if (result != null && result.getPickedNode() != null) {
                // The node name holds the ellipse key before its last underscore and the handle
                // index after it; for example, "e_2" gives key "e" and handle 2.
                int index = result.getNodeName().lastIndexOf('_');
                String key = result.getNodeName().substring(0, index);

                EllipseSketchPrimitive p = (EllipseSketchPrimitive)
                        getSketch().getSketchPrimitiveManager().getSketchPrimitive(key);
                String handleIndex = result.getNodeName().substring(index+1,
                        result.getNodeName().length());
                int indexOfEllipseHandle = (Integer.valueOf(handleIndex)).intValue();

                pickedHandle = new EllipsePointHandle(p, indexOfEllipseHandle);
            }
        }
        return pickedHandle;
    }

    /**
     * Builds the list used by rubber-band selection: points only when point selection is on and
     * isOrphan() is true, other primitives only when wire selection is on.
     */
    private Vector<String> getPrimitivePickList() {
        Vector<String> pickList = new Vector<String>();
        Collection<SketchPrimitive> primitives = getSketch().getSketchPrimitiveManager().getSketchPrimitives();
        for (SketchPrimitive primitive : primitives) {
            if (primitive instanceof PointSketchPrimitive) {
                if (pointSketchPrimitiveSelectMode() == 0)
                    continue;
                PointSketchPrimitive point = (PointSketchPrimitive) primitive;
                if (! point.isOrphan())
                    continue;
            }
            else {
                if (wireSketchPrimitiveSelectMode() == 0)
                    continue;
            }
            String objectKey = primitive.getObjectKeyAsString();
            pickList.add(objectKey);
        }
        return pickList;
    }

    /**
     * Picks the primitives that lie within the given selection box and selects
     * them.
     */
    @Override
    public boolean rubberBoxSelected(double xmin, double xmax, double ymin,
            double ymax, int modifiers) {
        // The box is passed to pickZone as four corners in order (xmin, ymin), (xmin, ymax),
        // (xmax, ymax), (xmax, ymin), flattened into x, y pairs.
        DoubleVector points = new DoubleVector();
        points.add(xmin);
        points.add(ymin);
        points.add(xmin);
        points.add(ymax);
        points.add(xmax);
        points.add(ymax);
        points.add(xmax);
        points.add(ymin);
        // The modifiers here are tested against the extended CTRL_DOWN_MASK, while the mouse
        // handlers test getModifiers() against CTRL_MASK.
        boolean ctrlPressed = (modifiers & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK;
        // Without Ctrl only the sketch selection is cleared before picking; the superclass call at
        // the end handles the rest of the selection.
        if(! ctrlPressed)
            clearSketchSelection();

        Vector<String> pickList = getPrimitivePickList();
        if (!pickList.isEmpty()) {
            SelectTool selectTool = getScene().getDrawableScene().getSelectTool();
            Collection<PickResult> results = selectTool.pickZone(points, false, "", pickList);
            if (results != null && !results.isEmpty()) {
                Vector<SketchPrimitive> pickedSketchPrimitives = new Vector<SketchPrimitive>();
                SketchPrimitive pickedSketchPrimitive;
                for (Iterator i = results.iterator(); i.hasNext();) {
                    PickResult pick = (PickResult) i.next();
                    pickedSketchPrimitive = getSketch().getSketchPrimitiveManager().getSketchPrimitive(pick.getNodeName());
                    pickedSketchPrimitives.add(pickedSketchPrimitive);
                }
                // Picked primitives are added to what remains selected, so a Ctrl box extends the
                // selection.
                _sketchSelectionManager.selectPrimitives(pickedSketchPrimitives);
            }
            _propertiesPanel.updatePanel(_sketchSelectionManager.getSelectedPrimitives());
            getInteractor().notifyStateChanged();
        }
        // The superclass also sees the box, so entities other than sketch primitives can be
        // selected by it.
        super.rubberBoxSelected(xmin, xmax, ymin, ymax, modifiers);
        return true;
    }

    /**
     * Picks the primitives that lie within the given selection zone and selects
     * them.
     */
    @Override
    public boolean rubberZoneSelected(DoubleVector points, int modifiers) {
        boolean ctrlPressed = (modifiers & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK;
        if(! ctrlPressed) {
            _sketchSelectionManager.clearSelectedConstraints();
            _sketchSelectionManager.clearSelectedDimensions();
            _sketchSelectionManager.clearSelectedPrimitives();
        }

        // Unlike the box, the zone arrives in view coordinates and is converted to display
        // coordinates before pickZone.
        DoubleVector displayPts = convertViewPointsToDisplay(points);
        Vector<String> pickList = getPrimitivePickList();

        if (!pickList.isEmpty()) {
            SelectTool selectTool = getScene().getDrawableScene().getSelectTool();
            Collection<PickResult> results = selectTool.pickZone(displayPts, false, "", pickList);
            if ((results != null) &&
                    (! results.isEmpty())) {
                Vector<SketchPrimitive> pickedSketchPrimitives = new Vector<SketchPrimitive>();
                SketchPrimitive pickedSketchPrimitive;
                for (Iterator i = results.iterator(); i.hasNext();) {
                    PickResult pickResult = (PickResult) i.next();
                    pickedSketchPrimitive = getSketch().getSketchPrimitiveManager().getSketchPrimitive(pickResult.getNodeName());
                    pickedSketchPrimitives.add(pickedSketchPrimitive);
                }
                _sketchSelectionManager.selectPrimitives(pickedSketchPrimitives);
            }
            _propertiesPanel.updatePanel(_sketchSelectionManager.getSelectedPrimitives());
            getInteractor().notifyStateChanged();
        }

        super.rubberZoneSelected(points, modifiers);
        return true;
    }

    /**
     * ctrl+z. Undo.
     * ctrl+y or ctrl+shift+z. Redo.
     * delete. Deletes the selection.
     */
    @Override
    public boolean keyPressed(KeyEvent e) {
        // Modifiers must match exactly, so Ctrl+Shift+Z does not match this undo test and falls
        // through to redo.
        if (isHotKey(e, KeyEvent.VK_Z, InputEvent.CTRL_MASK)) {
            getSketch().undo();
            return true;
        } else if( isHotKey(e, KeyEvent.VK_Y, InputEvent.CTRL_MASK) ||
                isHotKey(e, KeyEvent.VK_Z, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK) ) {
            getSketch().redo();
            return true;
        } else if (isHotKey(e, KeyEvent.VK_DELETE, 0)) {
            // Delete removes the selection; any other key goes to the superclass.
            delete();
            return true;
        }
        return super.keyPressed(e);
    }

    private boolean isHotKey(KeyEvent e, int hotKey, int hotKeyModifiers) {
        // A zero key code never matches, and the event's modifiers must equal hotKeyModifiers
        // exactly, with no extra keys held.
        if( hotKey != 0 )
            return e.getKeyCode() == hotKey && e.getModifiers() == hotKeyModifiers;
        return false;
    }

    /** Deletes the selected primitives, constraints and dimensions.
     */
    private void delete() {
        // Each list is filtered by isDimension, so only plain constraints are deleted from the
        // constraint list and only dimensions from the dimension list.
        Collection<Constraint> constraints = _sketchSelectionManager.getSelectedConstraints();
        for (Constraint c : constraints) {
            if( ! c.isDimension())
                getSketch().deleteConstraint(c);
        }
        Collection<Constraint> dimensions = _sketchSelectionManager.getSelectedDimensions();
        for (Constraint c : dimensions) {
            if(c.isDimension())
                getSketch().deleteConstraint(c);
        }

        // Entities
        Collection<SketchPrimitive> primitives = _sketchSelectionManager.getSelectedPrimitives();
        Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>();
        for ( SketchPrimitive sp : primitives ) {
            // Primitives that are not deletable and origin points stay in the sketch; the call is
            // skipped when nothing is left.
            if(sp.isDeletable() && ! (sp instanceof OriginPointSketchPrimitive) )
                prims.add(sp);
        }
        if (prims.size()>0) {
            getSketch().deleteSketchPrimitives(prims);
        }
        // The selection is cleared afterwards, which also drops any entries that were skipped
        // above.
        _sketchSelectionManager.clearSelectedPrimitives();
        _sketchSelectionManager.clearSelectedConstraints();
        _sketchSelectionManager.clearSelectedDimensions();
    }

    /**
     * Builds the dialog over the constraint's dimension panel; mousePressed shows it on a double
     * click on a dimension.
     */
    protected BasicDialog createDimensionDialog(Constraint constraint) {
        return new DimensionDialog(constraint.getDimensionPanel());
    }

    private class SketchChangedObserver extends NeoObserver {

        @Override
        public void update( NeoSubject obj, Object obj1) {
            // Property panel updates run on the event dispatch thread
            EdtUtils.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // When the only selected primitive is no longer in the sketch, for example
                    // after it was deleted or an undo, the panel is emptied instead of showing it.
                    if (_sketchSelectionManager.getSelectedPrimitives().size() == 1) {
                        SketchPrimitive sp = null;
                        // The loop simply takes the single element of the selection.
                        for (SketchPrimitive s : _sketchSelectionManager.getSelectedPrimitives()) {
                            sp = s;
                        }
                        if (!getSketch().getSketchPrimitiveManager().getSketchPrimitives().contains(sp)) {
                            _propertiesPanel.updatePanel(new Vector<SketchPrimitive>());
                        } else {
                            _propertiesPanel.updatePanel(_sketchSelectionManager.getSelectedPrimitives());
                        }
                    } else {
                        _propertiesPanel.updatePanel(_sketchSelectionManager.getSelectedPrimitives());
                    }
                    getInteractor().notifyStateChanged();
                }
            });
        }
    }

    /** Adds the given topological entity to the current selection if it is not
     * selected else removes it.
     * @param primitive the topological entity to be selected
     */
    @Override
    public void toggleTopologicalEntity(Localizable primitive) {
        // Sketch primitives toggle in the sketch selection and become, or stop being, the
        // primitive to drag; other entities go to the superclass and clear _currentPrimitive.
        if (primitive instanceof SketchPrimitive) {
            if (_sketchSelectionManager.getSelectedPrimitives().contains(primitive)) {
                _sketchSelectionManager.deSelectPrimitive((SketchPrimitive) primitive);
                _currentPrimitive = null;
            } else {
                _sketchSelectionManager.selectPrimitive((SketchPrimitive) primitive);
                _currentPrimitive = (SketchPrimitive) primitive;
            }
        } else {
            super.toggleTopologicalEntity(primitive);
            _currentPrimitive = null;
        }
    }

    /** Gathers the sketch primitives and other entities picked at the mouse position.
     * @param e the mouse event at which the pick should occur
     */
    @Override
    protected Vector<Localizable> getPickedEntitiesForDepthSelector(MouseEvent e) {
        Vector<SketchPrimitive> pickedEntities = new Vector();
        SelectTool select = getScene().getDrawableScene().getSelectTool();
        // Without a drawing handler no picks are made, and the superclass entities are skipped
        // too, so an empty list is returned.
        SketchDrawingHandler drawingHandler = getSketch().hasDrawableHandler();
        Vector<Localizable> cadPicks = new Vector();
        if (drawingHandler != null) {
            Vector<String> curvePickList = new Vector();
            if (wireSketchPrimitiveSelectMode() != 0)
                curvePickList.addAll(drawingHandler.getCurvePickList());
            if (pointSketchPrimitiveSelectMode() != 0)
                curvePickList.addAll(drawingHandler.getPointPickList());
            ArrayList<String> pickList = new ArrayList(curvePickList);
            if (!pickList.isEmpty()) {
                // The depth selector picks every cell under the cursor with a wider 0.008
                // tolerance, instead of taking a single hit.
                Collection<PickResult> results = select.pickCells(e.getX(), e.getY(),
                        0.008, "", pickList);
                SketchPrimitive pickedSketchPrimitive;
                for (PickResult pickResult : results) {
                    pickedSketchPrimitive = getSketch().getSketchPrimitiveManager().
                            getSketchPrimitive(pickResult.getNodeName());
                    pickedEntities.add(pickedSketchPrimitive);
                }
            }

            // Sketch primitives come first in the list, followed by the entities the superclass
            // picks.
            cadPicks.addAll((Collection<Localizable>)(Collection<?>) pickedEntities);
            cadPicks.addAll(super.getPickedEntitiesForDepthSelector(e));
        }

        return (cadPicks);
    }

    /**
     * Clears only the sketch selection; edges, faces and other inherited selections are left
     * alone.
     */
    public void clearSketchSelection() {
        _sketchSelectionManager.clearSelectedConstraints();
        _sketchSelectionManager.clearSelectedDimensions();
        _sketchSelectionManager.clearSelectedPrimitives();
    }
    /** Clears the sketch selection and then the rest of the selection.
     */
    @Override
    public void clearSelectionInDepthSelector() {
        clearSketchSelection();
        super.clearSelectionInDepthSelector();
    }

    /**
     * Highlights the sketch primitive focused in the depth selector list.
     * @param finalCadPicks
     * @param selectedIndex
     */
    @Override
    public void highLightFocussedEntityInDepthSelector(final Vector<Localizable> finalCadPicks, final int selectedIndex) {
        // A valid index focuses that entry when it is a sketch primitive; any other index clears
        // the focus highlight.
        if( selectedIndex >= 0 && selectedIndex < finalCadPicks.size() ) {
            Localizable obj = finalCadPicks.elementAt(selectedIndex);
            if (obj instanceof SketchPrimitive) {
                SketchPrimitive primitive = (SketchPrimitive)finalCadPicks.elementAt(selectedIndex);
                Vector<SketchPrimitive> p = new Vector();
                p.add(primitive);
                _sketchSelectionManager.highlightFocusSketchPrimitives(p);
            }
        }
        else {
            Vector<SketchPrimitive> p = new Vector();
            _sketchSelectionManager.highlightFocusSketchPrimitives(p);
        }
        super.highLightFocussedEntityInDepthSelector(finalCadPicks, selectedIndex);
    }

    /** Called when given mouse event is right click and the depth selector is visible.
     * @param event
     */
    @Override
    protected void showMenuOnRightClickInDepthSelectorMode( MouseEvent event) {
        showSketchPrimitiveMenu(event);
    }

    /** Gather all entities at the current position of mouse.
     */
    @Override
    public Vector<Localizable> getPickedEntitiesAtCurrentMousePosition() {
        // Before any click has been stored, the list is empty.
        if(_currentMouseClickEvent != null)
            return getPickedEntitiesForDepthSelector(_currentMouseClickEvent);
        else
            return (new Vector());
    }

    /**
     * Adds the given entity to the selected entities list. This would be called
     * to set entities selected from depth selector.
     * @param origianlSelectedObject - previous selections
     * @param listOfEntitiesAtLocation
     * @param pickedObj
     */
    @Override
    public void setSelectableObject(Localizable origianlSelectedObject,
            Vector<Localizable> listOfEntitiesAtLocation, Localizable pickedObj) {
        // Relies on mouseClicked having stored an event; its Ctrl state decides whether the pick
        // replaces or extends the selection.
        boolean ctrlPressed = (_currentMouseClickEvent.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;
        if(! ctrlPressed) {
            _sketchSelectionManager.clearSelectedPrimitives();
            setSelectedEdges(new Vector<Edge>());
            setSelectedFaces(new Vector<Face>());
            setSelectedSketchPrimitives(new Vector<SketchPrimitive>());
            setSelectedSketchPrimitives3D(new Vector<SketchPrimitive3D>());
        }

        // A primitive from another sketch is treated as general geometry and passed to the
        // superclass.
        if( pickedObj instanceof SketchPrimitive &&
                // Don't treat it as sketch primitive if it doesn't belong to the active Sketch
                ((SketchPrimitive)pickedObj).getSketch() == getSketch() ) {
            // A primitive that is already selected leaves the selection and the panel unchanged.
            if( ! _sketchSelectionManager.getSelectedPrimitives().contains(pickedObj) ) {
                _currentPrimitive = (SketchPrimitive) pickedObj;
                _sketchSelectionManager.selectPrimitive(_currentPrimitive);
                _propertiesPanel.updatePanel(_sketchSelectionManager.getSelectedPrimitives());
            }
        }
        else {
            super.setSelectableObject(origianlSelectedObject, listOfEntitiesAtLocation, pickedObj);
        }

        // Closes select-other mode and then shows the primitive menu at the stored click position.
        getInteractor().setSelectOtherIsOn(false);
        showSketchPrimitiveMenu(_currentMouseClickEvent);
    }
}
