/*
 * Builds the Swing panel that creates or edits a mirror-body feature. It holds the body selection,
 * a choice between an imported and a reference coordinate system, direction and position vector
 * fields, a mirror or copy-and-mirror choice, a preview and body group creation. Each constructor
 * gets or creates the feature, caches its two coordinate systems, then calls makePanel. Listeners
 * and the shared ChangedObserver send edits through coordinateSystemChanged and updatePreview,
 * which passes the current values to the feature's preview. setScene creates the triad that
 * updateTriadDirection drives, and updateFeature writes the panel state back into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Feature;
import star.cadmodeler.MirrorBodyFeature;
import star.cadmodeler.MirrorBodyFeaturePreview;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Mirror From Body Panel
 *
 */
public class MirrorBodyPanel extends BodiesFeatureSelectionWidgetPanel {

    @StarField("Position") private static final String POSITION = Localizer.getField("POSITION");
    @StarField("Normal") private static final String DIRECTION = Localizer.getField("DIRECTION");
    @StarField("Mirror Plane") private static final String MIRROR_PLANE = Localizer.getField("MIRROR_PLANE");
    @StarField("Mirror Bodies") private static final String MIRROR_BODY = Localizer.getField("MIRROR_BODY");
    /**
     * MIRROR and COPY are the exact objects added to _options, and the selected item is compared
     * with them by reference, not by equals.
     */
    @StarField("Mirror Bodies") private static final String MIRROR = Localizer.getField("MIRROR");
    @StarField("Copy + Mirror Bodies") private static final String COPY = Localizer.getField("COPY");
    @StarField("Action:") private static final String OPTION = Localizer.getField("OPTION");
    @StarField("Bodies to Mirror:") private static final String SELECT_MIRROR_BODIES = Localizer.getField("SELECT_MIRROR_BODIES");

    /**
     * The source combo gets the imported item first and the reference item second, so index 0
     * means imported and index 1 means reference, matching the feature's stored source option.
     */
    @StarField("Coordinate System Source:") private static final String COORD_SYSTEM_SOURCE = Localizer.getField("COORD_SYSTEM_SOURCE");
    @StarField("Reference Coordinate System") private static final String COORD_SYSTEM_REF = Localizer.getField("COORD_SYSTEM_REF");
    @StarField("Imported") private static final String COORD_SYSTEM_IMPORTED = Localizer.getField("COORD_SYSTEM_IMPORTED");
    /**
     * Shown as an info message by validateInput when the reference source is chosen but no
     * reference coordinate system has been picked.
     */
    @StarField("Specify coordinate system, either from scene or from feature tree.") public static final String REF_COORD_SYS_INFO = Localizer.getField("REF_COORD_SYS_INFO");

    /**
     * The feature being created or edited; every read and write of feature state in this panel
     * goes through it.
     */
    private MirrorBodyFeature _specificFeature = null;
    private CadModelCoordinateSystemComboBox _coordSys = null;
    /**
     * The coordinate system the vector fields are expressed in: the feature's imported system at
     * first, then the combo selection, or the lab system when the reference source is chosen.
     */
    private CoordinateSystem _coordSysItem = null;
    private CadModelCoordinateFieldPanel _axisVectorField = null;
    private CadModelCoordinateFieldPanel _positionVectorField = null;
    private JLabel _axisLabel = null;
    private JLabel _positionLabel = null;
    /**
     * Index 0 is plain mirror and index 1 is copy plus mirror; the index is stored with
     * setCopyOption.
     */
    private NeoComboBox _options;

    private NeoComboBox _csysSourceOptions;
    private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;
    /**
     * Reference coordinate system taken from the feature or from the selection widget; a null
     * value with the reference source selected makes validateInput fail.
     */
    private ReferenceCoordinateSystem _refCsys = null;
    /**
     * Passed to the triad; kept in step with the source combo by its listener and by setScene.
     */
    private CadModelEnumerations.CoordSystem _coordinateSystemOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;

    /**
     * One observer instance is registered on both vector fields.
     */
    private ChangedObserver _mirrorChangedObserver = new ChangedObserver();

    /**
     * Created only when setScene gets a non-null scene, and replaced on each later scene.
     */
    protected CreateTransformTriadWidget _triadWidget;

    /**
     * While true, updatePreview skips sending values to the feature preview, so widgets filled in
     * by code do not start previews.
     */
    protected boolean _isValueChangedProgramatically = false;
    /**
     * Panel constructor
     *
     * @param bodies initially selected bodies
     */

