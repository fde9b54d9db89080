/*
 * Builds and drives the side panel for editing a free-form surface feature. For an existing
 * feature it first rolls the feature manager back to that feature, then pushes a free-form
 * selection state onto the scene interactor and routes selection, keyboard, triad-widget and undo
 * events to operations on the FreeFormSurface. Triad drags become background move tasks, with at
 * most one running and one queued, and the move is journaled when the drag ends. Point-line and
 * point-spline creation is tracked by a PCurveCreationObject that lives until escape or until the
 * curve closes. Face changes run in a background worker, and apply or cancel first tear down the
 * visualization and then run simulation-lock operations that roll the model forward.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.JXTaskPane;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.FreeFormCommandController;
import star.cadmodeler.FreeFormModificationPoint;
import star.cadmodeler.FreeFormPSpline;
import star.cadmodeler.FreeFormSurface;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.FreeFormSelectState;
import star.cadmodeler.vis.TriadWidget;
import star.common.Vector3;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Panel for free form operation.
 *
 */
public class FreeFormSurfacePanel extends CreateFeaturePanel {

    @StarField("Freeform Surface")
    public static final String PANEL_TITLE;

    @StarField("Deformation Method:  ")
    public static final String DEFORMATION_METHOD;

    @StarField("Control Points  ")
    public static final String CONTROL_POINTS;

    @StarField("Surface Points  ")
    public static final String INTERPOLATION_POINTS;

    @StarField("This operation could invalidate some the created points and curves.  Do you wish to continue?")
    private static final String CLEAR_PRIMITIVES;

    @StarField("Confirm Change of Deformation Type")
    private static final String CONFIRM_CHANGE_DEFORMATION;

    @StarField("Input Faces Changed.")
    private static final String CONFIRM_FACE_CHANGE;

    @StarField("Faces change might invalidate existing points/curves/boundary conditions and change the surface. Do you want to continue")
    private static final String REEXECUTE;

    @StarField("Please select at least one Face.")
    private static final String SELECT_ATLEAST_ONEFACE;

    @StarField("Displacement of Points")
    public static final String POINTS_DISPLACEMENT;

    @StarField("Selected Faces")
    public static final String SELECTED_FACES;

    @StarField("Execute Faces Change")
    public static final String EXECUTE_FACECHANGES;

    @StarField("Faces")
    public static final String FACE_TITLE;

    @StarField("Click on the Face selection box to change faces. Collapse the face selection to return back.")
    public static final String MESSAGE_FACECHANGES;

    @StarField("Select the faces")
    public static final String MESSAGE_SELECTFACES;

    /**
     * True when the environment defines FREEFORM_SHOW_CONTROL_POINTS with any value; only then is
     * the deformation-method combo box placed in the panel, though the combo is always created.
     */
    private static final boolean SHOW_CONTROL_POINTS_OPTION;

    /**
     * Keys of the NeoProperty that updateCurvaturePlot hands to the drawable handler.
     */
    private static final String strSceneKey = "Scene";
    private static final String strIsShow = "isShow";
    private static final String strCurvatureOptions = "CurvatureOptions";
    private static final String strCadModelKey = "CadModel";
    private static final String strContourLines = "ShowContourLines";

    static {
        // The native library is loaded before any localized field is read, so a load failure stops
        // the whole class from initializing.
        System.loadLibrary("CadModelerClient");
        PANEL_TITLE = Localizer.getField("PANEL_TITLE");
        DEFORMATION_METHOD = Localizer.getField("DEFORMATION_METHOD");
        CONTROL_POINTS = Localizer.getField("CONTROL_POINTS");
        INTERPOLATION_POINTS = Localizer.getField("INTERPOLATION_POINTS");
        CLEAR_PRIMITIVES = Localizer.getField("CLEAR_PRIMITIVES");
        CONFIRM_CHANGE_DEFORMATION = Localizer.getField("CONFIRM_CHANGE_DEFORMATION");
        CONFIRM_FACE_CHANGE = Localizer.getField("CONFIRM_FACE_CHANGE");
        REEXECUTE = Localizer.getField("REEXECUTE");
        SELECT_ATLEAST_ONEFACE = Localizer.getField("SELECT_ATLEAST_ONEFACE");
        POINTS_DISPLACEMENT = Localizer.getField("POINTS_DISPLACEMENT");
        SELECTED_FACES = Localizer.getField("SELECTED_FACES");
        EXECUTE_FACECHANGES = Localizer.getField("EXECUTE_FACECHANGES");
        FACE_TITLE = Localizer.getField("FACE_TITLE");
        MESSAGE_FACECHANGES = Localizer.getField("MESSAGE_FACECHANGES");
        MESSAGE_SELECTFACES = Localizer.getField("MESSAGE_SELECTFACES");
        SHOW_CONTROL_POINTS_OPTION = System.getenv("FREEFORM_SHOW_CONTROL_POINTS") != null;
    }

    /**
     * The enumerator representing the interaction mode.
     */
    public enum InteractionMode {
        /**
         * DefaultMode
         */
        DefaultMode,
        /**
         * PointCreationMode.
         */
        PointCreationMode,
        /**
         * UCurveCreationMode.
         */
        UCurveCreationMode,
        /**
         * VCurveCreationMode.
         */
        VCurveCreationMode,
        /**
         * PLineCreationMode.
         */
        PLineCreationMode,
        /**
         * PSplineCreationMode.
         */
        PSplineCreationMode,
        /**
         * FaceChangeMode
         */
        FaceChangeMode,
    }

    /** Active interaction mode */
    protected InteractionMode _currentInteractionMode = InteractionMode.DefaultMode;

    /** Keyboard handler for esc key presses */
    protected NeoSubject _escPressedObservable = new NeoSubject();

    /** SelectionWIdgetPanel observable */
    protected NeoSubject _selectionWidgetHelperObservable = new NeoSubject();

    /**
     * Returns the selection widget helper subject.
     * @return _selectionWidgetHelperObservable.
     */
    public NeoSubject getSelectionWidgetHelperObservable() {
        return _selectionWidgetHelperObservable;
    }

    /** Deformation Mode */
    public enum DeformationMode {
        /** Control point */
        ContolPoints(CONTROL_POINTS),
        /** Interpolation points */
        InterpolationPoints(INTERPOLATION_POINTS);

        /**
         * Localized label returned by toString, so the combo box shows the text instead of the
         * constant name.
         */
        private final String _display;

        /**
         * The declaration order matters: the feature stores the ordinal, 0 for ContolPoints and 1
         * for InterpolationPoints, and makePanel maps it back with values()[index].
         */
        DeformationMode(String display) {
            _display = display;
        }

        @Override
        public String toString() {
            return _display;
        }
    }

    /** Deformation mode changed */
    protected NeoSubject _deformationModeChangedObservable = new NeoSubject();

    /**
     * Returns the deformation mode changed subject.
     * @return deformation mode changed subject
     */
    public NeoSubject getDeformationModeChangedObservable() {
        return _deformationModeChangedObservable;
    }

    /**
     * Return _seletStateObserver object of SelectStateObserver method.
     * @return _selectStateObserver.
     */
    public SelectStateObserver getSeletStateObserver() {
        return _selectStateObserver;
    }

    /**
     * Returns the FreeForm feature.
     * @return _frfSurface
     */
    public FreeFormSurface getFreeFormFeature() {
        return _frfSurface;
    }

    /**
     * Returns the interaction mode.
     * @return interaction mode
     */
    public InteractionMode getInteractionMode() {
        return _currentInteractionMode;
    }

    /**
     * Sets the interactionmode to interactionMode.
     * @param interactionMode to be set.
     *
     */
    public void setInterractionMode(InteractionMode interactionMode) {
        // Only records the mode; callers such as the faces pane listener update the undo buttons
        // and messages themselves, and onEscape reads the mode to decide whether undo and redo
        // stay enabled.
        _currentInteractionMode = interactionMode;
    }

    /**
     * Returns true if _currentInteractionMode matches with any of the creation modes.
     * @return boolean
     */
    public boolean isCreationMode() {

        // FaceChangeMode counts as a creation mode too, so Ctrl+Z and Ctrl+Y escape out of face
        // selection before they undo or redo.
        return _currentInteractionMode == InteractionMode.PointCreationMode ||
            _currentInteractionMode == InteractionMode.UCurveCreationMode ||
            _currentInteractionMode == InteractionMode.VCurveCreationMode ||
            _currentInteractionMode == InteractionMode.PLineCreationMode ||
            _currentInteractionMode == InteractionMode.PSplineCreationMode ||
            _currentInteractionMode == InteractionMode.FaceChangeMode;
    }

    /**
     * Rollback feature
     */
    private Feature _rollbackFeature = null;

    /**
     * FreeFormModelling
     */
    private FreeFormSurface _frfSurface = null;

    /**
     * True when the feature was created for this panel; on cancel such a feature is deleted, and
     * on apply it is executed instead of rolled forward.
     */
    private boolean _newFeature;

