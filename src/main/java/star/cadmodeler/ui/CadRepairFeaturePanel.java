package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadRepairDiagnosticController;
import star.cadmodeler.CadRepairFeature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * Implements the Create/Edit GUI panel for the CadRepairFeature
 */

public class CadRepairFeaturePanel extends CreateFeaturePanel {

    @StarField("Repair CAD")
    public static final String REPAIR_CAD = Localizer.getField("REPAIR_CAD");
    @StarField("Repair Bodies")
    public static final String REPAIR_BODIES = Localizer.getField("REPAIR_BODIES");
    @StarField("Bodies to Repair ")
    public static final String BODIES_TO_REPAIR = Localizer.getField("BODIES_TO_REPAIR");

    private SelectionWidgetPanel _toolPanel = null;
    private CadRepairDiagnosticPanel _diagnosticPanel = null;
    private CadRepairErrorRepairPanel _repairPanel = null;

    private Vector<Body> _bodies = new Vector<Body>();
    private Vector<BodyGroup> _bodyGroups = new Vector<BodyGroup>();
    private Vector<CadFilter> _cadFilters = new Vector<>();
    private CadRepairFeature _repairFeature = null;
    private SimulationProcessObject _simDataObj = null;

    boolean _newFeature = false;
    /**
     * True only while startCadRepairEdit runs in the edit constructor. During that time the
     * observer stores faulty bodies in _invalidBodies, because _diagnosticPanel does not exist
     * until makePanel().
     */
    boolean _featureIsEdited = false;
    /**
     * Faulty bodies held until a scene is set. setScene hands them to the diagnostic panel and
     * then clears them.
     */
    Vector<Body> _invalidBodies = null;
    /* Constructor for creating a new feature */
    public CadRepairFeaturePanel(Vector<Body> bodies,
                             Vector<BodyGroup> bodyGroups,
                             Vector<CadFilter> cadFilters,
                             Scene scene) {
        if (bodies != null && !bodies.isEmpty())
            _bodies.addAll(bodies);
        if (bodyGroups != null && !bodyGroups.isEmpty())
            _bodyGroups.addAll(bodyGroups);
        if (cadFilters != null && !cadFilters.isEmpty())
            _cadFilters.addAll(cadFilters);

        // create instance of CadRepairFeature and set body and body group
        // to it.
        FeatureManager fm = getFeatureManager(scene);
        // The feature must exist before setFeature and before the observer is attached, since both
        // use _repairFeature.
        _repairFeature = fm.createCadRepairFeature(_bodies, _bodyGroups, _cadFilters);
        super.setFeature(_repairFeature);
        // let the feature know this is a new feature edit
        _newFeature = true;
        // The observer is attached before startCadRepairEdit, so faulty-body updates raised by
        // that call are not lost.
        addInvalidBodiesObserver();
        // set the geometry part into geometry repair edit mode; notify UIP feature that we are in edit mode
        fm.startCadRepairEdit(_repairFeature, _newFeature);
        // build the panel
        makePanel();
    }

    /* Constructor for Editing a feature */
    public CadRepairFeaturePanel( CadRepairFeature feature) {

        super(feature);

        _repairFeature = feature;
        _newFeature = false;

        // get the body and body group selections from the feature
        _bodies.addAll(_repairFeature.getBodies());
        _bodyGroups.addAll(_repairFeature.getBodyGroups());
        _cadFilters.addAll(_repairFeature.getCadFilters());
        addInvalidBodiesObserver();

        _featureIsEdited = true;
        FeatureManager fm = feature.getFeatureManager();
        // set to the mode to edit features; inform UIP this is the feature under edit
        fm.startCadRepairEdit(_repairFeature, _newFeature);
        // Reset after the edit starts, so later updates go straight to the diagnostic panel once a
        // scene is present.
        _featureIsEdited = false;
        // build the panel
        makePanel();

        // run diagnostics on the feature's current selection
        runRepairDiagnostics();

        // do not allow user to run operations, while diagnostics is running
        _diagnosticPanel.enableDiagnosticButtons(false);
    }

