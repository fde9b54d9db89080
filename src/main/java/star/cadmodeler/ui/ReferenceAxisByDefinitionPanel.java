/*
 * Swing panel that creates a new axis-by-definition feature or edits an existing one. Each
 * constructor obtains the feature first, either from a feature manager or as given, then calls
 * makePanel, which builds the coordinate-system source chooser, the imported and reference
 * coordinate-system selectors, and the origin and direction coordinate fields. Field edits,
 * selector changes and widget-panel updates all end in updatePreview, which, when the superclass
 * allows it, calls computePreview to send the current widget values to the feature's preview
 * object. updateFeature writes the same values into the feature. The _isPreviewReady flag holds
 * previews off while the panel is being built or coordinate systems are switching. The triad
 * widget exists only after setScene receives a scene, and the triad methods dereference it without
 * a null check.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceAxisByDefinition;
import star.cadmodeler.ReferenceAxisPreview;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Panel for reference axes by definition feature creation
 */
public class ReferenceAxisByDefinitionPanel extends CreateFeaturePanel {
    @StarField ("Axis by Definition")
    public static final String AXIS_BY_DEFINITION_TITLE = Localizer.getField("AXIS_BY_DEFINITION_TITLE");
    @StarField ("Coordinate System Source:")
    private static final String COORD_SYSTEM_SOURCE = Localizer.getField("COORD_SYSTEM_SOURCE");
    @StarField ("Reference Coordinate System")
    private static final String COORD_SYSTEM_REF = Localizer.getField("COORD_SYSTEM_REF");
    @StarField ("Imported")
    private static final String COORD_SYSTEM_IMPORTED = Localizer.getField("COORD_SYSTEM_IMPORTED");
    @StarField ("Origin")
    private static final String ORIGIN_FIELD = Localizer.getField("ORIGIN_FIELD");
    @StarField ("Direction")
    private static final String DIRECTION = Localizer.getField("DIRECTION");

    

    //model data
    private ReferenceAxisByDefinition _specificFeature = null;

    //GUI components
    private NeoComboBox _csysSourceOptions = null;    
    /**
     * Records which coordinate-system source is selected and is passed to the triad, so it must be
     * kept in step with _csysSourceOptions.
     */
    private CadModelEnumerations.CoordSystem _coordSystem = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;
    /**
     * Reference coordinate system chosen in the selector panel; it is sent to the preview and, in
     * reference mode, to the feature.
     */
    private ReferenceCoordinateSystem _refCsys = null;
    /**
     * Coordinate system in which the origin and direction fields are expressed. In reference mode
     * this is the lab system rather than the combo's selection.
     */
    private CoordinateSystem _coordSys = null;
    private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;
    private CadModelCoordinateSystemComboBox _coordSysBox = null;
    private CadModelCoordinateFieldPanel _originField = null;
    private CadModelCoordinateFieldPanel _directionField = null;
    private JLabel _originLabel = null;
    private JLabel _directionLabel = null;
    /**
     * Registered on both coordinate fields in makePanel, so any value change can trigger
     * validation and a preview.
     */
    private ChangedObserver _changedObserver = new ChangedObserver();
    /**
     * Stays null until setScene runs with a non-null scene.
     */
    protected CreateTransformTriadWidget _triadWidget;

    /**
     * Create blank ReferenceAxisByDefinition panel.
     *
     * @param fm feature manager for creating reference axis feature
     */
    public ReferenceAxisByDefinitionPanel(FeatureManager fm) {
        // The feature must exist before its coordinate systems are read and before makePanel,
        // which builds every widget from it.
        _specificFeature = fm.createAxisByDefinition();        
        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSys = _specificFeature.getImportedCoordinateSystem();
        super.setFeature(_specificFeature);
        makePanel();
    }

    /**
     * Create blank ReferenceAxisByDefinition panel.
     * 
     * @param scene				scene to create the feature in
     */
    public ReferenceAxisByDefinitionPanel(Scene scene) {
        _specificFeature = getFeatureManager(scene).createAxisByDefinition();        
        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSys = _specificFeature.getImportedCoordinateSystem();
        super.setFeature(_specificFeature);
        makePanel();
    }