    /**
     * Created lazily by getTriadWidget; showTriad and hideTriad use the field directly, so
     * getTriadWidget must have run first, as it does in setScene.
     */
    protected TriadWidget _triadWidget;
    /**
     * Visibility requested for the triad; showTriad applies it and hideTriad resets it.
     */
    private boolean _triadVisible = true;
    /**
     * Set once the panel is built in setScene and cleared by cleanUpClient, so undo notifications
     * that arrive after closing are ignored.
     */
    private boolean _isEditing = false;
    /**
     * Anchor for the triad, set by ResetTriadDirection and used as the start position when a drag
     * begins without a start event.
     */
    private DoubleVector _pickPosition = new DoubleVector(new double[]{0, 0, 0});
    /**
     * Last triad position, updated by positioning calls and by every triad change event.
     */
    private DoubleVector _triadPosition = new DoubleVector(new double[]{0, 0, 0});
    /**
     * Interactor state active before this panel pushed its own state; cleanup pops back to it.
     */
    private CadModelState _prevState = null;
    private FreeFormSelectState _frfSurfaceState = null;
    private CadModelInteractor _interactor = null;
    /**
     * Point that creation code reports through setLastPointCreated; leftClick uses it as the curve
     * point when nothing is selected.
     */
    private FreeFormModificationPoint _lastPointCreated = null;
    /**
     * Exists only while a point line or point spline is being built; onEscape and
     * stopEntityCreation reset it to null.
     */
    private PCurveCreationObject _pCurveCreationObject = null;

    /**
     * Holds the points edit panel and stays hidden while no point editing is active.
     */
    JXTaskPane _propertyPane = null;
    FreeFormPointsEditPanel _pointsEditPanel = null;
    private NeoComboBox<DeformationMode> _deformationOptions = null;
    private FreeFormCreationButtonsPanel _creationPanel = null;
    private FreeFormSurfaceDisplayOptionsPanel _displayOptionsPanel = null;
    private FreeFormBoundaryConditionsPanel _boundaryConditionsPanel = null;
    private UndoRedoPanel _undoRedoPanel = null;
    /**
     * Registered with the command controller in the constructor and removed in the cleanup
     * runnable.
     */
    private UndoChangeObserver _undoChangeObserver = new UndoChangeObserver();
    private FreeFormPreviewPanel _previewPanel = null;
    private ReferenceCoordinateSystem _refCsys = null;
    private SelectionWidgetPanel<Face> _facesPanel = null;

    /**
     * Faces the feature currently uses; the Execute button compares the faces panel selection with
     * it, and ChangeFacesTask changes its contents in place.
     */
    private Vector<Face> _selectedFaces = null;
    private Vector<Face> _previousSelection = null;
    private TriadWidgetObserver _triadObserver = new TriadWidgetObserver();
    private SelectStateObserver _selectStateObserver = new SelectStateObserver();
    /**
     * Background move that is running, or null when none is.
     */
    private MoveFreeFormPointsOperation _movePointsTask = null;
    /**
     * At most one queued move; later drag events overwrite its target instead of queuing more
     * tasks.
     */
    private MoveFreeFormPointsOperation _nextMovePointsTask = null;
    private JXTaskPane _facesPane = null;

    /**
     * True between the start and end of a triad drag; while set, ResetTriadDirection does nothing
     * so the frame does not turn under the mouse.
     */
    private boolean _interactingWithTriad = false;
    /**
     * Set when a background move fails; drags stop issuing moves until initInteraction clears it
     * at the next start.
     */
    private boolean _deformationCommandFailed = false;
    /**
     * Passed to the apply and cancel lock operations, so update(SimulationProcessObject) has to
     * run before either one.
     */
    private SimulationProcessObject _simDataObj = null;

    /**
     * Creates a new FreeFormSurfacePanel.
     * @param frfSurf The free form feature to be edited
     * @param newFeature True if the feature is newly created
     * @param scene The scene
     */
    public FreeFormSurfacePanel(FreeFormSurface frfSurf, boolean newFeature, Scene scene) {

        _frfSurface = frfSurf;
        _scene = scene;
        setFeature(_frfSurface);
        _newFeature = newFeature;
        // The wait state covers the rollback and the start of the edit session and is released at
        // the end of the constructor.
        startPanelWait();
        _refCsys = frfSurf.getFeatureManager().getCanonicalReferenceCoordinateSystem();
        // Recorded before the rollback so that apply and cancel can roll forward to it, or to the
        // end of the tree when it is null.
        _rollbackFeature = _frfSurface.getFeatureManager().hasRollbackFeature();
        // Only an existing feature is rolled back; a new feature is already the last one being
        // built.
        if (false == _newFeature) {
            try {
                _frfSurface.getFeatureManager().rollBack(_frfSurface, true, true);
            } catch (Exception ex) {
                //Errors from rolling back are ignored
            }
        }
        // Starts the free-form edit session on the feature manager; cancel ends it with
        // cancelFreeFormEdit and apply with stopFreeFormEdit.
        _frfSurface.getFeatureManager().startFreeFormEdit(_frfSurface, _scene);
        // Undo and redo changes reach the panel through this observer until the cleanup runnable
        // detaches it.
        _frfSurface.getFreeFormCommandController().getUndoChangedObservable().addObserver(_undoChangeObserver);
        _frfSurface.getFeatureManager().setFeatureEditMode(true, _frfSurface);
        // Snapshot of the input faces; an empty vector makes makePanel expand the faces pane and
        // focus the selection widget.
        _selectedFaces = frfSurf.getFaces();
        stopPanelWait();
    }

    /** {@inheritDoc} */
    @Override
    public void setTitle(String title) {

        // The feature name is appended, for example "Freeform Surface: Surface 1" for a feature
        // with that presentation name.
        if (null != _frfSurface) {
            title += ": " + _frfSurface.getPresentationName();
        }
        super.setTitle(title);
    }

    /** {@inheritDoc} */
    @Override
    public void setScene(Scene scene) {
        // A null scene leaves the panel unbuilt, so makePanel and the interactor wiring run only
        // after a non-null scene arrives.
        if (null == scene) {
            return;
        }
        _scene = scene;
        _scene.setWidgetPanel(this);
        _scene.setWidgetPanelAcceptEnabled(false);
        _interactor = CadModelInteractor.get(_scene);
        // Saved before pushing the free-form state, so cleanup can pop the interactor back to
        // exactly this state.
        _prevState = _interactor.getCurrentState();
        // The faces panel has to exist before makePanel, which adds it to the faces pane and
        // compares its selection with _selectedFaces.
        _facesPanel = new SelectionWidgetPanel<Face>(Face.class, this, Color.GREEN, FACE_TITLE);
        _facesPanel.setScene(_scene);
        _facesPanel.setFocus();
        // The select state reports selection changes to _selectStateObserver; pushing it makes it
        // the active interactor state.
        _frfSurfaceState = new FreeFormSelectState(_interactor, this);
        _frfSurfaceState.getSelectionChangedObservable().addObserver(_selectStateObserver);
        _interactor.pushState(_frfSurfaceState);
        // Builds the triad now so the later showTriad and hideTriad calls find a widget.
        getTriadWidget();

        makePanel();
        // Set only after the panel is complete, which makes isEditing and the undo observer start
        // reacting.
        _isEditing = true;
    }

    @Override
    protected void updateFromWidgetPanel(int panelId) {
        // Forwards the id of the selection widget that changed to observers of the selection
        // widget helper subject, under the key "SelectionWidgetId".
        NeoProperty props = new NeoProperty();
        props.put("SelectionWidgetId", panelId);
        _selectionWidgetHelperObservable.notifyObservers(props);
    }

    /**
     * Returns the deformation CSYS
     * @return null if interpolation mode
     */
    public ReferenceCoordinateSystem getDefCsys() {
        // Reads the combo box, so it fails until makePanel has created it; in control-point mode
        // the canonical reference system from the constructor is returned.
        if (_deformationOptions.getSelectedItem() == DeformationMode.InterpolationPoints) {
            return null;
        }
        return _refCsys;
    }

    /**
     * @return Return true if Interpolation Mode is enabled.
     */
    public boolean isInterpolationMode() {
        return _deformationOptions.getSelectedItem() == DeformationMode.InterpolationPoints;
    }

    /**
     * Return FreeFormSelectState
     * @return _frfSurfaceState
     */
    public FreeFormSelectState getSelectState() {
        return _frfSurfaceState;
    }