    private void addInvalidBodiesObserver() {
        _repairFeature.getFaultyBodiesCountChangedObservable().addObserver
            (new NeoObserver() {
            public void update(NeoSubject subject, Object arg) {
                // Expects a NeoProperty carrying a "FaultyBodies" key vector. Each key is resolved
                // through the model's object registry.
                NeoProperty props = (NeoProperty)arg;
                Vector<ClientServerObjectKey> objkeyvec = props.getObjectKeyVector("FaultyBodies",
                                                                                   _repairFeature.getModel().getObjectRegistry());
                Vector<Body>  faultyBodies = new Vector<>();
                objkeyvec.forEach(objKey -> faultyBodies.add((Body)objKey.getObject()));
                // With no scene, or while the edit is starting, the list is stored for setScene
                // instead of being shown.
                if (!_featureIsEdited && getScene() != null) {
                    _diagnosticPanel.setInvalidBodies(faultyBodies);
                }  else {
                    _invalidBodies = faultyBodies;
                }
            }});
    }
    
    /** make the scene transparent when the panel opens. */
    @Override
    protected boolean makeSceneTransparent() {
        // Return false to avoid changing the transparency of the scene. This panel is pretty large and
        // the user will need to select actions and see what is painted (e.g. highlights)
        return false;
    }
    
    public CadRepairDiagnosticController getDiagnosticController() { return _repairFeature.getDiagnosticController(); }