    /**
     * Create ReferenceAxisByDefinition panel.
     *
     * @param feature existing feature to update
     */
    public ReferenceAxisByDefinitionPanel(ReferenceAxisByDefinition feature) {
        // An existing feature is handed to the superclass constructor, whereas new features are
        // attached through setFeature.
        super(feature);
        _specificFeature = feature;
        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSys = _specificFeature.getImportedCoordinateSystem();
        
        makePanel();
    }
    
    // build the panel GUI
    private void makePanel() {
        // Kept false until the last step of this method, so no preview is computed from half-built
        // widgets.
        _isPreviewReady = false;

        setTitle(AXIS_BY_DEFINITION_TITLE);
    	_csysSourceOptions = new NeoComboBox();
        // Item order defines the indices: 0 means imported and 1 means reference. updateFeature
        // stores the selected index on the feature and setScene restores it, so the order must
        // match the feature's source option values.
        _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
        _csysSourceOptions.addItem(COORD_SYSTEM_REF);

        _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.CYAN, COORD_SYSTEM_REF);
        Simulation sim = _specificFeature.getModel().getSimulation();
        _coordSysBox = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());
        _coordSysBox.setSelectedCoordinateSystem(_coordSys);
        CadModelCoordinate origin = _specificFeature.getLocalOrigin();
        // If building the field fails, the coordinate's invalid design parameter is deleted and
        // construction is tried once more. A second failure propagates out of the constructor.
        try {
            _originField = new CadModelCoordinateFieldPanel(sim, _coordSys, origin, _specificFeature.getModel());
        } catch (Exception e) {
            origin.deleteInvalidDesignParameter();
            _originField = new CadModelCoordinateFieldPanel(sim, _coordSys, origin, _specificFeature.getModel());
        }
        _originField.getValueChangedObservable().addObserver(_changedObserver);
        // The label joins the localized field name with the field panel's axis labels, and
        // coordinateSystemChanged rebuilds it whenever the coordinate system changes.
        _originLabel = new JLabel(String.format("%s (%s):", ORIGIN_FIELD, _originField.getLabels()));
        
        CadModelCoordinate dir = _specificFeature.getLocalDirection();
        try {
            _directionField = new CadModelCoordinateFieldPanel(sim, _coordSys, dir, _specificFeature.getModel());
        } catch (Exception e) {
            dir.deleteInvalidDesignParameter();
            _directionField = new CadModelCoordinateFieldPanel(sim, _coordSys, dir, _specificFeature.getModel());
        }
        _directionField.getValueChangedObservable().addObserver(_changedObserver);
        _directionLabel = new JLabel(String.format("%s (%s):", DIRECTION, _directionField.getLabels()));
            
        // Add action listeners
        // hold off the preview while coordinate systems are in change.
        _coordSysBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The flag is saved and cleared so that previews requested while the fields are
                // being reset are skipped by computePreview. The finally block restores it even on
                // failure, and a single preview follows.
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                try {
                    coordinateSystemChanged();
                } finally {
                    _isPreviewReady = wasPreviewReady;
                }
                updatePreview();                
            }
        });
        _csysSourceOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                try {
                    // The identity comparison works because the combo holds the very string
                    // constants added above.
                    if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
                        _coordSysBox.setVisible(false);
                        _refCsysSelWidgetPanel.setVisible(true);
                        // Focus moves to the selector only when the panel was not opened in edit
                        // mode.
                        if (!getEditModeOnEntry()) {
                            _refCsysSelWidgetPanel.setFocus();
                        }
                        // If no reference system has been chosen yet, the feature's current one is
                        // used, so the selector never receives null from here.
                        if (_refCsys == null) {
                            _refCsys = _specificFeature.getReferenceCoordinateSystem();
                        }
                        _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                    } else {
                        _coordSysBox.setVisible(true);
                        _refCsysSelWidgetPanel.setVisible(false);
                    }

                    coordinateSystemChanged();
                    
                } finally {
                    _isPreviewReady = wasPreviewReady;
                }
                updatePreview();
                
            }
        });

        // create the panel with all the widgets
        JPanel csysPanel = NeoGui.createVerticalPanel(6);
        csysPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
        csysPanel.add(_csysSourceOptions);
        csysPanel.add(_refCsysSelWidgetPanel);
        csysPanel.add(_coordSysBox);
        
        List<JLabel> labels = new ArrayList<>();
        List<Component> components = new ArrayList<>();
        labels.add(_originLabel);
        components.add(_originField);
        labels.add(_directionLabel);
        components.add(_directionField);

        List<List<? extends Component>> selectionComponents = new ArrayList<>();
        selectionComponents.add(Arrays.asList(csysPanel));
       
        add(NeoGui.createGroupLayoutPanel(selectionComponents, 6));
        add(NeoGui.relatedVerticalStrut());
        add(NeoGui.createGroupLayoutPanel(labels, components));
        add(NeoGui.relatedVerticalStrut());
        add(getPreviewPanel());

        _isPreviewReady = true;
    }

    @Override
    public boolean validateInput() {
        // The && stops early, so when the origin is invalid the direction is never checked and the
        // accept state comes from the origin result alone.
        return validateOriginInput() && validateDirectionInput();
    }

    private boolean validateOriginInput() {
        return setAcceptEnabled(validateInputField(_originField));
    }

    private boolean validateDirectionInput() {
        return setAcceptEnabled(validateInputField(_directionField));
    }

    /**
     * Returns false without computing when there is no feature, preview is not ready, or a preview
     * is already active. If the feature has no preview object yet, one is posted and false is
     * returned. Any exception is logged and also yields false.
     */
    protected boolean computePreview(boolean updateTriad) {
        Feature feature = getFeature();
        try {
            // All three cases return false before any widget value is read.
            if (feature == null || !_isPreviewReady || isPreviewActive()) {
                return false;
            }

            if (updateTriad) {
                // The triad is updated before the preview-object check, so it follows the fields
                // even when the preview is only being posted.
                updateTriadDirection();
            }
            ReferenceAxisPreview preview = (ReferenceAxisPreview) feature.getPreview();
            if (preview == null) {
                // The preview object does not exist yet, so it is requested and nothing is
                // computed now. A later updatePreview performs the computation.
                postPreview();
                return false;
            }
                
            NeoProperty args = new NeoProperty();
            // The selected index, 0 for imported or 1 for reference, is sent with both coordinate
            // systems. The preview receives the imported system even when reference mode is
            // selected.
            args.put("CoordinateSystemSourceOption", _csysSourceOptions.getSelectedIndex());
            args.put("ReferenceCoordinateSystem", _refCsys);
            args.put("ImportedCoordinateSystem", (CoordinateSystem) _coordSysBox.getSelectedItem());
            args.put("LocalOrigin", _originField.getDoubleVector());
            args.put("LocalDirection", _directionField.getDoubleVector());
            return preview.computePreview(args);
        } catch (Exception e) {
            // Failures, including a preview of the wrong type, are logged as warnings and reported
            // as false rather than thrown into the UI handler.
            Logger.getLogger(ReferenceAxisByDefinitionPanel.class.getName()).log(Level.WARNING,
                "Axis preview could not be computed", e);
        }
        return false;
    }

    @Override
    public void updateWidgets() {
        updateTriadDirection();
        updateTriad();
    }

    @Override
    protected boolean updatePreview() {
        return updatePreview(true);
    }

    @Override
    public boolean updatePreview(boolean updateTriad) {
        // The return value reflects only whether the superclass allowed a preview.
        // computePreview's own result is discarded.
        if (super.updatePreview()) {
            computePreview(updateTriad);
            return true;
        }
        return false;
    }

    @Override
    protected void updateFeature() {
        _specificFeature.setCoordinateSystemSourceOption(_csysSourceOptions.getSelectedIndex());
        // The reference system is written only in reference mode. The imported system and both
        // coordinates are always written.
        if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
            _specificFeature.setReferenceCoordinateSystem(_refCsys);
        }
        _specificFeature.setImportedCoordinateSystem((CoordinateSystem) _coordSysBox.getSelectedItem());
        updateCoordinate(_specificFeature.getLocalOrigin(), _originField);
        updateCoordinate(_specificFeature.getLocalDirection(), _directionField);
    }
    
    @Override
    protected boolean makeSceneTransparent() {
        return true;
    }

    private class ChangedObserver implements Observer {
        @Override
        public void update(Observable observable, Object arg) {
            // No preview is attempted while one is active or while either field holds invalid
            // input. Each validation call also updates the accept button.
            if (!isPreviewActive() && validateOriginInput() && validateDirectionInput()) {
                updateTriadDirection();
                updatePreview();
            }
        }
    }
    
    public void coordinateSystemChanged() {

        // The source mode is reset to imported on every call and switched only when the reference
        // source is selected.
        _coordSystem = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;

        _coordSys = (CoordinateSystem) _coordSysBox.getSelectedItem();
        if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
            // In reference mode, the fields are re-expressed in the simulation's lab coordinate
            // system rather than the combo's selection.
            _coordSys = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
            _coordSystem = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
        }
       
        // reset coordinate fields
    	_originField.resetCoordinateSystem(_coordSys);
        _originLabel.setText(String.format("%s (%s):", ORIGIN_FIELD, _originField.getLabels()));
        
    	_directionField.resetCoordinateSystem(_coordSys);
        _directionLabel.setText(String.format("%s (%s):", DIRECTION, _directionField.getLabels()));

    }

    /**
     * Sets the scene of the panel and updates the corresponding widgets.
     * @param s the scene
     */
    @Override
    public void setScene(Scene s) {
        // A triad made for an earlier scene is closed in that scene before a new one is created.
        if (s != null) {
            closeWidgets();
        }
        super.setScene(s);
        if (s != null) {

            _refCsysSelWidgetPanel.setScene(s);

            // Previews are held off while the triad is built and the saved source option is
            // restored, so only the final updatePreview below computes one.
            _isPreviewReady = false;

            // The triad is created for the scene just stored by super.setScene and is tied to the
            // origin field for its position.
            _triadWidget = new CreateTransformTriadWidget(this, _specificFeature, _scene, null);
            _triadWidget.getTriadWidget();
            _triadWidget.setAxisPositionField(_originField);

            // The stored option is used as a combo index, which relies on the item order set in
            // makePanel.
            _csysSourceOptions.setSelectedIndex(_specificFeature.getCoordinateSystemSourceOption());
            if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
                _coordSystem = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
                _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                _coordSysBox.setVisible(false);
                _refCsysSelWidgetPanel.setVisible(true);
            } else {
                _coordSystem = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;
                _coordSysBox.setVisible(true);
                _refCsysSelWidgetPanel.setVisible(false);
            }
            _isPreviewReady = true;
            updatePreview();
        }
    }

    @Override
    protected void disablePreview() {
        super.disablePreview();
        // Relies on setScene having created the triad. Otherwise this throws a
        // NullPointerException.
        _triadWidget.show(false);
    }

    @Override
    protected void enablePreview() {
        super.enablePreview();
        // The triad's position is refreshed before it is shown again.
        _triadWidget.updatePosition();
        _triadWidget.show(true);
    }
    
    @Override
    protected void updateFromWidgetPanel(int panelId) {
        super.updateFromWidgetPanel(panelId);
        if (null != _refCsysSelWidgetPanel) {
            // Only updates from the reference selector panel change _refCsys. Other panel ids are
            // left to the superclass.
            if (panelId == _refCsysSelWidgetPanel.getId()) {
                _refCsys = _refCsysSelWidgetPanel.getRefCsys();
                updatePreview();
            }
        }
    }

    // widget functions
    private void updateTriad() {
        // The triad is reset according to whether it should be shown.
        _triadWidget.reset(_showTriad);
    }
    

    @Override
    protected void updateTriadDirection() {
        // When the triad is hidden, nothing is pushed to it and the field values are not read.
        if (_showTriad) {
            _triadWidget.setIsNewLocation(true);
            _triadWidget.setCoordSystem(_coordSystem);
            _triadWidget.setReferenceCoordinateSystemControl(_refCsys);
            _triadWidget.setCoordinateSystemControl(_coordSys);
            // The triad receives copies of the field vectors: the direction becomes its X axis and
            // the origin its position.
            DoubleVector axis = new DoubleVector(_directionField.getDoubleVector());
            _triadWidget.setXAxisDirection(axis);
            DoubleVector axisPosition = new DoubleVector(_originField.getDoubleVector());
            _triadWidget.setAxisPosition(axisPosition);
            updateTriad();
        }
    }

    @Override
    public void onApply() {
        // The triad is closed in its scene before the superclass finishes applying or cancelling.
        closeWidgets();
        super.onApply();
    }

    @Override
    public void onCancel() {
        closeWidgets();
        super.onCancel();
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    /**
     * The null check covers panels that never received a scene. The triad is closed in the scene
     * currently stored in _scene.
     */
    public final void closeWidgets() {
        if (_triadWidget != null) {
            _triadWidget.close(_scene);
        }
    }
}
