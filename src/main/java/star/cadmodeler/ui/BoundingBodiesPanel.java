/*
 * Builds the Swing panel that creates or edits a bounding-bodies feature. It collects the bodies
 * to enclose, the bounding shape, how the alignment direction is chosen, whether one bounding body
 * is made per input body, and whether the inputs are kept. Both constructors get a
 * BoundingBodiesFeature, cache its direction axis and its reference and imported coordinate
 * systems in fields, then build the widgets in makePanel. Widget listeners and selection callbacks
 * refresh those cached fields and call updatePreview, which sends the current widget state to the
 * feature's preview; updateFeature writes the same state back onto the feature. The
 * _isValueChangedProgramatically and _isPreviewReady flags hold previews back while values are
 * being set in code.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BoundingBodiesFeature;
import star.cadmodeler.BoundingBodiesFeature.BoundingBodyShape;
import star.cadmodeler.BoundingBodiesFeature.CoordinateSystemSourceOption;
import star.cadmodeler.BoundingBodiesFeature.DirectionOption;
import star.cadmodeler.BoundingBodiesFeaturePreview;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.ui.SelectionWidgetPanel.WidgetPanelSelectMode;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * The Class which constructs and controls the UI components for creating,
 * displaying a BoundingBodies object.
 *
 */
