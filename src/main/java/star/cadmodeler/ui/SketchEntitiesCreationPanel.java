/*
 * Runs one interactive sketch-editing session: it puts the feature manager into sketch edit mode,
 * adds a panel of sketch tools, and ends the session with either an apply or a cancel. The
 * constructor starts the edit and registers an undo observer. setScene must follow it, because
 * setScene creates the display handler, saves the interactor's current state as a mark, pushes a
 * default sketch-selection state and builds the widgets that later methods use. Two observers keep
 * the widgets in step with the interactor state and with undo availability, and each one defers
 * its work to the event thread. Apply and cancel both lock the UI and run _cleanVisualization,
 * which pops back to the mark and detaches the observers, before a simulation-locked operation
 * finishes or discards the sketch edit.
 */
package star.cadmodeler.ui;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTaskPane;
import org.openide.util.Utilities;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchCommandController;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.CreateSketchEntityState;
import star.cadmodeler.vis.SelectSketchPrimitiveInOffsetState;
import star.cadmodeler.vis.SelectSketchPrimitiveInPatternState;
import star.cadmodeler.vis.SelectSketchPrimitiveInTrimState;
import star.cadmodeler.vis.SelectSketchPrimitiveState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.cadmodeler.vis.SketchState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SolidModelerView;
import star.coremodule.ui.SourceEditorPanel;
import star.coremodule.ui.StarSheet;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * This class displays the panel used to create a new sketch or to edit an existing sketch.
 */
public class SketchEntitiesCreationPanel extends SourceEditorPanel {

    @StarField("Sketch")
    public static final String SKETCH_MODE = Localizer.getField("SKETCH_MODE");

    @StarField("Auto Constrain")
    public final static String AUTO_CONSTRAIN = Localizer.getField("AUTO_CONSTRAIN");

    @StarField("Undo last sketch command")
    public final static String UNDO_HINT = Localizer.getField("UNDO_HINT");

    @StarField("Redo last sketch command")
    public final static String REDO_HINT = Localizer.getField("REDO_HINT");

    @StarField("Underlying Sketch Plane: ")
    public final static String SKETCH_PLAIN = Localizer.getField("SKETCH_PLAIN");

    /**
     * Card key for the empty card; each add and show on _cardPanel must use the same string.
     */
    private String NULL_PANEL = "Null panel";

    private String PROPERTIES_PANEL = "Properties panel";

    /**
     * Created in setScene, so it is null before then; the button listeners check it for that
     * reason.
     */
    private SketchStateDisplayHandler _ssd = null;

    private Sketch _sketch = null;
    private SimulationProcessObject _simDataObj = null;

    JPanel _defaultPanel = new JPanel();
    /**
     * Interactor state that was current when setScene ran; _cleanVisualization pops every sketch
     * state pushed above it.
     */
    private CadModelState _markState = null;

    private SketchState _defaultSketchState = null;

    /**
     * Captured in the constructor before the edit starts, then passed to the model update after an
     * apply or a cancel.
     */
    private Feature _rollbackFeature = null;

    private UndoChangeObserver _undoChangeObserver;
    private JPanel _cardPanel;
    private JPanel _propPanel;

    private SketchOperationButtonsPanel _operationButtonsPanel;

    private JPanel _undoRedoPanel;
    /**
     * Decides what a cancel does: a new sketch is deleted, and an existing one has the model
     * restored around it.
     */
    private boolean _newSketch;

    private JButton _undoBtn;

    private JButton _redoBtn;

    private StateChangedObserver _changedObserver = null;

    private SketchDisplayOptionsPanel _displayOptionPanel = null;

    /**
     * Last undo availability reported by the controller; StateChangedObserver restores it once a
     * create, trim, offset or pattern state ends.
     */
    private boolean _canUndo = false;

    private boolean _canRedo = false;

    /**
     * Guard that makes startPanelWait act only once until stopPanelWait clears it.
     */
    private boolean _isPanelWaiting = false;

    private boolean _isAcceptEnabled = false;

    /**
     * True when this panel closed the property sheet and should reopen it in
     * resetUserInterfaceWhenClosingPanel.
     */
    private boolean _isPropertySheetOpened = false;

    /**
     * Handshake between postApply and ApplyOperation.finish: the first of them to run only sets
     * the flag, and the second resets the UI.
     */
    protected boolean _isReadyToClosePanel = false;