    /** Create the selection widget panel displayed for the tool.
     */
    private void makePanel() {
        this.setTitle(REPAIR_CAD);

        // create the part selection widget panel
        Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        classes.addElement(Body.class);
        classes.addElement(BodyGroup.class);
        classes.addElement(CadFilter.class);
        
        _toolPanel = new SelectionWidgetPanel(classes, this, Color.LIGHT_GRAY, REPAIR_BODIES);
        _toolPanel.allowTranslucency(true);
        _diagnosticPanel = new CadRepairDiagnosticPanel(this, _repairFeature.getDiagnosticController());
        _repairPanel = new CadRepairErrorRepairPanel(this);
        
        List<List<? extends Component>> components = new ArrayList<>();
        components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(BODIES_TO_REPAIR,_toolPanel), _toolPanel}));
        components.add(Arrays.asList(new Component[]{NeoGui.unrelatedVerticalStrut()}));
        components.add(Arrays.asList(new CadRepairDiagnosticPanel[]{_diagnosticPanel}));
        components.add(Arrays.asList(new Component[]{NeoGui.unrelatedVerticalStrut()}));
        components.add(Arrays.asList(new CadRepairErrorRepairPanel[]{_repairPanel}));

        this.add(NeoGui.createGroupLayoutPanel(components, 2));
        this.add(NeoGui.relatedVerticalStrut());
    }

    /** update the feature when changes occur in the panel. */
    protected void updateFromWidgetPanel(int panelId) {
        // Ignores updates from any widget panel other than this selection panel.
        if (_toolPanel == null || panelId != _toolPanel.getId())
            return;

        Vector<Object> selection = _toolPanel.getSelectedEntities();
        _bodies.clear();
        _bodyGroups.clear();
        _cadFilters.clear();
        
        // Sorts the selection by type. Entities that are not a Body, BodyGroup or CadFilter are
        // dropped.
        for (Object o : selection) {
            if (o instanceof Body)
                _bodies.addElement((Body)o);
            else if (o instanceof BodyGroup)
                _bodyGroups.addElement((BodyGroup)o);
            else if (o instanceof CadFilter)
                _cadFilters.addElement((CadFilter)o);
        }

        if (_repairFeature != null) {
            // set the selected bodies and body groups into the feature
            _repairFeature.setBodies(_bodies);
            _repairFeature.setBodyGroups(_bodyGroups);
            _repairFeature.setCadFilters(_cadFilters);
        }

        // clear the diagnostics on change in Selected Bodies
        _diagnosticPanel.setInvalidBodies(new Vector<>());
        boolean enable = !_bodies.isEmpty() || !_bodyGroups.isEmpty()|| !_cadFilters.isEmpty();
        _diagnosticPanel.enableDiagnosticButtons(enable);
        _diagnosticPanel.clear();
        // Also clears the done flags, so both repairs become available again.
        _repairPanel.enableRepairButtons(enable);
    }

   @Override
    public void onClose() {
        // make sure to delete all observers
        _repairFeature.getFaultyBodiesCountChangedObservable().deleteObservers();
        super.onClose(); // call super last to delete observers and panel widgets
    }
        
    /** scene is set in the panel. */
    @Override
    public void setScene(Scene s) {
        // Make sure the base method is called.
        super.setScene(s);

        if (s != null) {
            // Runs only for a non-null scene. A null scene just reaches the base method.
            _toolPanel.setScene(s);
            // set the input entities
            Vector<Object> input = new Vector<Object>();
            input.addAll(_bodies);
            input.addAll(_bodyGroups);
            input.addAll(_cadFilters);
            
            _toolPanel.setObjects(input);
            // Set focus to the selection widget panel, unless this is an edit operation.
            if (!getEditModeOnEntry())
                _toolPanel.setFocus();

            _diagnosticPanel.setScene(s);
            // Replays the faulty bodies buffered before the scene existed. Clearing the list stops
            // them from being applied again on a later setScene.
            if (_invalidBodies != null && !_invalidBodies.isEmpty()) {
                _diagnosticPanel.setInvalidBodies(_invalidBodies);
                _invalidBodies.clear();
            }
            boolean enable = !_bodies.isEmpty() || !_bodyGroups.isEmpty()|| !_cadFilters.isEmpty();
            _diagnosticPanel.enableDiagnosticButtons(enable);
            
            // Edit-mode-on-entry is consumed by the first scene set, so later setScene calls give
            // focus to the selection panel.
            setEditModeOnEntry(false);
            stopPanelWait();
        }
    }

    /* do the validation here */
    public boolean validateInput() {
        
        boolean ok = true;

        // disable/enable the accept button based on ok state
        setAcceptEnabled(ok);
        return ok;
    }

    protected void updateFeature() {
        if (_repairFeature != null) {
        }
    }


    /** run diagnostics. */
    public void runRepairDiagnostics() {
        _repairFeature.runRepairDiagnostics();
    }
    
    /** Apply auto repair. */
    public void autoRepair() {
        _repairFeature.autoRepair();
    }

    /** Apply BodyShopRepairAndOptimize parasolid shop repair. */
    public void bodyShopRepairAndOptimize() {
        _repairFeature.bodyShopRepairAndOptimize();
    }

    // Stores the SimulationProcessObject and updates from its Simulation.
    public void update(SimulationProcessObject simDataObj) {
        _simDataObj = simDataObj;
        // Keeps the process object for later use. The apply and cancel operations lock on it.
        this.update(simDataObj.getSimulation());
    }
    
    public SimulationProcessObject getSimulationProcessObject() { return _simDataObj; }

    /** Called when the panel is closed. */
    protected void updatePanelClose() {
        super.updatePanelClose();
        // Detaches the diagnostic controller observers before removeAll drops the child panels.
        getDiagnosticController().getErrorCountChangedObservable().deleteObservers();
        getDiagnosticController().getErrorBrowseObservable().deleteObservers();
        this.removeAll();
    }

    /** Apply the edits. */
    public void onApply() {
        // The panel is torn down before the apply operation is started.
        updatePanelClose();
        // start the ApplyRepairOperation
        new ApplyRepairOperation().execute();
        _repairFeature.getFeatureManager().setFeatureEditMode(false, null); // enable scene object selection param is not used
        _applyCancelCalled = true;
    }

    /** Cancel the edits. */
    public void onCancel() {
        // Always clear the selection and tree when canceling to avoid a selection that may be derived from the
        // feature being canceled.
        // If the operation needs to roll back and the selection is derived out of input 3D, this will throw
        // exceptions.
        clearSelectionAndTree(_scene);
        startPanelWait();  // Job is running.  May be long.

        // Lock the user interface while the cancel runs.
        if (null != _scene)  {
            // Blocks user input on the scene while the cancel operation runs.
            final CadModelInteractor interactor = (CadModelInteractor)
                _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            interactor.setUserInterfaceLocked(true);
        }

        // Close the property sheet dialog.
        closePropertySheetIfOpen(false);

        // start the CancelOperation
        new CancelOperation().execute();
        _repairFeature.getFeatureManager().setFeatureEditMode(false, null); // enable object selection
        _applyCancelCalled = true;
    }

    @StarOperation(title ="Cancel CadRepair Feature")
    private class CancelOperation extends SimulationLockOperation {
        /** Constructor using the panel's SimulationProcessObject. */
        public CancelOperation() {
            super(_simDataObj);
        }

        /** perform the action. */
        protected void performAction() {
            cancelFeature();
        }
        protected void finish() {
            // Resumes the filter result table with false here. The apply path passes true.
            _cadModel.resumeFilterResultTable(false);
            super.finish();
            // The UI reset runs after super.finish, and cancelFeature also runs it. It is
            // therefore called twice on a cancel.
            resetUserInterfaceWhenClosingPanel();
        }
    }
    /**
     * Leaves repair edit mode, passing true on cancel, before rolling back. A new feature is
     * deleted, and an edited one is restored from the rolled-back copy. Exceptions are passed on to
     * the caller, and the UI is reset in every case.
     */
    protected void cancelFeature() {
        try  {
            // reset the geometry part to not in edit mode
            FeatureManager fm = _repairFeature.getFeatureManager();
            fm.stopCadRepairEdit(_repairFeature, true);

            // rollback the changes
            if (_newFeature) {
                fm.delete(_repairFeature);
            } else {
                fm.updateModelAfterFeatureEditCancelled(_repairFeature, getRolledBackFeature());
            }

            _cadModel.allowMakingPartDirty(true);
        }  finally {
            resetUserInterfaceWhenClosingPanel();
        }
    }
    
    @StarOperation(title ="Apply CadRepair Operation")
    private class ApplyRepairOperation extends SimulationLockOperation {
        /** Constructor .*/
        public ApplyRepairOperation() {
            super(_simDataObj);
        }

        // Override performAction to attach the CadRepair to the geometry part
        @Override
        protected void performAction() {
            try {
                if (_repairFeature  != null) {
                    // reset the geometry part to not in edit mode
                    _repairFeature.getFeatureManager().stopCadRepairEdit(_repairFeature, false);
                    _cadModel.allowMakingPartDirty(true);

                    // update the feature
                    if (_newFeature) {
                        // A new feature is executed. An edited one first marks its dependents as
                        // not up to date, then updates the model against the rolled-back feature.
                        _repairFeature.getFeatureManager().execute(_repairFeature);
                    } else {
                        _repairFeature.getFeatureManager().markDependentNotUptodate(_repairFeature);
                        _repairFeature.getFeatureManager().updateModelAfterFeatureEdited(_repairFeature, getRolledBackFeature());

                    }

                    // Update the pipeline to get the geometry visible in the scene
                    getScene().updatePipeline();
                }

                // Close the property sheet dialog if it is open.
                closePropertySheetIfOpen(false);
            } finally {
                // The selection and tree are cleared even when the apply throws.
                clearSelectionAndTree(_scene);
            }
        }

        @Override
        protected void finish() {
            super.finish();
            // The UI reset and the filter-table resume run only if _isReadyToClosePanel was
            // already true. The flag is set to true afterwards in every case.
            if (_isReadyToClosePanel) {
                resetUserInterfaceWhenClosingPanel();
                // Clear the selection and the tree.
                clearSelectionAndTree(_scene);
                // Resume the CadFilter ResultTable if it was paused.  Part can be the source of visualization
                // of Cad Filter plots.
                _cadModel.resumeFilterResultTable(true);
            }
            _isReadyToClosePanel = true;
        }
    }
}