@SuppressWarnings("serial")
public class BoundingBodiesPanel extends
        BodiesFeatureSelectionWidgetPanel {

    @StarField("Bounding Bodies")
    private static final String BOUNDING_BODIES =
            Localizer.getField("BOUNDING_BODIES");

    @StarField("Bounding Body Shape:")
    public static final String BOUNDING_BODY_SHAPE =
            Localizer.getField("BOUNDING_BODY_SHAPE");

    @StarField("Alignment Direction")
    public static final String ALIGNMENT_DIRECTION =
            Localizer.getField("ALIGNMENT_DIRECTION");

    @StarField("Direction Type:")
    public static final String DIRECTION_TYPE =
            Localizer.getField("DIRECTION_TYPE");

    // Item in GUI.
    @StarField("Coordinate System Source:")
    private static final String COORD_SYSTEM_SOURCE =
            Localizer.getField("COORD_SYSTEM_SOURCE");

    // Item in GUI.
    @StarField("Direction Vector")
    private static final String DIRECTION_VECTOR =
            Localizer.getField("DIRECTION_VECTOR");

    @StarField("Create one Bounding Body per Body")
    public static final String BOX_PER_BODY =
            Localizer.getField("BOX_PER_BODY");

    @StarField("Keep Selected Bodies")
    public static final String KEEP_TOOL_BODIES =
            Localizer.getField("KEEP_TOOL_BODIES");

    @StarField("Bodies:")
    private static final String SIMPLIFY_BODIES =
            Localizer.getField("SIMPLIFY_BODIES");

    @StarField("Specify axis, either from scene or from feature tree.")
    public static final String REF_AXIS_INFO =
            Localizer.getField("REF_AXIS_INFO");

    @StarField("Specify coordinate system, either from scene or from feature tree.")
    public static final String REF_COORD_SYS_INFO =
            Localizer.getField("REF_COORD_SYS_INFO");

    private NeoComboBox _boundingBodyShape = null;

    private JPanel _directionPanel = null;

    /**
     * Row 0 holds the direction-type combo. Row 1 is replaced by set(1, ...) with the vector panel
     * or the axis panel, and resetSize(1) is called for the automatic option.
     */
    private CreateFeaturePanel.CadGroupLayout _groupLayout = new CreateFeaturePanel.CadGroupLayout();

    /**
     * An empty label filling the label column of row 1, so the swapped-in panel sits in the second
     * column.
     */
    private JLabel _noLabel = new JLabel();

    private NeoComboBox _directionType = null;

    private NeoComboBox _csysSourceOption = null;

    private CadModelCoordinateSystemComboBox _coordSys;

    private JPanel _vectorPanel = null;

    private JPanel _csysPanel = null;

    private JPanel _dirAxisPanel = null;

    /**
     * The coordinate system the direction vector is expressed in. coordinateSystemChanged sets it
     * from the combo, or to the lab coordinate system when the source is a reference coordinate
     * system; updateFeature stores it as the imported system.
     */
    private CoordinateSystem _csys = null;

    /**
     * The reference coordinate system picked in the scene or tree. validateInput rejects a null
     * value when the direction is specified and the source is eRefCsys.
     */
    private ReferenceCoordinateSystem _refCsys = null;

    /**
     * Stays null unless exactly one ReferenceAxis is selected in the axis widget; setScene also
     * clears it for the non-axis direction options.
     */
    private ReferenceAxis _dirAxis = null;

    private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;

    private CadModelCoordinateFieldPanel _directionVectorField = null;

    private JLabel _directionVectorFieldLabel = null;

    private SelectionWidgetPanel _dirAxisSelWidgetPanel = null;

    /**
     * CheckBox to create Bounding Box for each body.
     */
    private JCheckBox _boxPerBodyCheckBox = null;

    /**
     * CheckBox to keep input bodies.
     */
    private JCheckBox _keepToolBodiesCheckBox = null;

    /**
     * Observer to watch for changes in directional vector panel.
     */
    private ChangedObserver _dirChangedObserver = new ChangedObserver();

    /**
     * Boolean to block events when GUI values are changed in code.
     */
    protected boolean _isValueChangedProgramatically = false;

    /**
     * Creation path: a new feature is made from the model of the given scene and the incoming
     * selection. It is registered with setFeature before makePanel, because makePanel reads it
     * back through getFeature.
     */
    public BoundingBodiesPanel(final Vector<Body> bodies,
            final Vector<BodyGroup> bodyGroups,
            final Vector<CadFilter> cadFilters, final Scene scene) {
        super(bodies, bodyGroups, cadFilters);
        CadModel model = getSceneModel(scene);
        final BoundingBodiesFeature boundingBodies =
                model.getFeatureManager().createBoundingBodiesFeature(bodies,
                        bodyGroups, cadFilters);
        super.setFeature(boundingBodies);
        _dirAxis = boundingBodies.getDirectionAxis();
        _refCsys = boundingBodies.getReferenceCoordinateSystem();
        _csys = boundingBodies.getImportedCoordinateSystem();
        makePanel();
    }

    /**
     * Constructor for Bounding Bodies creation panel.
     * 
     * @param boundingBodies A BoundingBodies feature
     */
    public BoundingBodiesPanel(final BoundingBodiesFeature boundingBodies) {
        // Edit path: wraps an existing feature, and the cached axis and coordinate systems start
        // from its stored values.
        super(boundingBodies);
        _dirAxis = boundingBodies.getDirectionAxis();
        _refCsys = boundingBodies.getReferenceCoordinateSystem();
        _csys = boundingBodies.getImportedCoordinateSystem();
        makePanel();
    }

    /** This method controls whether or not to show body group panel
     *  depending on whether original bodies are kept or not.
     */
    private void setBodyGroupPanelVisibility() {
        // When the input bodies are not kept, body-group creation is both hidden and switched off,
        // so no hidden setting stays active.
        if (_keepToolBodiesCheckBox.isSelected()) {
            getBodyGroupCreationPanel().setVisible(true);
        } else {
            getBodyGroupCreationPanel().setVisible(false);
            setBodyGroupCreation(false);
        }
    }

    /**
     * Method to construct the Bounding BodiesFeature GUI panel object.
     */
    private void makePanel() {
        // Set this to disable events firing when values are changed
        // programatically.
        _isValueChangedProgramatically = true;
        // The try/finally makes sure the suppression flag is cleared even if building a widget
        // throws, so later user edits still trigger previews.
        try {
            // The main body selector allows multiple selection and highlights in green; mesh
            // bodies are then allowed as inputs.
            super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI,
                    Color.GREEN, BOUNDING_BODIES);
            super.allowMeshBodies();
            setTitle(BOUNDING_BODIES);
            NeoGui.setVerticalLayout(this, 6);
            final BoundingBodiesFeature boundingBodies =
                    (BoundingBodiesFeature) getFeature();
            _boundingBodyShape =
                    new NeoComboBox(BoundingBodyShape.values());
            _boundingBodyShape.setSelectedItem(boundingBodies
                    .getBoundingBodyShapeEnum());
            // A shape change only needs a fresh preview; the shape is read from the combo again in
            // updatePreview and updateFeature.
            _boundingBodyShape.addActionListener(evt -> updatePreview());
            _directionType =
                    new NeoComboBox(
                            BoundingBodiesFeature.DirectionOption.values());
            _directionType.setSelectedItem(boundingBodies
                    .getDirectionOptionEnum());
            // Swaps row 1 of the direction layout to match the chosen option, then previews. Focus
            // moves only when the panel was not opened in edit mode, so editing an existing
            // feature does not steal the scene selection.
            _directionType.addActionListener(evt -> {
                final DirectionOption option =
                        (DirectionOption) _directionType.getSelectedItem();
                switch (option) {
                case eAutomatic:
                    _groupLayout.resetSize(1);
                    break;
                case eSpecified:
                    _groupLayout.set(1, _noLabel, _vectorPanel);
                    if (!getEditModeOnEntry()) {
                        getSelectionWidgetPanel().setFocus();
                    }
                    break;
                case eRefAxis:
                    _groupLayout.set(1, _noLabel, _dirAxisPanel);
                    if (!getEditModeOnEntry()) {
                        _dirAxisSelWidgetPanel.setFocus();
                    }
                    break;
                }
                updatePreview();
            });

            _csysSourceOption =
                    new NeoComboBox(
                            BoundingBodiesFeature.CoordinateSystemSourceOption
                                    .values());
            // The integer from the feature is used as a position in the combo, so it must follow
            // the declaration order of CoordinateSystemSourceOption.values().
            _csysSourceOption.setSelectedIndex(boundingBodies
                    .getCoordinateSystemSourceOption());
            _csysSourceOption
                    .addActionListener(evt -> {
                        // Previews are blocked while the visible widgets and the coordinate system
                        // change; the finally block reopens them so exactly one preview runs
                        // afterwards.
                        _isPreviewReady = false;
                        try {
                            CoordinateSystemSourceOption option =
                                    (CoordinateSystemSourceOption) _csysSourceOption
                                            .getSelectedItem();
                            switch (option) {
                            case eImported:
                                getSelectionWidgetPanel().clearFocus();
                                _coordSys.setVisible(true);
                                _refCsysSelWidgetPanel.setVisible(false);
                                if (!getEditModeOnEntry()) {
                                    getSelectionWidgetPanel().setFocus();
                                }
                                break;
                            case eRefCsys:
                                _coordSys.setVisible(false);
                                _refCsysSelWidgetPanel.setVisible(true);
                                if (!getEditModeOnEntry()) {
                                    _refCsysSelWidgetPanel.setFocus();
                                }
                                // If no reference coordinate system is cached yet, the feature's
                                // stored one is taken before it is handed to the selector.
                                if (_refCsys == null) {
                                    _refCsys =
                                            boundingBodies
                                                    .getReferenceCoordinateSystem();
                                }
                                _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                                break;
                            }
                            // The direction field must be re-expressed for the new source, e.g.
                            // switching to eRefCsys resets it to the lab coordinate system.
                            coordinateSystemChanged();
                        } finally {
                            _isPreviewReady = true;
                        }
                        updatePreview();
                    });

            final Color highlightColor = Color.RED;
            _refCsysSelWidgetPanel =
                    new CoordinateSystemSelectionWidgetPanel(this,
                            highlightColor,
                            CoordinateSystemSourceOption.eRefCsys
                                    .getPresentationName());

            // The axis selector accepts only ReferenceAxis objects and is restricted to single
            // selection, which matches the size-one check in updateCoordinateSystem.
            Vector<Class<? extends ClientServerObject>> dirClasses =
                    new Vector<Class<? extends ClientServerObject>>();
            dirClasses.addElement(ReferenceAxis.class);
            _dirAxisSelWidgetPanel =
                    new SelectionWidgetPanel(dirClasses, this,
                            highlightColor, DirectionOption.eRefAxis
                                    .getPresentationName());
            _dirAxisSelWidgetPanel.getOptions().setSelectionMode(
                    WidgetPanelSelectMode.SINGLE);

            final CadModel model = boundingBodies.getModel();
            final Simulation sim = model.getSimulation();

            final CadModelCoordinate direction =
                    boundingBodies.getDirectionVector();
            // If the field panel cannot be built from the stored direction, the invalid design
            // parameter is deleted and construction is tried once more; a second failure
            // propagates out of makePanel.
            try {
                _directionVectorField =
                        new CadModelCoordinateFieldPanel(sim, boundingBodies
                                .getImportedCoordinateSystem(), direction,
                                model);
            } catch (Exception e) {
                direction.deleteInvalidDesignParameter();
                _directionVectorField =
                        new CadModelCoordinateFieldPanel(sim, boundingBodies
                                .getImportedCoordinateSystem(), direction,
                                model);
            }
            // Every edit of the vector goes through ChangedObserver, which validates and previews.
            _directionVectorField.getValueChangedObservable().addObserver(
                    _dirChangedObserver);

            // The label includes the field's component labels; coordinateSystemChanged rewrites it
            // whenever the coordinate system changes.
            _directionVectorFieldLabel =
                    new JLabel(String.format("%s (%s):", DIRECTION_VECTOR,
                            _directionVectorField.getLabels()));

            // Coordinate system of the direction vector.
            _coordSys = new CadModelCoordinateSystemComboBox(model);
            _coordSys.setEnabled(true);
            // Follows the same block-then-preview pattern as the source-option listener.
            _coordSys.addActionListener(evt -> {
                _isPreviewReady = false;
                try {
                    coordinateSystemChanged();
                } finally {
                    _isPreviewReady = true;
                }
                updatePreview();
            });
            // Selecting the stored system after the listener is attached may fire it. No preview
            // results, because _isValueChangedProgramatically is still true at this point.
            _coordSys.setSelectedCoordinateSystem(boundingBodies
                    .getImportedCoordinateSystem());

            // Holds the source combo and both system pickers; the source listener and setScene
            // keep exactly one of _refCsysSelWidgetPanel and _coordSys visible.
            _csysPanel = NeoGui.createVerticalPanel(6);
            _csysPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
            _csysPanel.add(_csysSourceOption);
            _csysPanel.add(_refCsysSelWidgetPanel);
            _csysPanel.add(_coordSys);

            _vectorPanel = NeoGui.createVerticalPanel(6);
            _vectorPanel.add(_csysPanel);
            _vectorPanel.add(_directionVectorFieldLabel);
            _vectorPanel.add(_directionVectorField);

            _dirAxisPanel = NeoGui.createVerticalPanel(6);
            _dirAxisPanel.add(_dirAxisSelWidgetPanel);

            // Construct Direction type panel.
            _groupLayout.add(new JLabel(DIRECTION_TYPE), _directionType);
            // Row 1 starts with the vector panel whatever the stored option is. setScene later
            // sets row 1 to match the feature's direction option.
            _groupLayout.add(_noLabel, _vectorPanel);
            _groupLayout.makePanel();
            _directionPanel =
                    NeoGui.createVerticalPanel(6);
            _directionPanel.setBorder(NeoGui
                    .createTitledBorder(ALIGNMENT_DIRECTION));
            _directionPanel.add(_groupLayout);

            // Construct check box for one BB per Body.
            _boxPerBodyCheckBox =
                    new JCheckBox(new String(BOX_PER_BODY));
            // The checkbox's only listener refreshes the preview; updateFeature copies its state
            // to the feature.
            _boxPerBodyCheckBox.setSelected(
                    boundingBodies.getIsOneBoundingBoxPerBody());
            _boxPerBodyCheckBox.addActionListener(evt -> {
                updatePreview();
            });
            // Construct check box for keeping input bodies.
            _keepToolBodiesCheckBox =
                    new JCheckBox(new String(KEEP_TOOL_BODIES));
            _keepToolBodiesCheckBox.setSelected(
                    boundingBodies.getKeepInputBodies());
            // Visibility is applied once from the stored keep-inputs value before the listener is
            // attached, so the initial layout matches the feature.
            setBodyGroupPanelVisibility();
            _keepToolBodiesCheckBox.addActionListener(evt -> {
                setBodyGroupPanelVisibility();
            });

            // Each inner list becomes one row of the group layout: label and control pairs, or a
            // single full-width component.
            List<List<? extends Component>> components =
                    new ArrayList<List<? extends Component>>();
            components.add(Arrays.asList(new JLabel(SIMPLIFY_BODIES),
                    super.getSelectionWidgetPanel()));
            components.add(Arrays.asList(
                    new JLabel(BOUNDING_BODY_SHAPE), _boundingBodyShape));
            components.add(Arrays.asList(_directionPanel));
            components.add(Arrays.asList(_boxPerBodyCheckBox));
            components.add(Arrays.asList(_keepToolBodiesCheckBox));
            add(NeoGui.createGroupLayoutPanel(components, 6));
            add(getPreviewPanel());
            add(getBodyGroupCreationPanel());
        } finally {
            // Re-enable events fired from GUI values.
            _isValueChangedProgramatically = false;
        }
    }

    @Override
    protected boolean makeSceneTransparent() {
        // Always make the scene transparent.
        return true;
    }

    /**
     * Any change to the main body selection refreshes the preview.
     */
    @Override
    protected void updateAfterSelectionChange() {
        super.updateAfterSelectionChange();
        updatePreview();
    }

    /**
     * Reads the combo's system but overrides it with the lab coordinate system when the source is
     * eRefCsys. For example, with eRefCsys selected and any system shown in the combo, the vector
     * field is reset to the lab system. The label is then rebuilt from the field's new component
     * labels.
     */
    public void coordinateSystemChanged() {
        _csys = (CoordinateSystem) _coordSys.getSelectedItem();
        if (_csysSourceOption.getSelectedItem() == CoordinateSystemSourceOption.eRefCsys) {
            _csys = getFeature().getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
        } 
         _directionVectorField.resetCoordinateSystem(_csys);
        _directionVectorFieldLabel.setText(String.format("%s (%s):", DIRECTION_VECTOR,
                                                         _directionVectorField.getLabels()));

    }

    /**
     * Called when a scene is attached; it syncs the option widgets with the stored feature. Both
     * flags are raised first so the programmatic index changes and their listeners produce no
     * preview. A null scene only reaches the superclass.
     */
    @Override
    public void setScene(Scene scene) {
        super.setScene(scene);
        if (scene != null) {
            _dirAxisSelWidgetPanel.setScene(scene);
            _refCsysSelWidgetPanel.setScene(scene);
            _isValueChangedProgramatically = true;
            _isPreviewReady = false;
            final BoundingBodiesFeature boundingBodies =
                    (BoundingBodiesFeature) getFeature();
            _directionType.setSelectedIndex(boundingBodies.getDirectionOption());
            _csysSourceOption
                    .setSelectedIndex(boundingBodies.getCoordinateSystemSourceOption());
            final DirectionOption option =
                    (DirectionOption) _directionType.getSelectedItem();
            switch (option) {
            case eAutomatic:
                // The axis is cleared for options that do not use it, so updatePreview does not
                // pass an axis left over from the feature.
                _dirAxis = null;
                _groupLayout.resetSize(1);
                break;
            case eSpecified:
                _dirAxis = null;
                _groupLayout.set(1, _noLabel, _vectorPanel);
                CoordinateSystemSourceOption csysOption =
                        (CoordinateSystemSourceOption) _csysSourceOption
                                .getSelectedItem();
                switch (csysOption) {
                case eImported:
                    _coordSys.setVisible(true);
                    _refCsysSelWidgetPanel.setVisible(false);
                    break;
                case eRefCsys:
                    // Shows the cached reference system in the selector before making it visible.
                    _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                    _coordSys.setVisible(false);
                    _refCsysSelWidgetPanel.setVisible(true);
                    break;
                }
                break;
            case eRefAxis:

                _groupLayout.set(1, _noLabel, _dirAxisPanel);
                final Vector<ReferenceGeometry> refGeoms =
                        new Vector<ReferenceGeometry>();
                // Shows the feature's axis as the current selection of the axis widget.
                refGeoms.add(_dirAxis);
                _dirAxisSelWidgetPanel.setObjects(refGeoms);
                break;
            }
            if (!getEditModeOnEntry()) {
                getSelectionWidgetPanel().setFocus();
            }
            _isValueChangedProgramatically = false;
            // After the first scene sync, edit-on-entry is cleared, so later option changes in the
            // listeners move focus normally.
            setEditModeOnEntry(false);
            _isPreviewReady = true;
            // One preview is run after the flags are released, reflecting the synced widgets.
            updatePreview();
        }
    }

    @Override
    protected void updateFeature() {
        super.updateFeature();
        final BoundingBodiesFeature boundingBodies =
                (BoundingBodiesFeature) getFeature();

        boundingBodies.setIsOneBoundingBoxPerBody(
                _boxPerBodyCheckBox.isSelected());
        boundingBodies.setKeepInputBodies(
                _keepToolBodiesCheckBox.isSelected());
        boundingBodies.setBoundingBodyShape(
                (BoundingBodyShape) _boundingBodyShape.getSelectedItem());

        final DirectionOption dirType =
                (DirectionOption) _directionType
                        .getSelectedItem();
        final CoordinateSystemSourceOption csysSourceOption =
                (CoordinateSystemSourceOption) _csysSourceOption
                        .getSelectedItem();
        boundingBodies.setDirectionOption(dirType);
        boundingBodies.setCoordinateSystemSourceOption(csysSourceOption);

        switch (dirType) {
        case eSpecified:
            switch (csysSourceOption) {
            case eRefCsys:
                boundingBodies.setReferenceCoordinateSystem(_refCsys);
                break;
            }
            // For eRefCsys, _csys holds the lab coordinate system, as set in
            // coordinateSystemChanged.
            boundingBodies.setImportedCoordinateSystem(_csys);
            updateCoordinate(boundingBodies.getDirectionVector(),
                    _directionVectorField);
            break;

        case eRefAxis:
            boundingBodies.setDirectionAxis(_dirAxis);
            break;
        }
    }

    @Override
    protected boolean updatePreview() {
        if (super.updatePreview()) {
            Feature feature = getFeature();
            try {
                if ((feature != null) && !_isValueChangedProgramatically
                        && _isPreviewReady && !isPreviewActive()) {
                    final BoundingBodiesFeaturePreview boundingBodiesPreview =
                            (BoundingBodiesFeaturePreview) feature
                                    .getPreview();
                    if (boundingBodiesPreview != null) {
                        // The selections are copied into new Vectors, and every option is read
                        // live from the widgets rather than from the feature.
                        boundingBodiesPreview
                                .updatePreview(new Vector<Body>(
                                        getSelectedBodies()),
                                        new Vector<BodyGroup>(
                                                getSelectedBodyGroups()),
                                        new Vector<CadFilter>(
                                                getSelectedCadFilters()),
                                        _boxPerBodyCheckBox.isSelected(),
                                        (BoundingBodiesFeature.BoundingBodyShape) _boundingBodyShape
                                                .getSelectedItem(),
                                        (DirectionOption) _directionType
                                                .getSelectedItem(),
                                        (CoordinateSystemSourceOption) _csysSourceOption
                                                .getSelectedItem(),
                                        _directionVectorField.getDoubleVector(),
                                        _csys, _refCsys, _dirAxis);
                    }
                }
                return true;
            } catch (final Exception ex) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean validateInput() {
        boolean ok = super.validateInput();
        if (ok) {
            // The vector field is validated for every direction option, including those that do
            // not use it.
            if (validateDirectionInput()) {
                final DirectionOption option =
                        (DirectionOption) _directionType.getSelectedItem();
                switch (option) {
                case eSpecified:
                    CoordinateSystemSourceOption csysOption =
                            (CoordinateSystemSourceOption) _csysSourceOption
                                    .getSelectedItem();
                    switch (csysOption) {
                    case eRefCsys:
                        if (_refCsys == null) {
                            ok = false;
                            setMessage(REF_COORD_SYS_INFO, Level.INFO);
                        }
                        break;
                    }
                    break;

                case eRefAxis:
                    if (_dirAxis == null) {
                        ok = false;
                        setMessage(REF_AXIS_INFO, Level.INFO);
                    }
                    break;
                }
            } else {
                ok = false;
            }
        }
        if (ok) {
            setMessage(null, null);
        }
        setAcceptEnabled(ok);
        return ok;
    }

    /**
     * Validate Direction Vector input.
     * 
     * @return Is the vector input valid?
     */
    private boolean validateDirectionInput() {
        // Enables accept from the vector field alone and returns what setAcceptEnabled returns;
        // validateInput then sets accept again from its overall result.
        return setAcceptEnabled(validateInputField(_directionVectorField));
    }

    @Override
    protected void updateFromWidgetPanel(int panelId) {
        super.updateFromWidgetPanel(panelId);
        // Selection changes in the axis or reference-system widgets also refresh the cached axis
        // or coordinate system.
        updateCoordinateSystem(panelId);
    }

    /**
     * Dispatches on the widget id. The null checks cover calls made before makePanel has created
     * these widgets.
     */
    private void updateCoordinateSystem(int panelId) {
        if ((_dirAxisSelWidgetPanel != null)
                && (panelId == _dirAxisSelWidgetPanel.getId())) {
            // The axis is reset first, so an empty selection, several selected objects or a
            // non-axis object all leave it null.
            _dirAxis = null;
            if (_dirAxisSelWidgetPanel.getSelectedEntities().size() == 1) {
                Object selected =
                        _dirAxisSelWidgetPanel.getSelectedEntities()
                                .toArray()[0];
                if (selected instanceof ReferenceAxis) {
                    _dirAxis = (ReferenceAxis) selected;
                }
            }
            updatePreview();
        } else if ((_refCsysSelWidgetPanel != null)
                && (panelId == _refCsysSelWidgetPanel.getId())) {
            _refCsys = _refCsysSelWidgetPanel.getRefCsys();
            updatePreview();
        }
    }

    @Override
    public void updateInput(int panelId, Collection<Object> objects) {
        super.updateInput(panelId, objects);
        // Input to the main body selector only needs a preview; any other panel id may be the axis
        // or reference-system widget.
        if (panelId == getSelectionWidgetPanel().getId()) {
            updatePreview();
        } else {
            updateCoordinateSystem(panelId);
        }
    }

    /**
     * Listens to the direction-vector field and previews only when no preview is running and the
     * vector validates; validateDirectionInput also updates the accept state as a side effect.
     */
    private class ChangedObserver implements Observer {

        @Override
        public void update(final Observable observable, final Object arg) {
            if (!isPreviewActive() && validateDirectionInput()) {
                updatePreview();
            }
        }
    }
}