    public MirrorBodyPanel(Vector<Body> bodies, Scene scene) {
        // A new mirror feature is created in the model that the scene shows.
        super(bodies);
        CadModel model = getSceneModel(scene);
        createMirrorBodyFeature(model);
    }

    public MirrorBodyPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene) {
        super(bodies, bodyGroups, cadFilters);
        CadModel model = getSceneModel(scene);
        createMirrorBodyFeature(model);
    }

    /**
     * setFeature runs before makePanel because makePanel reads the feature's axis, position,
     * options and model.
     */
    private void createMirrorBodyFeature(CadModel model) {
        _specificFeature = model.getFeatureManager().createMirrorBodyFeature();
        super.setFeature(_specificFeature);

        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSysItem = _specificFeature.getImportedCoordinateSystem();
        this.makePanel();
    }

    /**
     * Panel constructor
     *
     * @param feature the feature being edited.
     */

    public MirrorBodyPanel(MirrorBodyFeature feature) {
        // Edits an existing feature, so no new feature is created.
        super(feature);

        _specificFeature = feature;

        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSysItem = _specificFeature.getImportedCoordinateSystem();

        this.makePanel();
    }

    /**
     * Panel constructor
     *
     * @param filters initially selected filters
     */

    public MirrorBodyPanel(Vector<CadFilter> filters, boolean bodyGroupCreation) {
        super(filters, bodyGroupCreation);

        // The model comes from the first filter; Vector.firstElement throws NoSuchElementException
        // if the vector is empty.
        CadModel model = filters.firstElement().getFilterManager().getModel();
        _specificFeature = model.getFeatureManager().createMirrorBodyFeature();
        super.setFeature(_specificFeature);

        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSysItem = _specificFeature.getImportedCoordinateSystem();

        this.makePanel();
    }

    /**
     * Plain mirror hides the group panel and clears body group creation on the feature, then
     * refreshes the panel's check box; copy only shows the panel again.
     */
    private void setBodyGroupPanelVisibility() {
        if (_options.getSelectedItem() == MIRROR) {
            getBodyGroupCreationPanel().setVisible(false);
            _specificFeature.setIsBodyGroupCreation(false);
            getBodyGroupCreationPanel().updateBodyGroupCreationCheckBox();
        }
        else if (_options.getSelectedItem() == COPY) {
            getBodyGroupCreationPanel().setVisible(true);
        }
    }

    /**
     * Method to make and layout the panel.
     */

    private void makePanel() {
        // Both flags stay set during the build so that listeners fired by initial selections do
        // not make previews; the finally block clears them even if the build throws.
        _isValueChangedProgramatically = true;
        _isPreviewReady = false;
        try {
            super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, Color.GREEN, MIRROR_BODY);
            setTitle(MIRROR_BODY);
            NeoGui.setVerticalLayout(this, 6);

            _csysSourceOptions = new NeoComboBox();
            _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED); // default
            _csysSourceOptions.addItem(COORD_SYSTEM_REF);
            // The source combo's listener is added further down, so this initial selection does
            // not run it.
            _csysSourceOptions.setSelectedIndex(_specificFeature.getCoordinateSystemSourceOption());

            _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.RED, COORD_SYSTEM_REF);

            final Simulation sim = _specificFeature.getModel().getSimulation();

            CadModelCoordinate axis = _specificFeature.getAxis();
            // If the field cannot be built for the stored coordinate, its design parameter is
            // deleted and the build is tried once more; a second failure propagates out of
            // makePanel.
            try {
                _axisVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem(), axis,
                        _specificFeature.getModel());
            } catch (Exception e){
                axis.deleteInvalidDesignParameter();    // delete the invalid Design Parameter.
                _axisVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem(), axis,
                        _specificFeature.getModel());
            }

            // Every value change in either field reaches ChangedObserver, which may refresh the
            // preview.
            _axisVectorField.getValueChangedObservable().addObserver(_mirrorChangedObserver);

            CadModelCoordinate position = _specificFeature.getPosition();
            try {
                _positionVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem(), position,
                        _specificFeature.getModel());
            } catch (Exception e) {
                position.deleteInvalidDesignParameter();    // delete the invalid Design Parameter.
                _positionVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem(), position,
                        _specificFeature.getModel());
            }

            _positionVectorField.getValueChangedObservable().addObserver(_mirrorChangedObserver);

            // The labels include the component names of the current coordinate system and are
            // rebuilt in coordinateSystemChanged.
            _axisLabel = new JLabel(String.format("%s (%s):", DIRECTION, _axisVectorField.getLabels()));
            _positionLabel = new JLabel(String.format("%s (%s):", POSITION, _positionVectorField.getLabels()));

            _coordSys = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());
            _coordSys.setEnabled(true);
            _coordSys.addActionListener(new ActionListener() {
                //listen to changes to coordinate system
                @Override
                public void actionPerformed(ActionEvent evt) {
                    // Preview is turned off while coordinateSystemChanged resets both fields, the
                    // earlier readiness is restored, and then one updatePreview runs.
                    boolean wasPreviewReady = _isPreviewReady;
                    _isPreviewReady = false;
                    try {
                        coordinateSystemChanged();
                    }
                    finally {
                        _isPreviewReady = wasPreviewReady;
                    }

                    updatePreview();
                }
            });

            // This selection can fire the listener above; the vector fields and source combo
            // already exist, and the preview flag is false, so no preview is made.
            _coordSys.setSelectedCoordinateSystem(_specificFeature.getImportedCoordinateSystem());
            _coordSys.setEnabled(true);

            JPanel vectorPanel = NeoGui.createVerticalPanel(6);
            vectorPanel.setBorder(NeoGui.createTitledBorder(MIRROR_PLANE));

            JPanel axisPanel = new JPanel(new GridLayout(0, 1, 6, 0));
            axisPanel.add(_axisLabel);
            axisPanel.add(_axisVectorField);
            axisPanel.add(_positionLabel);
            axisPanel.add(_positionVectorField);

            JPanel csysPanel = NeoGui.createVerticalPanel(6);
            csysPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
            csysPanel.add(_csysSourceOptions);
            csysPanel.add(_refCsysSelWidgetPanel);

            csysPanel.add(_coordSys);
            vectorPanel.add(csysPanel);
            vectorPanel.add(axisPanel);

            // One row pairs the prompt label with the base class's body selection widget.
            List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();
            selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(SELECT_MIRROR_BODIES),
                    super.getSelectionWidgetPanel()}));
            this.add(NeoGui.createGroupLayoutPanel(selectionComponents, 6));
            this.add(vectorPanel);

            // Switches between the imported-system combo and the reference selection widget,
            // updates the triad option, moves focus unless the panel was opened in edit mode,
            // fetches the reference system if none is cached, then recomputes the fields' system
            // and refreshes the preview.
            _csysSourceOptions.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    boolean wasPreviewReady = _isPreviewReady;
                    _isPreviewReady = false;
                    try {
                        if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
                            _coordinateSystemOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
                            _coordSys.setVisible(false);
                            _refCsysSelWidgetPanel.setVisible(true);
                            if (!getEditModeOnEntry()) {
                                _refCsysSelWidgetPanel.setFocus();
                            }
                            if (_refCsys == null) {
                                _refCsys = _specificFeature.getReferenceCoordinateSystem();
                            }
                            _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                        }
                        else {
                            _coordinateSystemOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;
                            getSelectionWidgetPanel().clearFocus();
                            _coordSys.setVisible(true);
                            _refCsysSelWidgetPanel.setVisible(false);
                            if (!getEditModeOnEntry()) {
                                getSelectionWidgetPanel().setFocus();
                            }

                        }
                        coordinateSystemChanged();
                    }
                    finally {
                        _isPreviewReady = wasPreviewReady;
                    }
                    updatePreview();
                }
            });

            // Built after the other listeners; setBodyGroupPanelVisibility is called directly
            // because its listener is added only afterwards.
            _options = new NeoComboBox();

            _options.addItem(MIRROR);
            _options.addItem(COPY);
            _options.setSelectedIndex(_specificFeature.getCopyOption());

            setBodyGroupPanelVisibility();

            _options.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e){
                    setBodyGroupPanelVisibility();
                }
            });

            this.add(NeoGui.createGroupLayoutPanel(new JLabel(OPTION), _options));

            this.add(getPreviewPanel());

            // Still inside the programmatic block, so this call does not reach the feature
            // preview.
            updatePreview();

            this.add(getBodyGroupCreationPanel());
        }
        finally {
            // From here on, user edits can produce previews.
            _isValueChangedProgramatically = false;
            _isPreviewReady = true;
        }
    }

    @Override
    protected boolean makeSceneTransparent() { return true; }

    @Override
    protected void updateAfterSelectionChange()
    {
        // A selection change refreshes the preview after the base class handles it.
        super.updateAfterSelectionChange();
        updatePreview();
    }

    /**
     * Reads the combo first, but with the reference source the fields switch to the simulation's
     * lab coordinate system instead; both fields and their labels then use the new system.
     */
    public void coordinateSystemChanged() {
        _coordSysItem = (CoordinateSystem) _coordSys.getSelectedItem();
        if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
            _coordSysItem = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
        }
        _axisVectorField.resetCoordinateSystem(_coordSysItem);
        _axisLabel.setText(String.format("%s (%s):", DIRECTION, _axisVectorField.getLabels()));

        _positionVectorField.resetCoordinateSystem(_coordSysItem);
        _positionLabel.setText(String.format("%s (%s):", POSITION, _positionVectorField.getLabels()));
    }

    @Override
    public void setScene(Scene scene)
    {
        // A triad made for an earlier scene is closed in that scene before a new one is created.
        if (null != scene) {
            closeWidgets();
        }
        super.setScene(scene);
        if (null != scene) {
            _refCsysSelWidgetPanel.setScene(scene);

            // Programmatic mode covers triad creation and the visibility changes, and one
            // updatePreview runs at the end.
            _isValueChangedProgramatically = true;
            _triadWidget = new CreateTransformTriadWidget(this, _specificFeature, _scene, null);
            _triadWidget.getTriadWidget();
            _triadWidget.setAxisPositionField(_positionVectorField);
            _triadWidget.setAxisDirectionField(_axisVectorField);

            // Matches the source combo listener's visibility and option, because that listener did
            // not run for the initial selection.
            if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
                _coordinateSystemOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
                _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                _coordSys.setVisible(false);
                _refCsysSelWidgetPanel.setVisible(true);
            }
            else {
                _coordinateSystemOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;
                _coordSys.setVisible(true);
                _refCsysSelWidgetPanel.setVisible(false);
            }

            if (!getEditModeOnEntry()) {
                getSelectionWidgetPanel().setFocus();
            }
            _isValueChangedProgramatically = false;
            // Edit mode is cleared after the first scene, so later source changes move focus.
            setEditModeOnEntry(false);
            updatePreview();
        }
    }

    /**
     * Method to update the feature from this panel.
     */

    @Override
    protected void updateFeature() {
        // The source index is always saved, the reference system only when that source is chosen.
        // The imported system is saved from _coordSysItem, which may be the lab system after a
        // reference-source change.
        _specificFeature.setCoordinateSystemSourceOption(_csysSourceOptions.getSelectedIndex());
        if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
            _specificFeature.setReferenceCoordinateSystem(_refCsys);
        }
        _specificFeature.setImportedCoordinateSystem(_coordSysItem);

        // Axis and position values are copied from their fields before the base class updates the
        // rest.
        updateCoordinate(_specificFeature.getAxis(), _axisVectorField);
        updateCoordinate(_specificFeature.getPosition(), _positionVectorField);

        _specificFeature.setCopyOption(_options.getSelectedIndex());
        super.updateFeature();
    }

    @Override
    protected void disablePreview()
    {
        super.disablePreview();
        // Hiding the triad goes with hiding the preview.
        _triadWidget.show(false);
    }

    @Override
    protected void enablePreview()
    {
        super.enablePreview();
        // The triad is repositioned before it is shown again.
        _triadWidget.updatePosition();
        _triadWidget.show(true);
    }

    @Override
    public void updateWidgets()
    {
        // Recomputes the triad setup, then resets it with the current show flag.
        updateTriadDirection();
        updateTriad();
    }

    @Override
    protected boolean updatePreview()
    {
        // The no-argument form always updates the triad too.
        return updatePreview(true);
    }

    @Override
    public boolean updatePreview(boolean updateTriad)
    {
        // Runs only if the base preview update succeeds. The feature preview is then sent copies
        // of the selection, the source index and both coordinate systems, and the axis and
        // position values. Nothing is sent unless a feature exists, the change is not
        // programmatic, the panel is ready and no preview is running. Any exception returns false,
        // and true is returned even when nothing was sent.
        if (super.updatePreview()) {
            Feature feature = getFeature();
            try {
                if ((null != feature) && (!_isValueChangedProgramatically) &&
                        _isPreviewReady && (!isPreviewActive())) {
                    if (updateTriad) {
                        updateTriadDirection();
                    }
                    MirrorBodyFeaturePreview preview = (MirrorBodyFeaturePreview) feature.getPreview();
                    if (null != preview){
                        preview.updatePreview(new Vector<Body>(getSelectedBodies()), new Vector<BodyGroup>(getSelectedBodyGroups()), new Vector<CadFilter>(getSelectedCadFilters()),
                                _csysSourceOptions.getSelectedIndex(), _refCsys, _coordSysItem,_axisVectorField.getDoubleVector(), _positionVectorField.getDoubleVector());
                    }
                }

            }
            catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Validation method: returns true if the input widgets have valid values
     */
    @Override
    public boolean validateInput() {
        // Checks run in order: the base checks with no active preview, then axis, then position,
        // each of which also sets the accept state. Only then is the missing reference system
        // checked, which sets the info message; success clears the message.
        boolean ok = super.validateInput() && !isPreviewActive();
        if (ok) {
            ok = validateAxisVectorInput();
        }
        if (ok) {
            ok = validatePositionVectorInput();
        }
        if (!ok) {
            return false;
        }
        if ((_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) && (_refCsys == null)){
            ok = false;
            setMessage(REF_COORD_SYS_INFO, Level.INFO);
        }
        if (ok) {
            setMessage(null,null);
        }
        setAcceptEnabled(ok);
        return ok;
    }

    private boolean validateAxisVectorInput() {
        // Returns what setAcceptEnabled returns for the field check, so the accept button follows
        // this field.
        return setAcceptEnabled(validateInputField(_axisVectorField));
    }

    private boolean validatePositionVectorInput() {
        return setAcceptEnabled(validateInputField(_positionVectorField));
    }

    @Override
    protected void updateFromWidgetPanel(int panelId) {
        // Both widget-panel callbacks forward the panel id to updateCoordinateSystem.
        super.updateFromWidgetPanel(panelId);
        updateCoordinateSystem(panelId);
    }

    private void updateCoordinateSystem(int panelId) {
        // An event from the reference widget caches its coordinate system; the preview refreshes
        // only for that widget or the main selection widget, and other ids are ignored.
        boolean coordSysSelChanged = null != _refCsysSelWidgetPanel && panelId == _refCsysSelWidgetPanel.getId();
        if (coordSysSelChanged) {
            _refCsys = _refCsysSelWidgetPanel.getRefCsys();
        }

        boolean updatePreview = coordSysSelChanged ||
                (null != getSelectionWidgetPanel() && panelId == getSelectionWidgetPanel().getId());
        if (updatePreview) {
            updatePreview();
        }
    }

    @Override
    public void updateInput(int panelId, Collection<Object> objects) {
        super.updateInput(panelId, objects);
        updateCoordinateSystem(panelId);
    }

    private class ChangedObserver implements Observer {
        public void update(Observable observable, Object arg) {
            // Because of short-circuit evaluation, position is not validated when axis fails, so
            // the accept state then reflects the axis check alone.
            if (!isPreviewActive() && validateAxisVectorInput() && validatePositionVectorInput())
                updatePreview();
        }
    }

    private void updateTriad()
    {
        // The triad is shown or hidden according to _showTriad.
        _triadWidget.reset(_showTriad);
    }

    @Override
    protected void updateTriadDirection()
    {
        // Does nothing while the triad is hidden. With no bodies and no body groups selected, the
        // triad is reset hidden; selected filters alone do not count. Otherwise the triad is set
        // up from the current systems and vectors, then reset.
        if (_showTriad)
        {
            Collection<Body> bodies = this.getSelectedBodies();
            Collection<BodyGroup> bodyGroups = this.getSelectedBodyGroups();
            if (((bodyGroups == null || bodyGroups.isEmpty()) && (bodies == null || bodies.isEmpty())))
            {
                _triadWidget.reset(false);
            }
            else
            {
                // put triad at selected position
                _triadWidget.setIsNewLocation(true);

                // set up the triad input
                _triadWidget.setReferenceAxisControl(null);
                _triadWidget.setReferenceCoordinateSystemControl(_refCsys);

                _triadWidget.setCoordSystem(_coordinateSystemOption);
                _triadWidget.setCoordinateSystemControl(_coordSysItem);

                // The field values are wrapped in new DoubleVector objects before being given to
                // the triad.
                DoubleVector axis = new DoubleVector(_axisVectorField.getDoubleVector());
                _triadWidget.setAxisDirection(axis);
                _triadWidget.setAxisDirectionField(_axisVectorField);

                DoubleVector axisPosition = new DoubleVector(_positionVectorField.getDoubleVector());
                _triadWidget.setAxisPosition(axisPosition);

                _triadWidget.setOrientationWidgetVisible(true);

                this.updateTriad();
            }
        }
    }

    @Override
    public void onClose() {
        // The triad is closed before the base class closes the panel.
        this.closeWidgets();
        super.onClose();
    }

    /* Close the widgets associated with this panel */
    public final void closeWidgets() {
        // _triadWidget is null until setScene has run with a scene.
        if (null != _triadWidget) {
            _triadWidget.close(_scene);
        }
    }
}