    /**
     * Lays out the faces pane, the deformation option, creation buttons, the hidden displacement
     * pane, boundary conditions and display options, and installs the undo and redo panel and the
     * key bindings. It uses _facesPanel, _selectedFaces and _scene, so setScene calls it after
     * setting them up.
     */
    private void makePanel() {
        setTitle(PANEL_TITLE);
        _facesPane = new JXTaskPane(SELECTED_FACES);
        _facesPane.setLayout(new BorderLayout());
        _facesPane.setVisible(true);
        add(_facesPane);
        _facesPane.add(_facesPanel);
        // Collapsed when the feature already has faces; left open when none are set so the user is
        // asked to pick them.
        _facesPane.setCollapsed(!_selectedFaces.isEmpty());
        _facesPanel.clearFocus();
        JButton executeFaceChanges = new JButton(EXECUTE_FACECHANGES);
        executeFaceChanges.setToolTipText(EXECUTE_FACECHANGES);
        executeFaceChanges.setFocusPainted(true);
        executeFaceChanges.setEnabled(true);
        // Applies the face selection when it differs from the current faces, otherwise returns to
        // the free-form select state without changes.
        executeFaceChanges.addActionListener(e -> {
            Vector<Face> currentSelection = _facesPanel.getSelectedEntities();
            // An empty or null selection is reported as a user error and nothing changes.
            if (currentSelection == null || currentSelection.isEmpty()) {
                NeoErrorManager.getSingleton()
                    .notify(new UserException(SELECT_ATLEAST_ONEFACE));
                return;
            }
            // Vector.equals compares element by element in order, so the same faces picked in a
            // different order count as a change.
            if (!currentSelection.equals(_selectedFaces)) {
                // No confirmation is asked when the feature has no faces yet, because nothing can
                // be invalidated.
                if (_selectedFaces.isEmpty() || NeoGui.showYesNoDialog(CONFIRM_FACE_CHANGE, REEXECUTE, this)) {
                    onEscape();
                    hideTriad();

                    // The widgets are reset before the background change so no triad or creation
                    // state refers to geometry that is being replaced.
                    new ChangeFacesTask(_frfSurface, _selectedFaces, currentSelection).execute();
                } else {
                    // Declining keeps the old faces and goes back to the normal editing state,
                    // exactly as an unchanged selection does.
                    _facesPanel.clearFocus();
                    _facesPanel.clearSelection();
                    _interactor.pushState(_frfSurfaceState);
                    _boundaryConditionsPanel.makePanel();
                    _facesPane.setCollapsed(true);
                }
            } else {
                _facesPanel.clearFocus();
                _facesPanel.clearSelection();
                _interactor.pushState(_frfSurfaceState);
                _boundaryConditionsPanel.makePanel();
                _facesPane.setCollapsed(true);
            }
        });
        _facesPane.add(NeoGui.createCenteredHorizontalBoxPanel(executeFaceChanges), BorderLayout.SOUTH);
        // Expanding the pane enters face selection; collapsing it leaves face selection and
        // escapes any pending interaction.
        _facesPane.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Expanding loads the current faces into the widget and disables undo and redo
                // while faces are being chosen.
                if (evt.getPropertyName().equals("collapsed") && (evt.getNewValue().toString().equals("false"))) {
                    _facesPanel.setObjects(_selectedFaces);
                    setInterractionMode(InteractionMode.FaceChangeMode);
                    _undoRedoPanel.setEnabled(false);
                    setMessage((!_selectedFaces.isEmpty()) ? MESSAGE_FACECHANGES : MESSAGE_SELECTFACES, Level.INFO);
                } else if (evt.getPropertyName().equals("collapsed") && (evt.getNewValue().toString().equals("true"))) {
                    _facesPanel.clearSelection();
                    _facesPanel.clearFocus();
                    // The mode is reset before onEscape, because onEscape re-enables undo and redo
                    // only in DefaultMode.
                    setInterractionMode(InteractionMode.DefaultMode);
                    onEscape();
                    setMessage(null, null);
                }
                // Focus is returned to the render window on every property change of the pane, not
                // only on collapse and expand.
                getScene().getRenderWindow().requestFocus();
            }
        });
        // Features built on a single face hide the faces pane entirely.
        _facesPane.setVisible(!_frfSurface.isSingleFaceFreeForm());
        _deformationOptions = new NeoComboBox();
        _deformationOptions.addItem(DeformationMode.ContolPoints);
        _deformationOptions.addItem(DeformationMode.InterpolationPoints);
        // The stored ordinal indexes the enum, for example 1 selects InterpolationPoints; a value
        // outside 0 to 1 would throw ArrayIndexOutOfBoundsException.
        _deformationOptions.setSelectedItem(DeformationMode.values()[_frfSurface.getDeformationMethod()]);
        _deformationOptions.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // Changing the method with existing points or curves needs confirmation; if the
                // user declines, the combo is set back to the stored method and nothing changes.
                if (!getFreeFormFeature().getSketchPrimitiveManager3D().isEmpty() &&
                    !(NeoGui.showYesNoDialog(CONFIRM_CHANGE_DEFORMATION, CLEAR_PRIMITIVES, FreeFormSurfacePanel.this))) {
                    _deformationOptions.setSelectedItem(DeformationMode.values()[_frfSurface.getDeformationMethod()]);
                    return;
                }
                // Queued on the event thread, so the points edit panel closes and the selection
                // clears after this handler has returned.
                EdtUtils.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        stopPointsEdit();
                        clearSelectStateSelection();
                    }
                });
                // The feature stores the enum ordinal, and the subject then tells observers that
                // the mode changed.
                _frfSurface.setDeformationMethod(((DeformationMode) _deformationOptions.getSelectedItem()).ordinal());
                _deformationModeChangedObservable.notifyObservers();
            }
        });
        // Without the environment flag the combo stays hidden, so the mode can only come from the
        // stored method.
        if (SHOW_CONTROL_POINTS_OPTION) {
            add(NeoGui.unrelatedVerticalStrut());
            add(NeoGui.createNamedHorizontalPair(DEFORMATION_METHOD, _deformationOptions));
        }
        add(NeoGui.unrelatedVerticalStrut());
        // The creation buttons panel and the boundary conditions panel get this panel and the
        // scene, so they reach back into its modes and select state.
        _creationPanel = new FreeFormCreationButtonsPanel(this, _scene);
        add(_creationPanel);
        add(NeoGui.unrelatedVerticalStrut());
        _propertyPane = new JXTaskPane(POINTS_DISPLACEMENT);
        _propertyPane.setLayout(new BorderLayout());
        _propertyPane.setVisible(false);
        add(_propertyPane);
        _boundaryConditionsPanel = new FreeFormBoundaryConditionsPanel(this, _scene);
        add(_boundaryConditionsPanel);
        add(NeoGui.unrelatedVerticalStrut());
        _displayOptionsPanel = new FreeFormSurfaceDisplayOptionsPanel(_frfSurface, _scene);
        add(_displayOptionsPanel);
        add(NeoGui.unrelatedVerticalStrut());
        _undoRedoPanel = new UndoRedoPanel(this);
        // The undo and redo buttons go into the scene's auxiliary panel rather than into this
        // panel; cleanup replaces that auxiliary panel with an empty one.
        _scene.getSceneWidgetControl().setAuxPanel(_undoRedoPanel);
        attachKeyboardActions();
        // With no faces yet, the face selection widget gets focus so the first picks go to it.
        if (_selectedFaces.isEmpty()) {
            _facesPanel.setFocus();
        }
    }

    JPanel getUndoRedoPanel() {
        return _undoRedoPanel;
    }

    /**
     * Escape also closes point editing; Ctrl+Z and Ctrl+Y first leave any creation mode so no
     * half-built curve stays open across an undo or redo.
     */
    private void attachKeyboardActions() {
        addKeyboardAction(KeyEvent.VK_ESCAPE, 0, "ESCAPE", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onEscape();
                stopPointsEdit();
            }
        });

        addKeyboardAction(KeyEvent.VK_DELETE, 0, "DELETE", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteEntities();
            }
        });

        addKeyboardAction(KeyEvent.VK_Z, InputEvent.CTRL_MASK, "UNDO", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (isCreationMode()) {
                    onEscape();
                }
                _frfSurface.undo();
            }
        });

        addKeyboardAction(KeyEvent.VK_Y, InputEvent.CTRL_MASK, "REDO", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (isCreationMode()) {
                    onEscape();
                }
                _frfSurface.redo();
            }
        });

    }

    /**
     * Editing counts only after setScene has finished, before cleanUpClient, while the scene edits
     * a part and the feature manager's editing feature is this one.
     */
    private boolean isEditing() {
        return _isEditing && _scene.isEditingPart() && _frfSurface.getFeatureManager().getEditingFeature() == _frfSurface;
    }

    /**
     * Point editing starts only for a selection of points alone; any selected curve hides the
     * displacement pane and drops the edit panel.
     */
    private void startPointsEdit() {
        Vector<PointSketchPrimitive3DBase> selectedPoints = _frfSurfaceState.getSelectedPoints();
        if (selectedPoints.isEmpty() || !_frfSurfaceState.getSelectedCurves().isEmpty()) {
            _pointsEditPanel = null;
            _propertyPane.setVisible(false);
            return;
        }
        //create panel
        _pointsEditPanel = new FreeFormPointsEditPanel(_frfSurface, this, selectedPoints);
        _propertyPane.add(_pointsEditPanel);
        _propertyPane.setVisible(true);
    }

    /**
     * Closes the edit panel if there is one and always empties and hides the displacement pane, so
     * repeated calls do no harm.
     */
    private void stopPointsEdit() {
        if (null != _pointsEditPanel) {
            _pointsEditPanel.closePanel();
        }
        _pointsEditPanel = null;
        _propertyPane.removeAll();
        _propertyPane.setVisible(false);
    }

    /**
     * Clears the selection
     */
    public void clearSelectStateSelection() {

        // Highlights are refreshed right after clearing, so the scene stops showing the old
        // selection at once.
        _frfSurfaceState.clearSelection();
        _frfSurfaceState.updateHighlights();
    }

    /**
     * Refreshes only while editing, since undo can change the feature's faces and boundary
     * conditions; the face snapshot is reloaded from the feature.
     */
    public void updateBoundaryConditionPanel() {
        if (isEditing()) {
            if (null != _boundaryConditionsPanel) {
                _boundaryConditionsPanel.updateAfterUndoChange();
            }
            _selectedFaces = _frfSurface.getFaces();
        }
    }

    /**
     * Runs on the event thread through UndoChangeObserver; it refreshes the buttons and boundary
     * conditions, and when points are being edited it reloads their values and realigns the triad.
     */
    public void updateAfterUndoChange(boolean canUndo, boolean canRedo) {
        if (null != _undoRedoPanel) {
            _undoRedoPanel.updateAfterUndoChange(canUndo, canRedo);
        }

        updateBoundaryConditionPanel();

        if (null != _pointsEditPanel) {
            _pointsEditPanel.updateAfterUndo();
            ResetTriadDirection();
        }
    }

    private class SelectStateObserver extends NeoObserver {

        @Override
        public void update(NeoSubject subject, Object arg) {
        }
    }

    /**
     * Command controller callbacks can come from any thread, so the refresh is handed to the event
     * thread, and only while the panel is still editing.
     */
    private class UndoChangeObserver extends FreeFormCommandController.UndoChangeObserver {

        @Override
        public void update(final boolean canUndo, final boolean canRedo) {
            if (isEditing()) {
                EdtUtils.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        updateAfterUndoChange(canUndo, canRedo);
                    }
                });
            }
        }
    }

    /**
     * Returns pick position.
     * @return _pickposition
     */
    public DoubleVector getPickPosition() {
        return _pickPosition;
    }

    /**
     * Returns the coordinate system all selected free-form points share, comparing references.
     * Other point types are skipped. Points in A and A give A; points in A and B give null; points
     * with no coordinate system add null entries, so an all-natural selection also gives null.
     */
    private ReferenceCoordinateSystem getCoordinateSystemFromPoints() {
        ReferenceCoordinateSystem retCsys = null;
        Vector<ReferenceCoordinateSystem> csyss = new Vector<ReferenceCoordinateSystem>();
        for (PointSketchPrimitive3DBase point : _frfSurfaceState.getSelectedPoints()) {
            if (point instanceof FreeFormModificationPoint) {
                FreeFormModificationPoint frfPoint = (FreeFormModificationPoint) point;
                csyss.add(frfPoint.getCoordinateSystem());
            }
        }

        //no free form points are selected
        if (csyss.isEmpty()) {
            return retCsys;
        }

        //points in different CSYS have no common CSYS
        retCsys = csyss.get(0);
        // The first entry is the candidate; any entry that is a different object ends the search
        // with null.
        for (int ii = 1; ii < csyss.size(); ii++) {
            if (retCsys != csyss.get(ii)) {
                return null;
            }
        }

        //all the points share the same CSYS.
        return retCsys;
    }

    /**
     * Reset Triad Direction
     */
    public void ResetTriadDirection() {
        // Runs only outside a drag, so ResetTriadDirection never turns the triad while the user is
        // moving it.
        if (_interactingWithTriad) {
            return;
        }
        Vector<PointSketchPrimitive3DBase> selectedPoints = _frfSurfaceState.getSelectedPoints();
        boolean allPointsInNaturalCoordinateSystem = true;

        boolean PointsMovable = true;
        // Any free-form point that is an expression, not movable or no longer held by the
        // feature's primitive manager makes the whole selection not movable.
        for (PointSketchPrimitive3DBase point : selectedPoints) {
            if (!(point instanceof FreeFormModificationPoint)) {
                continue;
            }
            FreeFormModificationPoint ffPoint = (FreeFormModificationPoint) point;
            if (ffPoint.getParameter().getIsExpression() || !ffPoint.isMovable() || !_frfSurface.getSketchPrimitiveManager3D().has(ffPoint)) {
                PointsMovable = false;
                break;
            }
            if (ffPoint.getCoordinateSystem() != null) {
                allPointsInNaturalCoordinateSystem = false;
            }
        }
        // The triad is shown only for a non-empty, movable, curve-free selection whose points
        // share one coordinate system or all use none; otherwise it is disabled and hidden.
        if ((!selectedPoints.isEmpty()) && PointsMovable && _frfSurfaceState.getSelectedCurves().isEmpty() &&
            (getCoordinateSystemFromPoints() != null || allPointsInNaturalCoordinateSystem)) {
            DoubleVector triadDirections = new DoubleVector();
            Vector3 triadPosition = new Vector3(0.0, 0.0, 0.0);
            // The code reads the result as position in indices 0 to 2, dU in 3 to 5, dV in 6 to 8
            // and normal in 9 to 11; it can be null.
            DoubleVector tangents = _frfSurface.evalSurfaceTangents(selectedPoints);
            double[] axesVisibility = {1, 1, 1};
            ReferenceCoordinateSystem refCsys = getCoordinateSystemFromPoints();
            // A shared coordinate system gives the triad its axes; when tangents are missing the
            // canonical reference system from the constructor is used instead.
            if (null != refCsys || tangents == null) {
                ReferenceCoordinateSystem axesCsys = (null != refCsys) ? refCsys : _refCsys;
                Vector3 xDir = new Vector3(axesCsys.getDirectionX().toDoubleArray());
                Vector3 yDir = new Vector3(axesCsys.getDirectionY().toDoubleArray());
                Vector3 normal = new Vector3();
                // The third axis is X cross Y, normalized, so the triad's Z axis is the plane
                // normal of the chosen system.
                normal = xDir.cross(yDir, normal);
                normal.normalizeLocal();
                triadDirections.addAll(new DoubleVector(xDir.toArray()));
                triadDirections.addAll(new DoubleVector(yDir.toArray()));
                triadDirections.addAll(new DoubleVector(normal.toArray()));
            } else {
                // With no shared coordinate system the triad follows the surface: dU, the
                // recomputed dV and the normal.
                Vector3 dU = new Vector3(tangents.get(3), tangents.get(4), tangents.get(5));
                Vector3 dV = new Vector3(tangents.get(6), tangents.get(7), tangents.get(8));
                Vector3 normal = new Vector3(tangents.get(9), tangents.get(10), tangents.get(11));
                dU.normalizeLocal();
                dV.normalizeLocal();
                normal.normalizeLocal();
                // dV is replaced by normal cross dU, so the second axis is perpendicular to both
                // the normal and dU.
                dV = normal.cross(dU, dV);
                triadDirections.clear();
                triadDirections.addAll(new DoubleVector(dU.toArray()));
                triadDirections.addAll(new DoubleVector(dV.toArray()));
                triadDirections.addAll(new DoubleVector(normal.toArray()));

                // For several points with no coordinate system only the Z axis stays visible,
                // matching getDeformationCurrentPosition, which then limits the drag to that axis.
                if (allPointsInNaturalCoordinateSystem && selectedPoints.size() > 1) {
                    axesVisibility = new double[]{0.0, 0.0, 1.0};
                }
            }
            // Only interpolation mode moves the triad to the evaluated surface position; in
            // control-point mode it stays at the origin (0, 0, 0).
            if (isInterpolationMode() && tangents != null) {
                triadPosition.addLocal(new Vector3(tangents.get(0), tangents.get(1), tangents.get(2)));
            }
            getTriadWidget().setAxesDirections(triadDirections);
            // The pick position becomes the triad anchor, which showTriad then applies through
            // setTriadPosition.
            _pickPosition = new DoubleVector(triadPosition.toArray());
            getTriadWidget().setEnabled(true);
            showTriad(true);
            getTriadWidget().setAxesVisible(new DoubleVector(axesVisibility));
        } else {
            // The widget is disabled as well as hidden, so a stale triad cannot start a drag.
            getTriadWidget().setEnabled(false);
            hideTriad();
        }

    }


    /**
     * Sets the last point created.
     * @param laspPoint The last point create, Can be null
     */
    public void setLastPointCreated(FreeFormModificationPoint laspPoint) {

        _lastPointCreated = laspPoint;
    }

    /**
     * Returns the point curve creation object, creates new object if null
     * @return new PCurveCreationObject
     */
    public PCurveCreationObject getCurveCreationObject() {
        // Created on first use; its constructor reads the current mode to choose spline or line
        // behavior, so it must not be created before the mode is set.
        if (null == _pCurveCreationObject) {
            _pCurveCreationObject = new PCurveCreationObject();
        }
        return _pCurveCreationObject;

    }

    /**
     * Only drops the reference; observer removal is done by stopEntityCreation before it calls
     * this.
     */
    private void destroyCurveCreationObject() {

        _pCurveCreationObject = null;
    }


    /**
     * Returns the last point in the sequence <CODE>pcurve</CODE> creation,
     * returns null if no points are created
     * @return  _lastPoint
     */
    public FreeFormModificationPoint getLastPCurvePoint() {

        // Returns null when no curve is being built.
        if (null != _pCurveCreationObject) {
            return _pCurveCreationObject.getLastPoint();
        }
        return null;
    }

    /**
     * Returns all points in the sequence, used to create pSplines
     * @return _points
     */
    public Vector<FreeFormModificationPoint> getAllPCurvePoints() {

        if (null != _pCurveCreationObject) {
            return _pCurveCreationObject.getAllPoints();
        }
        return null;
    }

    /**
     * Called when the left mouse is clicked.
     */
    public void leftClick() {
        _interactingWithTriad = false;
        Vector<PointSketchPrimitive3DBase> selectedPoints = _frfSurfaceState.getSelectedPoints();
        // True when no selected free-form point is immovable; a selection without free-form points
        // also gives true.
        boolean allMovablePoints = selectedPoints.stream()
            .filter((PointSketchPrimitive3DBase point) -> point instanceof FreeFormModificationPoint)
            .map((PointSketchPrimitive3DBase point) -> (FreeFormModificationPoint) point)
            .noneMatch((FreeFormModificationPoint point) -> !point.isMovable());
        // In line and spline creation a click adds a curve point; the selected point wins,
        // otherwise the last created point is used.
        if (_currentInteractionMode == InteractionMode.PLineCreationMode ||
            _currentInteractionMode == InteractionMode.PSplineCreationMode) {

            PointSketchPrimitive3DBase currentPoint = null;
            if (!selectedPoints.isEmpty()) {
                currentPoint = selectedPoints.firstElement();
            } else if (null != _lastPointCreated) {
                currentPoint = _lastPointCreated;
            }
            // Points of other types are skipped, so a click on them adds nothing.
            if (null != currentPoint && currentPoint instanceof FreeFormModificationPoint) {
                PCurveCreationObject curveObject = getCurveCreationObject();
                // A face index below zero means none has been set, so the curve is tied to the
                // face that is active at its first point.
                if (curveObject.getCurveFaceIndex() < 0) {
                    curveObject.setCurveFaceIndex(_frfSurface.getActiveFaceIndex());
                }
                getCurveCreationObject().addPoint((FreeFormModificationPoint) currentPoint);
            }

        } else {
            // In DefaultMode a selection of movable points with no curves aligns the triad and
            // opens or updates the points edit panel; anything else closes editing and hides the
            // triad.
            if (allMovablePoints && !selectedPoints.isEmpty() && _frfSurfaceState.getSelectedCurves().isEmpty() &&
                _currentInteractionMode == InteractionMode.DefaultMode) {
                ResetTriadDirection();
                // An existing edit panel is reused and handed the new points instead of being
                // rebuilt.
                if (null == _pointsEditPanel) {
                    startPointsEdit();
                } else {
                    _pointsEditPanel.setPoints(selectedPoints);
                }
            } else {
                stopPointsEdit();
                getTriadWidget().setEnabled(false);
                hideTriad();
            }
        }
    }

    /**
     * A class used to create pCurve, PLines/PSplines.
     *
     */
    public class PCurveCreationObject {

        /**
         * In line mode _point1 is the start of the next segment and _point2 its end; after each
         * segment the end becomes the next start.
         */
        private FreeFormModificationPoint _point1 = null;
        private FreeFormModificationPoint _point2 = null;
        /**
         * Fixed at construction from the interaction mode; the object does not follow later mode
         * changes.
         */
        private boolean _splineMode = false;
        /**
         * Every added point in click order, used to detect closure and, for splines, to journal
         * the result.
         */
        private Vector<FreeFormModificationPoint> _points = new Vector<FreeFormModificationPoint>();
        /**
         * Registered in the constructor and removed in stopEntityCreation, so escape ends creation
         * only while this object is live.
         */
        private EscapeObserver _escObserver = new EscapeObserver();
        private FreeFormPSpline _pSpline = null;
        private boolean _splineClosed = false;
        /**
         * -1 marks that no face has been chosen yet.
         */
        int _curveFaceIndex = -1;

        private PCurveCreationObject() {

            // Spline mode is decided here once, from the panel's interaction mode.
            _splineMode = _currentInteractionMode == InteractionMode.PSplineCreationMode;
            //Register with escape key press to stop the creation of Splines/Lines
            getEscapePressedObservable().addObserver(_escObserver);
        }

        public void setCurveFaceIndex(int curveFaceIndex) {
            _curveFaceIndex = curveFaceIndex;
        }

        public int getCurveFaceIndex() {
            return _curveFaceIndex;
        }

        public Vector<FreeFormModificationPoint> getAllPoints() {
            return _points;
        }

        public FreeFormModificationPoint getLastPoint() {

            // For a spline this is the last clicked point, or null when empty; for a line it is
            // _point1, which after each segment is the latest point.
            return _splineMode ? _points.isEmpty() ? null : _points.lastElement() : _point1;
        }

        /**
         * Clicks A, B, C, A in line mode give segments A to B, B to C and C to A and then stop; in
         * spline mode the spline is created at the second point and later points are appended.
         */
        public void addPoint(FreeFormModificationPoint currentPoint) {
            //add to the point array
            if (null == _point1) {
                _point1 = currentPoint;
            } else {
                _point2 = currentPoint;
            }
            _points.add(currentPoint);

            if (_splineMode) {
                // The spline is created when the second point arrives, using the first two points.
                if (2 == _points.size()) {
                    //create spline
                    createPSpline();
                } else if (null != _pSpline) {
                    addPointToSpline(currentPoint);
                }
            } else {  //for a Pline; as soon as a point is added same will be joined to next.
                createPLine();
            }

        }

        /**
         * Needs both ends; the first click only stores _point1, so no segment is made.
         */
        private void createPLine() {
            if (null == _point1 || null == _point2) {
                return;
            }
            //create a P line
            _frfSurface.createPLine(_point1, _point2);
            // Returning to the first point closes the polyline and ends creation.
            if (_point2 == _points.firstElement()) {
                //stop
                stopEntityCreation();
            }
            _point1 = _point2;
            _point2 = null;
        }

        private void createPSpline() {
            _pSpline = _frfSurface.createPSpline(_points, false, false);
        }

        private void addPointToSpline(FreeFormModificationPoint point) {

            // Clicking the first point again closes the spline. Example A, B, C, A: A is appended
            // to the spline, the duplicate is removed so the points are A, B, C, the spline is
            // marked closed and journaled as closed.
            if (_points.firstElement() == point) {
                //remove the added point
                //we can detect the spline is closed only if it has more than 3 points.
                if (3 == _points.size()) {
                    // the spline is a degenerated one
                    _points.remove(2);
                    //stop
                    stopEntityCreation();
                } else {
                    //we are closing the spline, we need to remove the last point,
                    //so that we can later journal the operation.
                    _pSpline.addPoint(point);
                    // The spline keeps the closing point, while the journaled list drops it and
                    // records closure with the boolean argument.
                    _points.remove(_points.size() - 1);
                    _splineClosed = true;
                    //stop
                    stopEntityCreation();
                }
            } else {
                _pSpline.addPoint(point);
            }
        }

        /**
         * Called when ESC is pressed or a curve is closed.
         */
        private void stopEntityCreation(boolean callEscape) {
            //if only one point was added, to create a spline/PLine, then delete the point
            if (_points.size() == 1) {
                //delete the point.
                _frfSurface.deletePrimitives(new Vector<SketchPrimitive3D>(_points), true);
            }
            // Only splines are journaled here; line segments are made one by one in createPLine.
            if (_splineMode) {
                stopSpline(_splineClosed);
            }
            // The observer is removed before the object is dropped so a later escape does not
            // reach a dead curve.
            getEscapePressedObservable().deleteObserver(_escObserver);
            destroyCurveCreationObject();
            // The escape observer passes false because onEscape is already running when it fires.
            if (callEscape) {
                onEscape();
            }
        }

        private void stopEntityCreation() {
            stopEntityCreation(true);
        }

        private void stopSpline(boolean isClosed) {
            //if only one point was added, to create a spline,
            //stoping spline creation may leave us with an invalid spline
            //so we dont journal the operation
            if (_points.size() > 1) {
                //journal the spline creation
                _frfSurface.journalMethod("createPSpline", new NeoJournalObjectListArg(FreeFormModificationPoint.class, _points),
                        new NeoBoolArg(isClosed));
            }

        }

        private class EscapeObserver extends NeoObserver {

            @Override
            public void update(NeoSubject subject, Object arg) {
                // Runs when onEscape notifies the escape subject, ending creation without calling
                // onEscape again.
                stopEntityCreation(false);
            }
        }
    }


    /**
     * Deletes the selected entities when the delete key is pressed.
     * @param e The key event
     * @return true if the key was handled
     */
    public boolean keyPressed(KeyEvent e) {
        // Only the Delete key is handled; every other key returns false to the caller.
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            deleteEntities();
            return true;
        }
        return false;
    }

    public NeoSubject getEscapePressedObservable() {
        return _escPressedObservable;
    }

    /**
     * Called when ESC is pressed.
     */
    protected void onEscape() {
        // Resets the select state's modes, ends any curve creation through the escape subject, and
        // clears the selection; undo and redo are enabled only in DefaultMode.
        setMessage(null, null);
        int selectStateMode = 2;
        _frfSurfaceState.setSketchPrimitive3DSelectMode(selectStateMode);
        _frfSurfaceState.setFaceSelectMode(0);
        _frfSurfaceState.setEdgeSelectMode(0);
        // Observers include the live PCurveCreationObject, which finishes and journals its curve
        // before the object is dropped.
        _escPressedObservable.notifyObservers();
        // Cleared here as well, so later clicks start a new curve even when no creation object
        // listens to escape.
        _pCurveCreationObject = null;
        _undoRedoPanel.setEnabled(_currentInteractionMode == InteractionMode.DefaultMode);
        clearSelectStateSelection();
    }

    /**
     * Called to delete entities.
     */
    protected void deleteEntities() {
        // The selection is copied into a new vector before deletion, and nothing is called when it
        // is empty.
        if (!_frfSurfaceState.getSelectedSketchPrimitives3D().isEmpty()) {
            _frfSurface.deletePrimitives(new Vector<SketchPrimitive3D>(_frfSurfaceState.getSelectedSketchPrimitives3D()));
        }
    }

    /**
     * Returns _triadWidget
     * @return _triadWidget
     */
    public TriadWidget getTriadWidget() {

        // Created once and added last to the scene interactor; it starts hidden and disabled
        // without the plane, and its change events go to _triadObserver.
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

    public void showTriad() {
        _triadWidget.setVisible(_triadVisible);
        // Moving the triad to the pick position happens only when it is visible and a pick
        // position exists.
        if (_triadVisible && null != _pickPosition) {
            setTriadPosition(_pickPosition);
            _triadPosition = _pickPosition;
        }
        _scene.updatePipeline();
    }

    /**
     * Stores the flag and then applies it, so showTriad(false) hides the triad and keeps it hidden
     * for later showTriad() calls.
     */
    public void showTriad(boolean flag) {
        _triadVisible = flag;
        showTriad();
    }

    /**
     * Coalesces drag events: with no running task one starts at once; otherwise one queued task
     * holds only the latest target. Example: while the move to p0 runs, moves to p1, p2 and p3
     * leave one queued move to p3, started from done().
     */
    public void movePoints(DoubleVector initialPosition, DoubleVector currentposition, final boolean endDeformation) {
        // The wait state and the disabled accept and close last until the final move finishes or a
        // move fails.
        if (_movePointsTask == null) {
            startPanelWait(true);
            _movePointsTask = new MoveFreeFormPointsOperation(initialPosition, currentposition, endDeformation);
            setAcceptCloseEnabled(false);
            _movePointsTask.execute();
        } else {
            // A queued task keeps the initial position it was created with and only takes the
            // newest target and end flag.
            if (_nextMovePointsTask != null) {
                _nextMovePointsTask.setCurrentPosition(currentposition);
                _nextMovePointsTask.setEndDeformation(endDeformation);
            } else {
                _nextMovePointsTask = new MoveFreeFormPointsOperation(initialPosition, currentposition, endDeformation);
            }
        }
    }

    /**
     * Uses the field directly, so getTriadWidget must already have created the widget.
     */
    public void hideTriad() {
        _triadVisible = false;
        _triadWidget.setVisible(false);
    }

    public void setTriadPosition(DoubleVector pos) {
        getTriadWidget().setPosition(pos);
        _triadPosition = pos;
    }

    /**
     * Journals the whole drag as one movePoints call, from the drag start to the final constrained
     * position, with the end flag set.
     */
    private void journalMovePoints(DoubleVector initialPos, DoubleVector finalPos) {
        //journal do move points method
        Vector<PointSketchPrimitive3DBase> selectedPoints = _frfSurfaceState.getSelectedPoints();
        // The same constraint as the live move is applied, so replaying the journal matches what
        // was shown.
        DoubleVector finalPosition = getDeformationCurrentPosition(initialPos, finalPos);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
            new NeoJournalObjectVectorArg(selectedPoints),
            new DoubleVectorArg(initialPos),
            new DoubleVectorArg(finalPosition),
            new NeoBoolArg(true)
        };
        _frfSurface.journalMethod("movePoints", argsArray);
    }

    /**
     * Turns triad change events into point moves: status 1 starts a drag, 2 moves and 3 ends; a
     * missing status counts as 0 and only updates the stored position.
     */
    private class TriadWidgetObserver implements Observer {

        /**
         * Triad position at the start of the drag; every move is measured from it.
         */
        private DoubleVector _initialPosition = null;
        boolean _interactionStarted = false;
        Vector<PointSketchPrimitive3DBase> _selectedPoints = null;

        @Override
        public void update(Observable o, Object arg) {
            // The selection is read on every event, so moves always act on the current selection.
            _selectedPoints = _frfSurfaceState.getSelectedPoints();
            NeoProperty prop = (NeoProperty) arg;
            int interactionStatus = 0;
            if (prop.containsKey("InteractionStatus")) {
                interactionStatus = prop.getInt("InteractionStatus");
            }
            // The stored position is updated on every event, including ones without an interaction
            // status.
            _triadPosition = prop.getDoubleVector("Position");
            if (interactionStatus > 0) {
                switch (interactionStatus) {
                    // A drag starts only on an enabled triad; on a disabled one the first move
                    // event starts the interaction instead.
                    case 1:
                        //start interaction
                        if (_triadWidget.isEnabled()) {
                            _interactionStarted = true;
                            initInteraction();
                        }
                        break;
                    // A move that arrives without a start event begins the interaction at the pick
                    // position first; after a failed move, moves are ignored until the next start.
                    case 2:
                        //moving
                        if (!_selectedPoints.isEmpty() && !_deformationCommandFailed) {
                            if (!_interactionStarted) {
                                if (null != _pickPosition) {
                                    _triadPosition = _pickPosition;
                                }
                                initInteraction();
                                _interactionStarted = true;
                            }
                            movePoints(_initialPosition, _triadPosition, false);
                        }

                        break;
                    // Ends the drag and sends a final move with the end flag, which journals the
                    // move and re-enables the panel when its task completes.
                    case 3:
                        //end interaction
                        _interactionStarted = false;
                        _interactingWithTriad = false;
                        if (!_selectedPoints.isEmpty() && !_deformationCommandFailed) {
                            movePoints(_initialPosition, _triadPosition, true);
                        }

                        // The triad stays disabled until the final move's done() enables it again.
                        _triadWidget.setEnabled(false);
                        // Cleared after the final move is issued, so the next drag's first move
                        // starts a task at once instead of being queued.
                        _movePointsTask = null;
                        break;
                    default:
                        break;
                }

            }
        }

        /**
         * Records the start position, drops any move tasks, clears the failure flag and creates
         * the move command for the selected points before any move is sent.
         */
        private void initInteraction() {
            _initialPosition = _triadPosition;
            _movePointsTask = null;
            _nextMovePointsTask = null;
            _interactingWithTriad = true;
            _deformationCommandFailed = false;
            _frfSurface.createMovePointsCommand(_selectedPoints);

        }
    }

    /**
     * Closes the FreeForm modification widgets.
     */
    public final void closeWidgets() {

        // Nothing to remove if the triad was never created; otherwise it is hidden, unobserved,
        // removed from the scene interactor and finished.
        if (null != _triadWidget) {
            _triadWidget.setVisible(false);
            _triadWidget.getChangeObservable().deleteObserver(_triadObserver);
            _scene.getDrawableScene().getInteractor().removeWidget(_triadWidget);
            _triadWidget.finish();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onClose() {
        // The pipeline is refreshed before the base class closes so the scene drops this panel's
        // drawings.
        if (null != _scene) {
            _scene.updatePipeline();
        }
        super.onClose();
    }

    /** {@inheritDoc} */
    @Override
    public void preApply() {
        // An existing feature is set on the panel again before the base pre-apply step; a new one
        // keeps what the constructor set.
        if (!_newFeature) {
            setFeature(_frfSurface);
        }
        super.preApply();
    }

    /** {@inheritDoc} */
    @Override
    public void onApply() {
        // Visualization is torn down first, then the apply runs as a simulation-lock operation,
        // and edit mode is left on the feature manager.
        cleanUpClient();
        new ApplyFreeFormOperation().execute();
        _frfSurface.getFeatureManager().setFeatureEditMode(false, null);
        _applyCancelCalled = true;
    }

    /** {@inheritDoc} */
    @Override
    public void onCancel() {
        // The selection is cleared and the interactor locked before cleanup;
        // CancelFreeFormModelling unlocks the interface when it resets the UI.
        clearSelectionAndTree(_scene);
        startPanelWait();
        if (null != _scene) {
            CadModelInteractor interactor = 
                (CadModelInteractor)_scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            interactor.setUserInterfaceLocked(true);
        }
        // An open property sheet is closed before the edit is cancelled.
        closePropertySheetIfOpen(false);
        cleanUpClient();
        new CancelFreeFormModelling().execute();
        _frfSurface.getFeatureManager().setFeatureEditMode(false, null);
        _applyCancelCalled = true;
    }

    /**
     * Used to set the simulation process object so that
     * the operation can lock/unlock the simuation.
     * @param simDataObj The siumaltion process data object
     */
    @Override
    public void update(SimulationProcessObject simDataObj) {
        // Stored for the apply and cancel lock operations, which pass it to their superclass when
        // constructed.
        _simDataObj = simDataObj;
        update(simDataObj.getSimulation());
    }

    /**
     * @return the simulation process object
     */
    public SimulationProcessObject getSimulationProcessObject() {
        return _simDataObj;
    }

    /**
     * Keeps the last undo and redo availability even while disabled, so enabling again restores
     * the buttons to the controller's state.
     */
    private class UndoRedoPanel extends JPanel {

        private FreeFormCommonButtons.UndoButton _undo = null;
        private FreeFormCommonButtons.RedoButton _redo = null;
        private boolean _canUndo = false;
        private boolean _canRedo = false;
        private boolean _enable = true;

        public UndoRedoPanel(FreeFormSurfacePanel parentPanel) {

            _undo = new FreeFormCommonButtons.UndoButton(parentPanel);
            _redo = new FreeFormCommonButtons.RedoButton(parentPanel);
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            this.add(Box.createHorizontalGlue());
            add(_undo);
            add(NeoGui.relatedHorizontalStrut());
            add(_redo);
            this.add(Box.createHorizontalGlue());

        }

        /**
         * Buttons are updated only while enabled; the flags are always stored.
         */
        public void updateAfterUndoChange(boolean canUndo, boolean canRedo) {
            _canUndo = canUndo;
            _canRedo = canRedo;
            if (_enable) {
                _undo.updateAfterUndoChange(canUndo);
                _redo.updateAfterUndoChange(canRedo);
            }

            // An undo or redo while placing points or U and V curves escapes the creation mode
            // unless Ctrl is held in the select state.
            if ((getInteractionMode() == InteractionMode.PointCreationMode ||
                getInteractionMode() == InteractionMode.UCurveCreationMode || getInteractionMode() == InteractionMode.VCurveCreationMode) &&
                !_frfSurfaceState.isCtrlPressed()) {
                //Escape if we undo a point creation
                onEscape();
            }
        }

        /**
         * Disabling turns both buttons off; enabling gives them back the last known availability
         * instead of turning both on.
         */
        @Override
        public void setEnabled(boolean enable) {
            _enable = enable;
            if (!_enable) {
                _undo.setEnabled(enable);
                _redo.setEnabled(enable);
            } else {
                _undo.updateAfterUndoChange(_canUndo);
                _redo.updateAfterUndoChange(_canRedo);
            }
        }
    }

    /**
     * Returns the list of valid actions for the current selection.
     * @return Valid actions
     */
    public Vector<CadModelActionBase> getValidActions() {
        // Offers the delete action for a selection of sketch primitives only, and the
        // boundary-condition actions for a selection of edges only; a mixed or empty selection
        // gives an empty list.
        Collection<SketchPrimitive3D> selectedPrimitives = _frfSurfaceState.getSelectedSketchPrimitives3D();
        Collection<Edge> edges = _frfSurfaceState.getSelectedBoundaryConditions();

        // Candidate boundary-condition actions; each one decides its own validity from the lookup.
        List<CadModelAction> boundaryActions = new ArrayList<>();
        boundaryActions.add((CadModelAction) CadModelAction.get(FixedBoundaryConditionAction.class));
        boundaryActions.add((CadModelAction) CadModelAction.get(TangentBoundaryConditionAction.class));
        boundaryActions.add((CadModelAction) CadModelAction.get(TangentAdjacentFacesBoundaryConditionAction.class));
        boundaryActions.add((CadModelAction) CadModelAction.get(PlanarBoundaryConditionAction.class));
        boundaryActions.add((CadModelAction) CadModelAction.get(MovableBoundaryConditionAction.class));
        boundaryActions.add((CadModelAction) CadModelAction.get(SlidingBoundaryConditionAction.class));
        boundaryActions.add((CadModelAction) CadModelAction.get(RigidEdgeConditionAction.class));
        boundaryActions.add((CadModelAction) CadModelAction.get(InteriorMovableConditionAction.class));
        boundaryActions.add((CadModelAction) CadModelAction.get(StiffEdgeConditionAction.class));

        // The lookup holds the selected primitives, this panel, the feature and the selected
        // edges, and every candidate action is given it.
        InstanceContent lookupContent = new InstanceContent();
        AbstractLookup lookup = new AbstractLookup(lookupContent);
        for (SketchPrimitive3D point : selectedPrimitives) {
            lookupContent.add(point);
        }
        lookupContent.add(this);
        lookupContent.add(getFreeFormFeature());
        for (Edge edge : edges) {
            lookupContent.add(edge);
        }

        Vector<CadModelActionBase> validActions = new Vector<CadModelActionBase>();

        // Only a pure primitive selection gets the delete action, and only if it reports itself
        // valid.
        if (!selectedPrimitives.isEmpty() && edges.isEmpty()) {
            CadModelActionBase action = (CadModelActionBase) SystemAction
                .get(FreeFormDeletePrimitivesAction.class);

            action.setCadLookup(lookup);
            if (action.isValid()) {
                validActions.add(action);
            }
        } else
            if (selectedPrimitives.isEmpty() && !edges.isEmpty()) {
                // Each boundary action is bound to the same lookup and kept only when valid.
                boundaryActions.forEach((CadModelAction boundaryAction) -> {
                    boundaryAction.setCadLookup(lookup);
                    if (boundaryAction.isValid()) {
                        validActions.add(boundaryAction);
                    }
                });
            }

        return validActions;
    }

    /**
     * Ends the edit without keeping changes: cancels the session, deletes a new feature and rolls
     * the tree forward to the saved feature or to the end.
     */
    @StarOperation(title = "Cancel FreeForm Edit")
    private class CancelFreeFormModelling extends SimulationLockOperation {

        private CadModel _model = null;

        public CancelFreeFormModelling() {
            super(_simDataObj);
            // The model is captured at construction, before performAction may delete a new
            // feature.
            _model = _frfSurface.getFeatureManager().getModel();
        }

        /**
         * Cancels the edit and rolls the model forward.
         */
        protected void performAction() {
            try {
                FeatureManager fm = _frfSurface.getFeatureManager();
                fm.cancelFreeFormEdit(_frfSurface);
                if (_newFeature) {
                    fm.delete(_frfSurface);
                }
                // Rolls forward to the feature that was the rollback point when the panel opened,
                // or to the end when there was none.
                if (_rollbackFeature != null) {
                    fm.rollForward(_rollbackFeature, false, true, true);
                } else {
                    fm.rollForwardToEnd(true, true);
                }
            } catch (Exception e) {
                // On failure the message is printed and the interface is reset here; finish resets
                // it again.
                System.out.println(e.getMessage());
                resetUserInterfaceWhenClosingPanel();
                if (_newFeature) {
                    _model.resumeFilterResultTable(false);
                }
            }
        }

        /**
         * Runs after the operation whether or not the cancel worked, unlocking the interface; for
         * a new feature the model's result-table filter is resumed with false.
         */
        @Override
        protected void finish() {
            super.finish();
            resetUserInterfaceWhenClosingPanel();
            if (_newFeature) {
                _model.resumeFilterResultTable(false);
            }
        }

    }

    /**
     * Commits the edit: stops the session, then executes a new feature or rolls an existing one
     * forward.
     */
    @StarOperation(title = "Apply FreeForm Operation")
    private class ApplyFreeFormOperation extends SimulationLockOperation {

        public ApplyFreeFormOperation() {
            super(_simDataObj);
        }

        protected void performAction() {

            if (null != _frfSurface) {
                CadModel model = (CadModel) _frfSurface.getFeatureManager().getParent();
                // A new feature is marked up to date after the session stops and before it is
                // executed.
                model.getFeatureManager().stopFreeFormEdit(_frfSurface, _newFeature);
                if (_newFeature) {
                    _frfSurface.setIsUptoDate(true);
                }
            }
            // The selection and tree are cleared even when execution or roll-forward throws.
            try {
                closePropertySheetIfOpen(false);
                if (_newFeature) {
                    _frfSurface.getFeatureManager().execute(_frfSurface);
                } else if (_rollbackFeature != null) {
                    _frfSurface.getFeatureManager().rollForward(_rollbackFeature, false);
                } else {
                    _frfSurface.getFeatureManager().rollForwardToEnd();
                }
            } finally {
                clearSelectionAndTree(_scene);
            }
        }

        @Override
        protected void finish() {
            super.finish();
            // The interface reset runs only when _isReadyToClosePanel is already true; either way
            // the flag is true afterwards.
            if (_isReadyToClosePanel) {
                resetUserInterfaceWhenClosingPanel();
                clearSelectionAndTree(_scene);
                _cadModel.resumeFilterResultTable(true);
            }
            _isReadyToClosePanel = true;
        }
    }

    /**
     * Returns the deformation position by constraining the selection to the triad Z axis.
     * This actually only happens is points are dragged in natural coordinate system.
     * @param initialPosition The initial triad position
     * @param currentPosition The current triad position
     * @return The deformation position.
     */
    private DoubleVector getDeformationCurrentPosition(DoubleVector initialPosition, DoubleVector currentPosition) {

        Collection<PointSketchPrimitive3DBase> selectedPoints = _frfSurfaceState.getSelectedPoints();
        // Vacuously true when no free-form point is selected.
        boolean allPointsInNaturalCoordinateSystem = selectedPoints.stream()
            .filter((PointSketchPrimitive3DBase p) -> p instanceof FreeFormModificationPoint)
            .map((PointSketchPrimitive3DBase p) -> (FreeFormModificationPoint) p)
            .allMatch((FreeFormModificationPoint p) -> p.getCoordinateSystem() == null);

        // size() != 1 also holds for an empty selection, where the result is just the initial
        // position.
        if (allPointsInNaturalCoordinateSystem && selectedPoints.size() != 1) {
            DoubleVector axes = getTriadWidget().getAxesDirections();
            // The Z axis is the 3rd triplet of axes.
            Vector3 zAxis = new Vector3(axes.getComponent(6), axes.getComponent(7), axes.getComponent(8));
            // Drag offset from the start position; its dot product with the Z axis gives the
            // distance along that axis.
            Vector3 zAxisDeformation = new Vector3(currentPosition.toDoubleArray())
                .sub(new Vector3(initialPosition.toDoubleArray()), null);
            double[] zDir = zAxis.toArray();
            double offset = zAxisDeformation.dot(zAxis);
            return new DoubleVector(new Vector3(initialPosition.toDoubleArray())
                .add(new Vector3(zDir[0] * offset, zDir[1] * offset, zDir[2] * offset), null).toArray());
        }
        // Rule: the drag is only constrained when every FreeFormModificationPoint has no
        // coordinate system and the selection is not exactly one point. The drag offset is
        // projected onto the triad Z axis, and the initial position is moved by that amount along
        // the Z axis. Example: initial (1,2,3), current (2,2,5) and Z axis (0,0,1) give
        // a projection of 2, so the result is (1,2,5). Otherwise the current position is returned
        // unchanged.
        return currentPosition;
    }

    /**
     * Runs one move on a worker thread; done() on the event thread starts the queued move,
     * journals at the end of a drag and handles failure.
     */
    private class MoveFreeFormPointsOperation extends SwingWorker<Void, Void> {

        /**
         * Fields are set from the event thread while the task waits in the queue, and read once
         * the task runs.
         */
        DoubleVector _initialPosition = null;
        DoubleVector _currentPosition = null;
        boolean _endDeformation = false;

        public MoveFreeFormPointsOperation(DoubleVector previousPosition, DoubleVector currentPosition, boolean endDeformation) {
            _initialPosition = previousPosition;
            _currentPosition = currentPosition;
            _endDeformation = endDeformation;
        }

        public void setCurrentPosition(DoubleVector currentPosition) {
            _currentPosition = currentPosition;
        }

        public void setEndDeformation(boolean endDeformation) {
            _endDeformation = endDeformation;
        }

        @Override
        public Void doInBackground() throws Exception {
            // After a failure the task does nothing, so queued moves cannot move points again.
            if (!_deformationCommandFailed) {
                _frfSurface.movePoints(_frfSurfaceState.getSelectedPoints(), _initialPosition,
                    getDeformationCurrentPosition(_initialPosition, _currentPosition), _endDeformation);
            }

            return null;
        }

        /**
         * get() rethrows any failure from doInBackground, which sends the task into the recovery
         * branch.
         */
        @Override
        public void done() {
            try {
                get();
                // The queued task, if any, becomes the running one and starts now; otherwise,
                // outside a drag, the triad is realigned to the moved points.
                _movePointsTask = _nextMovePointsTask;
                if (_movePointsTask != null) {
                    _movePointsTask.execute();
                    _nextMovePointsTask = null;
                } else if (!_interactingWithTriad) {
                    ResetTriadDirection();
                }
                // Only the final move of a drag journals it, ends the wait state, re-enables
                // accept and close and enables the triad.
                if (_endDeformation) {
                    journalMovePoints(_initialPosition, _currentPosition);
                    stopPanelWait(true);
                    setAcceptCloseEnabled(true);
                    _triadWidget.setEnabled(true);
                }
            } catch (Exception ex) {
                // Failure clears both tasks and marks the command failed, so the rest of the drag
                // sends no moves until a new drag starts.
                _interactingWithTriad = false;
                _movePointsTask = null;
                _nextMovePointsTask = null;
                _deformationCommandFailed = true;
                // The triad is reset and realigned to the unchanged points, then the wait state
                // ends and the error is reported.
                getTriadWidget().resetTriad();
                ResetTriadDirection();

                stopPanelWait(true);
                setAcceptCloseEnabled(true);
                NeoErrorManager.getSingleton().notify(ex);
            }

        }
    }


    /**
     * Changes the feature's input faces on a worker thread, then on the event thread either
     * commits the new faces into _selectedFaces or restores the old ones.
     */
    private class ChangeFacesTask extends SwingWorker<Void, Void> {

        private FreeFormSurface _frfSurf = null;
        private List<Face> _newFaces = null;
        private List<Face> _oldFaces = null;

        public ChangeFacesTask(FreeFormSurface frfSurf, Vector<Face> oldFaces, Vector<Face> newFaces) {

            _frfSurf = frfSurf;
            // Both lists are copied because oldFaces is _selectedFaces itself, which done() clears
            // before refilling; without the copy a failure would restore nothing.
            _newFaces = new ArrayList<>(newFaces);
            _oldFaces = new ArrayList<>(oldFaces);

        }

        @Override
        public Void doInBackground() throws Exception {
            // An empty face list leaves the feature unchanged.
            if (_newFaces != null && !_newFaces.isEmpty()) {
                // The worker waits 100 milliseconds before asking the feature to change its faces.
                Thread.sleep(100);
                _frfSurf.changeFreeFormFaces(_newFaces);
            }
            return null;
        }

        @Override
        public void done() {

            // On success _selectedFaces is changed in place, the normal select state returns, the
            // boundary conditions panel is rebuilt and the faces pane collapses.
            try {
                get();
                _selectedFaces.clear();
                _selectedFaces.addAll(_newFaces);
                _facesPanel.clearFocus();
                _facesPanel.clearSelection();
                _interactor.pushState(_frfSurfaceState);
                if (_boundaryConditionsPanel != null) {
                    _boundaryConditionsPanel.makePanel();
                }
                _facesPane.setCollapsed(true);
                stopPanelWait(true);
            } catch (Exception ex) {
                // On failure the old faces are put back, the wait state ends and the error is
                // reported.
                _selectedFaces.clear();
                _selectedFaces.addAll(_oldFaces);
                stopPanelWait(true);
                NeoErrorManager.getSingleton()
                    .notify(ex);
            }

        }

    }

    /**
     * Marks the panel as no longer editing, runs the visualization cleanup on the event thread,
     * waiting for it when called from another thread, and then lets the base class close the
     * panel.
     */
    private void cleanUpClient() {
        // Cleared first, so undo notifications that arrive during cleanup are ignored.
        _isEditing = false;
        if (SwingUtilities.isEventDispatchThread()) {
            _cleanVisualization.run();
        } else {
            try {
                EdtUtils.invokeAndWait(_cleanVisualization);
            } catch (Exception ex) {
                NeoErrorManager.getSingleton().notify(ex);
            }
        }
        super.updatePanelClose();

    }

    /**
     * Empties the auxiliary panel, removes the triad, restores the interactor state saved in
     * setScene, detaches the undo observer and leaves part editing.
     */
    private Runnable _cleanVisualization = new Runnable() {

        @Override
        public void run() {
            setAuxPanel(new JPanel());
            closeWidgets();
            _interactor.popStateTo(_prevState);
            _frfSurface.getFreeFormCommandController().getUndoChangedObservable().deleteObserver(_undoChangeObserver);
            if (_scene != null) {
                _scene.setEditingPart(false);
            }
        }
    };

    @Override
    protected void updateFeature() {
    }

    /**
     * Asks the feature's drawable handler to show or hide the curvature plot for the current
     * scene, with option value 1 and contour lines on.
     */
    private void updateCurvaturePlot(boolean isShow) {
        getScene();
        NeoProperty args = new NeoProperty();
        args.put(strSceneKey, getScene());
        args.put(strIsShow, isShow);
        args.put(strCurvatureOptions, 1);
        args.put(strContourLines, true);
        _frfSurface.hasDrawableHandler().showCurvaturePlot(args);
    }

}