    /**
     * Must run on the event thread. It removes the undo/redo row, detaches both observers, pops
     * the interactor back to _markState and finishes the display handler.
     */
    private Runnable _cleanVisualization = new Runnable() {
        public void run() {
            setAuxPanel(new JPanel());
            if (_sketch != null)
                _sketch.getSketchCommandController().getUndoChangedObservable().deleteObserver(_undoChangeObserver);

            CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);

            interactor.popStateTo(_markState);
            interactor.getStateChangedObservable().deleteObserver(_changedObserver);

            _ssd.finish();
        }
    };

    static {
        // Loads the native client library once, when the class is initialized; if the library
        // cannot be found, Java throws UnsatisfiedLinkError here.
        System.loadLibrary("CadModelerClient");
    }

    /**
     * Requires a non-null sketch, because the undo observer registration below dereferences it;
     * the panel stays in the wait state until setScene calls stopPanelWait.
     */
    public SketchEntitiesCreationPanel(Sketch sketch, boolean newSketch, Scene scene) {
        _sketch = sketch;

        _newSketch = newSketch;

        _scene = scene;
        startPanelWait();

        if (_sketch != null) {
            // Changes stay from marking the part dirty while editing; ApplyOperation and
            // CancelOperation allow it again.
            _sketch.getModel().allowMakingPartDirty(false);
        }
        FeatureManager fm = getFeatureManager(scene);
        _rollbackFeature = fm.hasRollbackFeature();

        // An existing sketch has the model prepared for feature editing before the sketch edit
        // starts; a new sketch skips this step.
        if (false == _newSketch) {
            fm.updateModelForEditingFeature(_sketch);
        }
        fm.startSketchEdit(_scene, _sketch);

        _undoChangeObserver = new UndoChangeObserver(); // This observer tracks the observable to update the
                                                                                // undo redo buttons.
        _sketch.getSketchCommandController().getUndoChangedObservable().addObserver(_undoChangeObserver);

        // Edit mode is switched off again in onApply and preCancel.
        _sketch.getFeatureManager().setFeatureEditMode(true, _sketch);
    }


    /**
     * Reaches the feature manager through the model of the scene's CAD interactor rather than
     * through the sketch.
     */
    public FeatureManager getFeatureManager(Scene scene) {
        CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
        return interactor.getModel().getFeatureManager();
    }


    /**
     * Called only from setScene, after _ssd exists, because the sub-panels take the display
     * handler. It also creates the undo/redo buttons and registers the state observer that
     * _cleanVisualization later removes.
     */
    private void makePanel() {
        setTitle(SKETCH_MODE);
        List<List<? extends Component>> components = new ArrayList<>();
        JLabel sketchPlaneLabel = new JLabel(_sketch.getSketchPlane().getPresentationName());
        Font font = sketchPlaneLabel.getFont();
        // XOR toggles bold: a plain font (style 0) becomes bold (0^1 = 1), while a font that is
        // already bold becomes plain (1^1 = 0).
        font = font.deriveFont(font.getStyle() ^ Font.BOLD);
        sketchPlaneLabel.setFont(font);
        JLabel sketchPlaneTitle = new JLabel(SKETCH_PLAIN);
        Font titleFont = sketchPlaneTitle.getFont();
        titleFont = titleFont.deriveFont(titleFont.getStyle() ^ Font.BOLD);
        sketchPlaneTitle.setFont(titleFont);

        components.add(Arrays.asList(sketchPlaneTitle, sketchPlaneLabel));
        add(NeoGui.createGroupLayoutPanel(components, 2));
        add(NeoGui.unrelatedVerticalStrut());
        add(new SketchEntitiesButtonsPanel(_sketch, _scene, _ssd));
        add(NeoGui.unrelatedVerticalStrut());

        _operationButtonsPanel = new SketchOperationButtonsPanel(_scene, _ssd);
        add(_operationButtonsPanel);

        // Starts with an empty card, so nothing is shown until a state supplies a properties
        // panel.
        _cardPanel = new JPanel();
        _cardPanel.setLayout(new CardLayout());
        _cardPanel.add(new JPanel(), NULL_PANEL);

        _propPanel = NeoGui.createVerticalPanel();
        // Stays hidden until StateChangedObserver finds a properties panel that is being shown.
        _propPanel.setVisible(false);
        _propPanel.add(NeoGui.unrelatedVerticalStrut());
        _propPanel.add(_cardPanel);

        add(_propPanel);

        add(NeoGui.unrelatedVerticalStrut());

        _displayOptionPanel = new SketchDisplayOptionsPanel(_sketch, _scene, _ssd);
        add(_displayOptionPanel);

        add(NeoGui.unrelatedVerticalStrut());
        _undoRedoPanel = NeoGui.createHorizontalBoxPanel();
        //undo button and Redo button here

        _undoBtn = new JButton();
        _undoBtn.setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/undo.png")));
        // Here the keystroke only builds the tooltip hint text.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
        _undoBtn.setToolTipText(NeoGui.getAcceleratorHint(UNDO_HINT, keyStroke));

        _undoBtn.setMargin(new Insets(1, 5, 1, 5));

        _redoBtn = new JButton();
        _redoBtn.setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/redo.png")));

        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);
        _redoBtn.setToolTipText(NeoGui.getAcceleratorHint(REDO_HINT, keyStroke));

        _redoBtn.setMargin(new Insets(1, 5, 1, 5));

        // Closes any other entity selection panel, runs the undo under the simulation lock, then
        // moves focus back to the render window.
        _undoBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
                interactor.closeOtherEntitySelectionPanel();
                new UndoOperation().execute();
                if (_ssd != null) {
                    _ssd.getScene().getRenderWindow().requestFocus();
                }
            }
        });

        _redoBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
                interactor.closeOtherEntitySelectionPanel();
                new RedoOperation().execute();
                if (_ssd != null) {
                    _ssd.getScene().getRenderWindow().requestFocus();
                }
            }
        });

        _undoRedoPanel.add(_undoBtn);
        _undoRedoPanel.add(NeoGui.relatedHorizontalStrut());
        _undoRedoPanel.add(_redoBtn);
        // Both buttons stay disabled until UndoChangeObserver reports availability.
        _undoBtn.setEnabled(false);
        _redoBtn.setEnabled(false);

        CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
        _changedObserver = new StateChangedObserver();
        interactor.getStateChangedObservable().addObserver(_changedObserver);
    }


    /**
     * Does nothing when there is no sketch; the wait cursor is set on the parent of the
     * simulation's progress panel.
     */
    protected void setWaitCursor(boolean wait) {
        if (null != _sketch) {
            NeoGui.setWaitCursor(_sketch.getModel().getSimulation().getSimulationProcessObject().getProgressPresenter().getProgressPanel().getParent(), wait);
        }
    }


    /**
     * Dereferences _sketch unconditionally. The process object comes from update when it was
     * called; otherwise it is resolved lazily from the scene's root object.
     */
    public void setButtonsEnabled(boolean state) {
        _sketch.getModel().getDisplayOptions().setToolbarEnabled(state);
        if (null == _simDataObj && null != _scene) {
            _simDataObj = (SimulationProcessObject)_scene.getRootObject().getRootProcessObject();
        }
        if (null != _simDataObj) {
            SolidModelerView solidModelerView = SolidModelerView.getInstance(_simDataObj);
            solidModelerView.enableButtonPanel(state);
        }
    }


    /**
     * Appends the sketch name, so a mode title of "Sketch" and a sketch named "Sketch 1" give
     * "Sketch: Sketch 1".
     */
    public void setTitle(String title) {
        if (null != _sketch) {
            title = title + ": " + _sketch.getPresentationName();
        }
        super.setTitle(title); // invoke default implementation
    }


    /**
     * Locks the interactor UI and updates the up-to-date state: an existing sketch marks its
     * dependents out of date, and a new sketch is marked up to date. It then runs the cleanup
     * synchronously before the default pre-apply.
     */
    public void preApply() {
        if (null != _sketch) {
            startPanelWait();

            if (null != _scene) {
                CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class,
                        false);
                interactor.setUserInterfaceLocked(true);
            }

            if (!_newSketch) {
                _sketch.getFeatureManager().markDependentNotUptodate(_sketch);
            }
            else {
                _sketch.setIsUptoDate(true);
            }
            _sketch.markFeatureForEdit();
        }

        // Runs inline when already on the event thread, otherwise blocks until the event thread
        // has run it; failures are reported, not rethrown, so super.preApply still runs.
        if (SwingUtilities.isEventDispatchThread()) {
            _cleanVisualization.run();
        } else {
            try {
                EdtUtils.invokeAndWait(_cleanVisualization);
            } catch (Exception ex) {
                NeoErrorManager.getSingleton().notify(ex);
            }
        }

        super.preApply(); // invoke default implementation
    }


    /**
     * Applies under the simulation lock first, and only then leaves feature edit mode.
     */
    public void onApply() {
        new ApplyOperation().execute();
        _sketch.getFeatureManager().setFeatureEditMode(false, null);
    }


    /**
     * Leaves edit mode, drops any pending quick trim, then runs the same synchronous cleanup as
     * preApply.
     */
    public void preCancel() {
        if (null != _sketch) {
            _sketch.getFeatureManager().setFeatureEditMode(false, null);

            if (_sketch.isInTrimMode()) {
                _sketch.cancelSketchQuickTrim();
            }
        }
        if (SwingUtilities.isEventDispatchThread()) {
            _cleanVisualization.run();
        } else {
            try {
                EdtUtils.invokeAndWait(_cleanVisualization);
            } catch (Exception ex) {
                NeoErrorManager.getSingleton().notify(ex);
            }
        }
    }


    /**
     * Locks the UI, then discards the edit through CancelOperation.
     */
    public void onCancel(){
        startPanelWait();

        if (null != _scene) {
            CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class,
                    false);
            interactor.setUserInterfaceLocked(true);
        }
        // With false the sheet is closed only if the flag is already set; the flag itself is not
        // changed.
        closePropertySheetIfOpen(false);

        new CancelOperation().execute();
    }

    /**
     * The first call only arms _isReadyToClosePanel; the second call, here or in
     * ApplyOperation.finish, resets the UI and resumes the filter result table.
     */
    public void postApply(){
        if(_isReadyToClosePanel) {
            resetUserInterfaceWhenClosingPanel();

            _sketch.getModel().resumeFilterResultTable(true);
        }

        _isReadyToClosePanel = true;
        super.postApply();
    }

    /**
     * Closes any other entity selection panel and refreshes the scene pipeline.
     */
    public void onClose() {
        CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
        interactor.closeOtherEntitySelectionPanel();
        _scene.updatePipeline();
    }


    /**
     * Stores the process object that the locked operations and setButtonsEnabled use, then runs
     * the inherited update for its simulation.
     */
    public void update(SimulationProcessObject simDataObj) {
        _simDataObj = simDataObj;

        update(simDataObj.getSimulation());

    }


    /**
     * Main initialization of the panel; a null scene is stored without building anything.
     */
    public void setScene(Scene scene) {
        _scene = scene;

        if (_scene != null) {
            _ssd = new SketchStateDisplayHandler(_sketch, _scene);
            // An invalid sketch has primitive status display switched on so its problems become
            // visible.
            if (!_sketch.isValid()) {
                _sketch.getModel().setShowSketchPrimitiveStatus(true);
            }

            CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class,
                    false);
            _markState = interactor.getCurrentState();

            // The current state must be a SelectTopologicalEntityState or null; any other type
            // throws ClassCastException on this cast.
            SelectTopologicalEntityState selectTopologicalState = (SelectTopologicalEntityState)_markState;
            if (selectTopologicalState != null) {
                selectTopologicalState.clearSelection();
            }

            // The default selection state is pushed above the mark and handed to the display
            // handler, so later cleanup pops it.
            _defaultSketchState = new SelectSketchPrimitiveState(interactor, _ssd);
            interactor.pushState(_defaultSketchState);
            _ssd.setDefaultSketchState(_defaultSketchState);

            makePanel();    // to create the panel (gui)
            // Installs the undo/redo row; _cleanVisualization replaces it with an empty panel.
            setAuxPanel(_undoRedoPanel);

            _sketch.getModel().getDisplayOptions().setSlideOutEnabled(false);
            _scene.activate();

            // Ends the wait that the constructor started, which re-enables the toolbar and
            // buttons.
            stopPanelWait(); // stop wait for accept/apply to be enabled since we are now initialized
        }
    }

    /**
     * Repeated calls while already waiting do nothing, so the first call's state is the one kept.
     */
    public void startPanelWait() {
        if (!isPanelWaiting()) {
            _isAcceptEnabled = isAcceptEnabled();
            setButtonsEnabled(false);
            setPanelWaiting(true);
            setWaitCursor(true);
        }
    }


    /**
     * Reverses startPanelWait in the opposite order; does nothing if not waiting.
     */
    public void stopPanelWait() {
        if (_isPanelWaiting) {
            setWaitCursor(false);
            setPanelWaiting(false);
            setButtonsEnabled(true);
        }
    }


    public void setPanelWaiting(boolean state) {
        _isPanelWaiting = state;
    }


    public boolean isPanelWaiting() {
        return _isPanelWaiting;
    }


    /**
     * Undoes the wait and lock effects, and reopens the property sheet only if this panel closed
     * it; it clears the flag afterwards so a second reset does not reopen the sheet.
     */
    private void resetUserInterfaceWhenClosingPanel() {
        setWaitCursor(false);
        setButtonsEnabled(true);

        _sketch.getModel().getDisplayOptions().setSlideOutEnabled(true);

        if (null != _scene) {
            CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class,
                    false);
            interactor.setUserInterfaceLocked(false);
        }
        StarSheet propSheet = StarSheet.findDefault();
        if (propSheet != null) {
            if (_isPropertySheetOpened) {
                propSheet.open();
            }
        }
        _isPropertySheetOpened = false;
    }


    /**
     * With reset true, it records whether the sheet was open and closes it. For example, an open
     * sheet is closed and the flag becomes true, while a closed sheet sets the flag to false. With
     * reset false, it closes the sheet only when the flag is already set.
     */
    private void closePropertySheetIfOpen(boolean reset) {
        StarSheet propSheet = StarSheet.findDefault();

        if (reset)
            _isPropertySheetOpened = false;

        if (propSheet != null) {
            boolean isOpen = propSheet.isOpened();
            if (isOpen && (_isPropertySheetOpened || reset)) {
                propSheet.close(true);
            }

            if (reset) {
                _isPropertySheetOpened = isOpen;
            }
        }
    }


    /**
     * Each state change hides the properties area and re-enables accept and close; a sketch state
     * then rebuilds the card, the undo/redo buttons and the display options.
     */
    private class StateChangedObserver implements Observer {
        public void update(Observable observable, Object arg) {
            EdtUtils.invokeLater(new Runnable() {
                public void run() {

                    CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class,
                            false);
                    _propPanel.setVisible(false);
                    setAcceptCloseEnabled(true);
                    CadModelState curState = interactor.getCurrentState();

                    if (curState instanceof SketchState) {
                        SketchStatePanel panel = ((SketchState) curState).getPropertiesPanel();

                        // Rebuilt on every change, so the previous state's properties panel is
                        // dropped and the empty card is restored.
                        _cardPanel.removeAll();
                        _cardPanel.add(new JPanel(), NULL_PANEL);

                        if (panel != null && panel.isShown()) {

                            JXTaskPane propsPanel = new JXTaskPane();
                            NeoGui.setVerticalLayout(propsPanel);
                            propsPanel.add(panel);
                            propsPanel.setTitle(panel.getTitle());

                            _cardPanel.add(propsPanel, PROPERTIES_PANEL);
                            CardLayout cardLayout = (CardLayout)_cardPanel.getLayout();
                            cardLayout.show(_cardPanel, PROPERTIES_PANEL);
                            _propPanel.setVisible(true);
                        }
                        // While creating, trimming, offsetting or patterning, undo and redo are
                        // disabled; other states restore the cached availability.
                        if (curState instanceof CreateSketchEntityState || curState instanceof SelectSketchPrimitiveInTrimState ||
                                curState instanceof SelectSketchPrimitiveInOffsetState || curState instanceof SelectSketchPrimitiveInPatternState) {
                            updateAfterUndoChange(false, false);
                        }
                        else {
                            updateAfterUndoChange(_canUndo, _canRedo);
                        }

                        // A state can disable OK/Cancel while it is active, for example in the
                        // middle of an operation.
                        setAcceptCloseEnabled(!((SketchState) curState).disableOkCancelSketchButtons());

                        _displayOptionPanel.updateOnStateChange((SketchState) curState);
                    }

                }
            });
        }
    }


    /**
     * Sets both buttons directly; callers decide whether the current state allows it.
     */
    public void updateAfterUndoChange(boolean canUndo, boolean canRedo) {
        _undoBtn.setEnabled(canUndo);
        _redoBtn.setEnabled(canRedo);
    }

    /**
     * Called by the sketch command controller; the work is moved onto the event thread because it
     * touches Swing buttons.
     */
    private class UndoChangeObserver extends SketchCommandController.UndoChangeObserver {
        public void update(final boolean canUndo, final boolean canRedo) {

            EdtUtils.invokeLater(new Runnable() {
                public void run() {

                    if (_scene != null) {
                        CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
                        CadModelState curState = interactor.getCurrentState();

                        // During creation, trim, offset or pattern selection the buttons are left
                        // as they are, but the values are still cached below so
                        // StateChangedObserver can restore them once that state ends.
                        if (curState instanceof CreateSketchEntityState || curState instanceof SelectSketchPrimitiveInTrimState ||
                                curState instanceof SelectSketchPrimitiveInOffsetState || curState instanceof SelectSketchPrimitiveInPatternState) {
                        } else {
                            updateAfterUndoChange(canUndo, canRedo);
                        }
                    }

                    _canUndo = canUndo;
                    _canRedo = canRedo;
                }
            });
        }
    }

    /**
     * Runs the sketch undo inside a simulation lock built from _simDataObj.
     */
    @StarOperation(title = "Undo Sketch")
    private class UndoOperation extends SimulationLockOperation {
        public UndoOperation() {
            super(_simDataObj);
        }

        protected void performAction() {
            _sketch.undo();
        }
    }

    /**
     * Mirror of UndoOperation for redo.
     */
    @StarOperation(title = "Redo Sketch")
    private class RedoOperation extends SimulationLockOperation {
        public RedoOperation() {
            super(_simDataObj);
        }

        protected void performAction() {
            _sketch.redo();
        }
    }

    /**
     * A new sketch resets the UI first, cancels the edit, resumes the filter table with false and
     * is then deleted. An existing sketch cancels the edit, restores the model using the rollback
     * feature, then resets the UI. Any exception still resumes the table and resets the UI before
     * it is reported.
     */
    @StarOperation(title = "Cancel Sketch")
    private class CancelOperation extends SimulationLockOperation {
        public CancelOperation() {
            super(_simDataObj);
        }

        @Override
        protected void performAction() {
            try {
                if (_newSketch) {
                    resetUserInterfaceWhenClosingPanel();
                    _sketch.getModel();
                    _sketch.getFeatureManager().cancelSketchEdit(_sketch);
                    _sketch.getModel().allowMakingPartDirty(true);
                    _sketch.getModel().resumeFilterResultTable(false);
                    _sketch.getFeatureManager().deleteOnCancel(_sketch);
                }
                else if (!_newSketch) {
                    _sketch.getFeatureManager().cancelSketchEdit(_sketch);
                    _sketch.getFeatureManager().updateModelAfterFeatureEditCancelled(_sketch, _rollbackFeature);
                    _sketch.getModel().allowMakingPartDirty(true);
                    resetUserInterfaceWhenClosingPanel();
                }
            } catch (Exception e) {
                _sketch.getModel().resumeFilterResultTable(false);
                resetUserInterfaceWhenClosingPanel();
                NeoErrorManager.getSingleton().notify(e);
            }
        }

    }



    /**
     * Ends the edit through the feature manager of the parent CAD model, passing whether the
     * sketch is new. It then updates the model using the rollback feature and refreshes the
     * pipeline.
     */
    @StarOperation(title = "Apply Sketch")
    private class ApplyOperation extends SimulationLockOperation {
        public ApplyOperation() {
            super(_simDataObj);
        }


        protected void performAction() {
            if (_sketch != null) {
                _sketch.getModel().allowMakingPartDirty(true);
                ((CadModel) _sketch.getFeatureManager().getParent()).getFeatureManager().stopSketchEdit(_sketch, _newSketch);
                _sketch.getFeatureManager().updateModelAfterFeatureEdited(_sketch, _rollbackFeature);

                getScene().updatePipeline();
                _sketch.getModel().getDisplayOptions().setSlideOutEnabled(true);
            }
        }


        /**
         * Runs after the base finish and takes part in the same two-call handshake as postApply.
         */
        protected void finish() {
            super.finish();
            if(_isReadyToClosePanel) {
                resetUserInterfaceWhenClosingPanel();
                _sketch.getModel().resumeFilterResultTable(true);
            }
            _isReadyToClosePanel = true;

        }
    }

    /**
     * Delegates to the operations panel, which exists only after setScene has built the widgets.
     */
    public void executeSketchPrimitiveOffsetOperation(){
        _operationButtonsPanel.executeOffsetOperation();
    }

    /**
     * Delegates to the operations panel's offset-pattern action; like the offset action, it needs
     * makePanel to have run.
     */
    public void executeLinearPatternOperation() {
        _operationButtonsPanel.executeOffsetPatternOperation();
    }

}
