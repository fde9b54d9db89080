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

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.RotateBodyFeature;
import star.cadmodeler.RotateBodyFeaturePreview;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.ui.CadModelEnumerations.CoordSystem;
import star.cadmodeler.ui.CadModelEnumerations.DirectionType;
import star.cadmodeler.ui.CadModelEnumerations.ExtendDirection;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Rotate Body Panel
 *
 */
public class RotateBodyPanel extends BodiesFeatureSelectionWidgetPanel {

    /**
     * Strings are resolved through Localizer once, when the class loads. The combo box listeners
     * compare the selected item to these same String instances with ==, so each combo must be
     * filled with the constants themselves and not with equal copies.
     */
    @StarField("Axis Position")
    private static final String POSITION = Localizer.getField("POSITION");
    @StarField("Axis Direction")
    private static final String DIRECTION = Localizer.getField("DIRECTION");
    @StarField("Angle")
    private static final String ANGLE_FIELD = Localizer
            .getField("ANGLE_FIELD");

    /**
     * ROTATE_BODY is used as the panel title and the selection tool label, while ROTATE is the
     * first item of the action combo. They have separate keys even though they show the same text.
     */
    @StarField("Rotate Bodies")
    private static final String ROTATE_BODY = Localizer.getField("ROTATE_BODY");
    /**
     * Index 0 of _options. setBodyGroupPanelVisibility hides body group creation when this item is
     * selected.
     */
    @StarField("Rotate Bodies")
    private static final String ROTATE = Localizer.getField("ROTATE");
    /**
     * Index 1 of _options, the copy action. It makes the body group creation panel visible.
     */
    @StarField("Copy + Rotate Bodies")
    private static final String COPY = Localizer.getField("COPY");
    @StarField("Action")
    private static final String OPTION = Localizer.getField("OPTION");
    @StarField("Bodies to Rotate:")
    private static final String SELECT_ROTATE_BODIES = Localizer
            .getField("SELECT_ROTATE_BODIES");

    @StarField("Axis of Rotation")
    private static final String ROTATION_AXIS = Localizer
            .getField("ROTATION_AXIS");
    @StarField("Axis Type:")
    public static final String AXIS_TYPE = Localizer.getField("AXIS_TYPE");
    @StarField("Specified")
    private static final String AXIS_TYPE_SPECIFIED = Localizer
            .getField("AXIS_TYPE_SPECIFIED");
    @StarField("Reference Axis")
    private static final String AXIS_TYPE_REFERENCE_AXIS = Localizer
            .getField("AXIS_TYPE_REFERENCE_AXIS");
    @StarField("Coordinate System Source:")
    private static final String COORD_SYSTEM_SOURCE = Localizer
            .getField("COORD_SYSTEM_SOURCE");
    @StarField("Reference Coordinate System")
    private static final String COORD_SYSTEM_REF = Localizer
            .getField("COORD_SYSTEM_REF");
    @StarField("Imported")
    private static final String COORD_SYSTEM_IMPORTED = Localizer
            .getField("COORD_SYSTEM_IMPORTED");
    /**
     * Shown by validateInput when the axis type is Reference Axis and no axis has been picked yet.
     */
    @StarField("Specify axis from the scene.")
    public static final String REF_AXIS_INFO = Localizer
            .getField("REF_AXIS_INFO");
    /**
     * Shown by validateInput when the axis is specified, the coordinate system source is a
     * reference coordinate system, and none has been chosen.
     */
    @StarField("Specify coordinate system, either from scene or from feature tree.")
    public static final String REF_COORD_SYS_INFO = Localizer
            .getField("REF_COORD_SYS_INFO");

    /**
     * The feature this panel creates or edits. It is also handed to the base class through
     * setFeature or the feature constructor, so getFeature() returns this same object.
     */
    private RotateBodyFeature _specificFeature = null;

    //rotation parameters
    private CadModelCoordinateSystemComboBox _coordSys = null;
    /**
     * Coordinate system whose components the axis and position fields show.
     * coordinateSystemChanged sets it from the combo, or to the lab coordinate system when the
     * source is a reference coordinate system.
     */
    private CoordinateSystem _coordSysItem = null;
    private CadModelCoordinateFieldPanel _axisVectorField = null;
    private CadModelCoordinateFieldPanel _positionVectorField = null;
    private JLabel _axisLabel = null;
    private JLabel _positionLabel = null;
    private CadModelScalarQuantityFieldPanel _angleField = null;
    /**
     * Action combo. Its selected index is stored in the feature as the copy option and read back
     * at construction, so the order ROTATE, COPY must stay aligned with the feature's values.
     */
    private NeoComboBox _options;

    //WidgetPanels
    private NeoComboBox _rotationAxisOptions;
    /**
     * Coordinate system source combo, holding Imported at index 0 and Reference at index 1. The
     * index is saved with setCoordinateSystemSourceOption and restored in setScene.
     */
    private NeoComboBox _csysSourceOptions;
    private JPanel _vectorPanel = null;
    private JPanel _csysPanel = null;
    /**
     * Limited to ReferenceAxis objects and to single selection in makePanel.
     * updateCoordinateSystem therefore accepts exactly one selected entity as the axis.
     */
    private SelectionWidgetPanel _refAxisSelWidgetPanel = null;
    private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;

    /**
     * One observer instance shared by the axis and position vector fields, so a change in either
     * one validates both before the preview runs.
     */
    private ChangedObserver _rotationChangedObserver = new ChangedObserver();
    /**
     * Remains null until an axis is picked or the existing feature supplies one. setScene clears
     * it when the axis type is Specified, so no stale axis reaches updateFeature or the preview.
     */
    private ReferenceAxis _refAxis = null;
    private ReferenceCoordinateSystem _refCsys = null;

    private JPanel _rotationAxisPanel = null;
    
    /**
     * Both scene widgets are created in setScene and stay null until then. closeWidgets checks for
     * null, but the preview and selection methods do not.
     */
    protected CreateGenericTriadWidget _triadWidget;
    protected CreateGenericAngularWidget _angularWidget;
    /**
     * Follows the axis type: false for Reference Axis and true for Specified. The rotation-axis
     * listener and updateAngularDirection both set it, and it decides whether updateTriadDirection
     * shows the triad.
     */
    private boolean _showTriad = true;
    private boolean _showAngular = true;
    
    /**
     * These three option values are pushed into both scene widgets by updateTriadDirection and
     * updateAngularDirection.
     */
    private ExtendDirection _extDirOption = ExtendDirection.ANGULAR;
    private DirectionType _dirOption = DirectionType.AXIS_TYPE_SPECIFIED;
    private CoordSystem _coordSysOption = CoordSystem.COORD_SYSTEM_REF;

    /**
     * Held true while the panel fills in its own widgets, so listeners that fire as a side effect
     * reach computePreview but compute nothing.
     */
    protected boolean _isValueChangedProgramatically = false;

    /**
     * Constructor
     * 
     * @param bodies
     * @param scene
     */
    public RotateBodyPanel(Vector<Body> bodies, Scene scene) {
        // The scene is used here only to find the CAD model for creating the new feature. The
        // scene widgets are built later in setScene.
        super(bodies);

        CadModel model = getSceneModel(scene);
        createRotateBodyFeature(model);
    }

    /**
     * Constructor
     * 
     * @param bodies
     * @param bodyGroups
     * @param cadFilters
     * @param scene
     */
    public RotateBodyPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups,
            Vector<CadFilter> cadFilters, Scene scene) {
        super(bodies, bodyGroups, cadFilters);

        CadModel model = getSceneModel(scene);
        createRotateBodyFeature(model);
    }

    /**
     * Shared by the two scene-based constructors. It creates an empty rotate-body feature and
     * registers it with the base class before reading defaults from it, then builds the panel.
     * _refAxis stays null because a new feature has no axis picked yet.
     */
    private void createRotateBodyFeature(CadModel model) {
        _specificFeature = model.getFeatureManager().createRotateBodyFeature();
        super.setFeature(_specificFeature);
        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSysItem = _specificFeature.getImportedCoordinateSystem();

        makePanel();
    }

    /**
     * Constructor
     * 
     * @param feature
     */
    public RotateBodyPanel(RotateBodyFeature feature) {
        // Edit mode for an existing feature. Unlike the create paths, it also picks up the stored
        // reference axis so setScene can show it in the axis widget.
        super(feature);

        _specificFeature = feature;
        _refAxis = _specificFeature.getReferenceAxis();
        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSysItem = _specificFeature.getImportedCoordinateSystem();

        makePanel();
    }

    /**
     * Constructor
     * 
     * @param filters
     * @param isCancelUpdate
     */
    public RotateBodyPanel(Vector<CadFilter> filters, boolean isCancelUpdate) {
        // The filter vector must hold at least one element, because firstElement throws
        // NoSuchElementException on an empty Vector. The model is taken from the first filter's
        // manager.
        super(filters, isCancelUpdate);

        CadModel model = filters.firstElement().getFilterManager().getModel();

        _specificFeature = model.getFeatureManager().createRotateBodyFeature();
        super.setFeature(_specificFeature);
        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSysItem = _specificFeature.getImportedCoordinateSystem();

        makePanel();
    }

    /**
     * Rotating in place hides body group creation and also turns it off on the feature, then
     * refreshes the checkbox so the hidden control matches. Copying only shows the panel and
     * leaves the previous choice as it was.
     */
    private void setBodyGroupPanelVisibility() {

        if (_options.getSelectedItem() == ROTATE) {
            getBodyGroupCreationPanel().setVisible(false);
            _specificFeature.setIsBodyGroupCreation(false);
            getBodyGroupCreationPanel().updateBodyGroupCreationCheckBox();
        } else if (_options.getSelectedItem() == COPY) {
            getBodyGroupCreationPanel().setVisible(true);
        }
    }

    /**
     * Builds every widget, then attaches the listeners. Both flags are set before the try block
     * and reset in finally, so selections made during construction cannot trigger a preview, and
     * the flags are restored even when a field constructor throws.
     */
    private void makePanel() {
        _isValueChangedProgramatically = true;
        _isPreviewReady = false;
        try {
            super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, Color.GREEN, ROTATE_BODY);

            setTitle(ROTATE_BODY);
            NeoGui.setVerticalLayout(this, 6);

            // ComboBox to select the axis type.
            _rotationAxisOptions = new NeoComboBox();
            // Item order matters: index 0 is Specified and index 1 is Reference Axis. These
            // indices are stored in the feature by updateFeature and restored in setScene.
            _rotationAxisOptions.addItem(AXIS_TYPE_SPECIFIED);
            _rotationAxisOptions.addItem(AXIS_TYPE_REFERENCE_AXIS);

            // ComboBox to select coordinate system options.
            _csysSourceOptions = new NeoComboBox();
            // Imported is added first, so it is the initial selection until setScene restores the
            // feature's stored source.
            _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);// default option
            _csysSourceOptions.addItem(COORD_SYSTEM_REF);

            // Widget to select reference axis
            Vector<Class<? extends ClientServerObject>> classesAxis = new Vector<>();
            classesAxis.addElement(ReferenceAxis.class);
            _refAxisSelWidgetPanel = new SelectionWidgetPanel<>(classesAxis, this, Color.RED, AXIS_TYPE_REFERENCE_AXIS);
            _refAxisSelWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

            // Widget to select reference coordinate system
            _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.RED, COORD_SYSTEM_REF);

            // Rotation Axis
            Simulation sim = _specificFeature.getModel().getSimulation();
            CadModelCoordinate axis = _specificFeature.getAxis();
            // If the field cannot be built from the stored axis, the invalid design parameter is
            // removed and the field is built once more. A second failure leaves makePanel.
            try {
                _axisVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem(), axis,
                        _specificFeature.getModel());
            } catch (Exception e) {
                // Drop the invalid input and recreate the field.
                axis.deleteInvalidDesignParameter();
                _axisVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem(), axis,
                        _specificFeature.getModel());
            }
            // Direction edits go through ChangedObserver, which checks both the axis and position
            // fields before it previews.
            _axisVectorField.getValueChangedObservable().addObserver(_rotationChangedObserver);

            // Position
            CadModelCoordinate position = _specificFeature.getPosition();
            try {
                _positionVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem(),
                        position, _specificFeature.getModel());
            } catch (Exception e) {
                position.deleteInvalidDesignParameter();
                _positionVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem(),
                        position, _specificFeature.getModel());
            }
            _positionVectorField.getValueChangedObservable().addObserver(_rotationChangedObserver);

            // Angle
            _angleField = new CadModelScalarQuantityFieldPanel(
                    _specificFeature.getAngle(), _specificFeature.getModel());
            // Angle edits only need the angle to be valid before previewing. The axis fields are
            // checked elsewhere.
            _angleField.getValueChangedObservable().addObserver(new NeoObserver() {

                @Override
                public void update(NeoSubject subject, Object hint) {

                    if (validateAngleInput()) {
                        updatePreview();
                    }
                }
            });
            // The label text is "<direction> (<component labels>):", with the component labels
            // taken from the field. coordinateSystemChanged rebuilds both labels when the
            // coordinate system changes.
            _axisLabel = new JLabel(String.format("%s (%s):", DIRECTION, _axisVectorField.getLabels()));
            _positionLabel = new JLabel(String.format("%s (%s):", POSITION, _positionVectorField.getLabels()));

            // Coordinate system
            _coordSys = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());
            _coordSys.setEnabled(true);

            // While coordinateSystemChanged resets the fields, _isPreviewReady is held false so
            // observers fired by those resets skip computing. The old value is restored in
            // finally, and then one preview runs on the final state.
            _coordSys.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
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
            
            // The listener is attached before this initial selection, so coordinateSystemChanged
            // may run at this point. It needs _csysSourceOptions, both vector fields and both
            // labels, which is why all of them are created above.
            _coordSys.setSelectedCoordinateSystem(_specificFeature.getImportedCoordinateSystem());
            
            // Coordinate system Panel
            _csysPanel = NeoGui.createVerticalPanel(6);
            _csysPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
            _csysPanel.add(_csysSourceOptions);
            _csysPanel.add(_refCsysSelWidgetPanel);
            _csysPanel.add(_coordSys);

            // Specify Axis Panel
            _vectorPanel = NeoGui.createVerticalPanel(6);
            // The coordinate system controls sit inside the vector panel, so choosing a reference
            // axis hides them together with the direction and position fields.
            _vectorPanel.add(_csysPanel);

            // One column with as many rows as components, alternating label and field.
            JPanel axisPanel = new JPanel(new GridLayout(0, 1, 12, 0));
            axisPanel.add(_axisLabel);
            axisPanel.add(_axisVectorField);
            axisPanel.add(_positionLabel);
            axisPanel.add(_positionVectorField);
            _vectorPanel.add(axisPanel);


            // Select Rotate Axis Panel
            _rotationAxisPanel = NeoGui.createVerticalPanel(6);
            _rotationAxisPanel.setBorder(NeoGui.createTitledBorder(ROTATION_AXIS));

            // Each inner list becomes one row of the group layout.
            List<List<? extends Component>> rotAxisComponents = new ArrayList<>();

            rotAxisComponents.add(Arrays.asList(new JComponent[] {new JLabel(AXIS_TYPE), _rotationAxisOptions}));
            // The empty label fills the label column, so the reference axis widget lines up under
            // the axis-type combo.
            rotAxisComponents.add(Arrays.asList(new JComponent[] {new JLabel(), _refAxisSelWidgetPanel}));
            rotAxisComponents.add(Arrays.asList(new JPanel[] {_vectorPanel}));

            _rotationAxisPanel.add(NeoGui.createGroupLayoutPanel(rotAxisComponents, 6));

            // Adding selection panel.
            List<List<? extends Component>> selectionComponents = new ArrayList<>();

            selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(SELECT_ROTATE_BODIES), getSelectionWidgetPanel()}));
            selectionComponents.add(Arrays.asList(new JPanel[] {_rotationAxisPanel}));
            add(NeoGui.createGroupLayoutPanel(selectionComponents, 6));


            // Adding Listener for axisPanel.

            // AxisType ComboBox listener
            _rotationAxisOptions.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS) {
                        _dirOption = DirectionType.AXIS_TYPE_REFERENCE_AXIS;
                        _showTriad = false;
                        _refAxisSelWidgetPanel.setVisible(true);
                        _vectorPanel.setVisible(false);

                        //shift focus to the reference axis tool
                        if (!getEditModeOnEntry()) {
                            _refAxisSelWidgetPanel.setFocus();
                        }
                    } else {
                        _dirOption = DirectionType.AXIS_TYPE_SPECIFIED;
                        _showTriad = true;
                        getSelectionWidgetPanel().clearFocus();
                        _refAxisSelWidgetPanel.setVisible(false);
                        _vectorPanel.setVisible(true);

                        if (!getEditModeOnEntry()) {
                            //shift focus to the Selection Panel tool
                            getSelectionWidgetPanel().setFocus();
                        }
                    }
                    updatePreview();
                }
            });

            // Switching the source shows either the coordinate system combo or the reference
            // coordinate system widget, then recomputes the field coordinate system. Preview is
            // held off until both steps are done.
            _csysSourceOptions.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    boolean wasPreviewReady = _isPreviewReady;
                    _isPreviewReady = false;
                    try {
                        // CoordinateSystem ComboBox listener
                        if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
                            _coordSys.setVisible(false);
                            _refCsysSelWidgetPanel.setVisible(true);

                            //shift focus to the refCoord tool
                            if (!getEditModeOnEntry()) {
                                _refCsysSelWidgetPanel.setFocus();
                            }

                            // Falls back to the feature's stored reference coordinate system so
                            // the widget is not given null when one already exists.
                            if (_refCsys == null) {
                                _refCsys = _specificFeature.getReferenceCoordinateSystem();
                            }
                            _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                        } else {
                            _coordSys.setVisible(true);
                            _refCsysSelWidgetPanel.setVisible(false);

                            if (!getEditModeOnEntry()) {
                                //shift focus to the selection tool
                                getSelectionWidgetPanel().setFocus();
                            }
                        }
                        coordinateSystemChanged();
                    } finally {
                        _isPreviewReady = wasPreviewReady;
                    }

                    updatePreview();
                }
            });


            // ComboBox to select options.
            _options = new NeoComboBox();
            _options.addItem(ROTATE);
            _options.addItem(COPY);

            // The stored copy option is selected before the listener is attached, so no event is
            // handled here. The explicit call below applies the matching visibility.
            _options.setSelectedIndex(_specificFeature.getCopyOption());
            setBodyGroupPanelVisibility();
            _options.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setBodyGroupPanelVisibility();
                }
            });

            // Adding Angle and option panel.
            List<List<? extends Component>> components = new ArrayList<>();

            components.add(Arrays.asList(new JComponent[] {new JLabel(ANGLE_FIELD), _angleField}));
            components.add(Arrays.asList(new JComponent[] {new JLabel(OPTION), _options}));
            add(NeoGui.createGroupLayoutPanel(components, 6));

            // The preview controls and the body group creation panel are added last, below the
            // angle and action rows.
            add(getPreviewPanel());
            add(getBodyGroupCreationPanel());
        } finally {
            _isValueChangedProgramatically = false;
            _isPreviewReady = true;
        }
    }

    @Override
    protected boolean makeSceneTransparent() {
        return true;
    }

    @Override
    protected void updateAfterSelectionChange() {
        // After the base class records the new selection, the preview is refreshed to show it.
        super.updateAfterSelectionChange();

        updatePreview();
    }

    /**
     * Coordinate System Changed
     */
    public void coordinateSystemChanged() {
        _coordSysItem = (CoordinateSystem) _coordSys.getSelectedItem();
        if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
            _coordSysOption = CoordSystem.COORD_SYSTEM_REF;
            _coordSysItem = _specificFeature.getModel().getSimulation().getCoordinateSystemManager()
                    .getLabCoordinateSystem();
        } else {
            _coordSysOption = CoordSystem.COORD_SYSTEM_IMPORTED;
        }

        _axisVectorField.resetCoordinateSystem(_coordSysItem);
        _axisLabel.setText(String.format("%s (%s):", DIRECTION, _axisVectorField.getLabels()));
        _positionVectorField.resetCoordinateSystem(_coordSysItem);
        _positionLabel.setText(String.format("%s (%s):", POSITION, _positionVectorField.getLabels()));
    }

    /**
     * Must be called with a non-null scene before any preview work. It builds the triad and
     * angular widgets and restores the axis and source options stored in the feature. Passing null
     * only forwards to the base class.
     */
    @Override
    public void setScene(Scene scene) {
        // A triad and angular widget made for an earlier scene are closed in that scene before new
        // ones are created.
        if (scene != null) {
            // Runs before super.setScene, while _scene still refers to the previous scene, so any
            // old widgets are closed in the scene where they were created. On the first call both
            // widgets are null and nothing is closed.
            closeWidgets();
        }

        super.setScene(scene);

        if (scene != null) {
            _refAxisSelWidgetPanel.setScene(scene);
            _refCsysSelWidgetPanel.setScene(scene);

            // Both flags are held off because setting the combo indices below may fire their
            // listeners, and those listeners end in updatePreview.
            _isValueChangedProgramatically = true;
            _isPreviewReady = false;

            _triadWidget = new CreateGenericTriadWidget(this, getSelectionWidgetPanel(), _specificFeature, _scene, _angleField);
            _triadWidget.getTriadWidget();
            _triadWidget.setSelectedFace(getFirstSelectedFace());
            _triadWidget.setFaceReferenceForOrientation(false);
            _triadWidget.setAxisPositionField(_positionVectorField);
            _triadWidget.setAxisDirectionField(_axisVectorField);
            _triadWidget.setExtendDirection(_extDirOption);

            _angularWidget = new CreateGenericAngularWidget(this, false, getSelectionWidgetPanel(), _specificFeature, _scene, _angleField);
            _angularWidget.getAngularWidget();
            _angularWidget.setSelectedFace(getFirstSelectedFace());

            // Restores the axis-type and source indices saved by updateFeature. This sets
            // _dirOption and _showTriad through the combo listener, if it fires.
            _rotationAxisOptions.setSelectedIndex(_specificFeature.getRotationAxisOption());
            _csysSourceOptions.setSelectedIndex(_specificFeature.getCoordinateSystemSourceOption());
            if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS) {
                _refAxisSelWidgetPanel.setVisible(true);
                _vectorPanel.setVisible(false);
                // The current _refAxis is put into the widget as its only object, so an existing
                // feature shows its stored axis.
                Vector<ReferenceGeometry> refGeoms = new Vector<>();
                refGeoms.add(_refAxis);
                _refAxisSelWidgetPanel.setObjects(refGeoms);
            } else {
                // With a specified axis the reference axis is dropped, so neither updateFeature
                // nor the preview sends a stale axis.
                _refAxis = null;
                _refAxisSelWidgetPanel.setVisible(false);
                _vectorPanel.setVisible(true);
                if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
                    _refCsysSelWidgetPanel.setRefCsys(_refCsys);                    
                    _coordSys.setVisible(false);
                    _refCsysSelWidgetPanel.setVisible(true);
                } else {
                    _coordSys.setVisible(true);
                    _refCsysSelWidgetPanel.setVisible(false);
                }
            }

            if (!getEditModeOnEntry()) {
                //shift focus to the Selection Panel tool
                getSelectionWidgetPanel().setFocus();
            }
            _isValueChangedProgramatically = false;
            // Edit mode on entry is honored only for this first setup, so later axis-type or
            // source switches move the tool focus as usual.
            setEditModeOnEntry(false);
            _isPreviewReady = true;
            // One preview, with every flag restored, covers all the settings applied above.
            updatePreview();
        }
    }

    @Override
    protected void updateFeature() {
        _specificFeature.setRotationAxisOption(_rotationAxisOptions.getSelectedIndex());
        _specificFeature.setCoordinateSystemSourceOption(_csysSourceOptions.getSelectedIndex());
        if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS) {
            _specificFeature.setReferenceAxis(_refAxis);
        } else {
            if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
                _specificFeature.setReferenceCoordinateSystem(_refCsys);
            }
            _specificFeature.setImportedCoordinateSystem(_coordSysItem);
            updateCoordinate(_specificFeature.getAxis(), _axisVectorField);
            updateCoordinate(_specificFeature.getPosition(), _positionVectorField);
        }
        _specificFeature.getAngle().setInput(_angleField.getInput());
        _specificFeature.setCopyOption(_options.getSelectedIndex());

        super.updateFeature();
    }

    @Override
    public void updateAngularWidget() {
        updateAngularDirection();
    }

    @Override
    protected void disablePreview() {
        // Hides both scene widgets along with the base preview, so setScene must have created them
        // first.
        super.disablePreview();
        _triadWidget.show(false);
        _angularWidget.show(false);
    }

    @Override
    protected void enablePreview() {
        super.enablePreview();
        // The triad is repositioned before it is shown, while the angular widget is shown first
        // and then repositioned.
        _triadWidget.updatePosition();
        _triadWidget.show(true);
        _angularWidget.show(true);
        _angularWidget.updatePosition();        
    }

    @Override
    protected boolean updatePreview() {
        // The no-argument form always asks for the triad and angular directions to be refreshed.
        return updatePreview(true);
    }

    @Override
    public void updateWidgets() {
        // Both widgets receive the current axis, coordinate system and options before they are
        // reset. The direction methods also reset their widgets themselves.
        updateTriadDirection();
        updateAngularDirection();
        updateTriad();
        updateAngular();
    }

    @Override
    public boolean updatePreview(boolean updateTriad) {

        // The base preview check must succeed before computePreview runs. The returned value is
        // the base result, whatever computePreview reports.
        boolean succeeded = super.updatePreview();

        if (succeeded) {
            computePreview(updateTriad);
        }
        return succeeded;
    }

    @Override
    protected boolean updatePreview(boolean updateTriad, boolean updateSketchDirection) {

        boolean succeeded = super.updatePreview();

        if (succeeded) {
            computePreview(updateTriad);
        }
        return succeeded;
    }

    /**
     * Does nothing, but still returns true, when there is no feature, when the panel is setting
     * values or the preview is not ready, when isPreviewActive() reports true, or when the feature
     * has no preview. Any exception from the widgets or the preview is caught and returns false.
     */
    protected boolean computePreview(boolean updateTriad) {
        Feature feature = getFeature();

        try {
            if (feature != null) {
                if (!_isValueChangedProgramatically && _isPreviewReady) {
                    if (!isPreviewActive()) {
                        // Widget directions are refreshed only when the caller asks for it and the
                        // feature has auto preview turned on.
                        if (updateTriad && feature.getAutoPreview()) {
                            updateTriadDirection();
                            updateAngularDirection();
                        }

                        RotateBodyFeaturePreview preview = (RotateBodyFeaturePreview) feature.getPreview();

                        if (preview != null) {
                            // Selections are copied into new Vectors. The combos are passed as
                            // indices, 0 or 1, together with every axis input, and the preview
                            // interprets them.
                            preview.updatePreview(new Vector<Body>(getSelectedBodies()), new Vector<BodyGroup>(getSelectedBodyGroups()),
                                    new Vector<CadFilter>(getSelectedCadFilters()), _angleField.getDoubleValue(),
                                    _rotationAxisOptions.getSelectedIndex(), _csysSourceOptions.getSelectedIndex(), _refCsys, _coordSysItem,
                                    _axisVectorField.getDoubleVector(), _positionVectorField.getDoubleVector(),
                                    _refAxis);
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean validateInput() {
        boolean ok = super.validateInput();
        if (ok) {
            ok = true;
            if (validateAngleInput() && validateAxisVectorInput() && validatePositionVectorInput()) {
                if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS) {
                    if (_refAxis == null) {
                        ok = false;
                        setMessage(REF_AXIS_INFO, Level.INFO);
                    }
                } else if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
                    if (_refCsys == null) {
                        ok = false;
                        setMessage(REF_COORD_SYS_INFO, Level.INFO);
                    }
                }

                // A successful check clears any info message left by an earlier failure.
                if (ok) {
                    setMessage(null, null);
                }

                setAcceptEnabled(ok);
            } else {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Validate Input Axis
     */
    private boolean validateAxisVectorInput() {
        // Each field check goes through setAcceptEnabled, so an invalid field turns Accept off
        // before its result is returned.
        return setAcceptEnabled(validateInputField(_axisVectorField));
    }

    private boolean validatePositionVectorInput() {
        return setAcceptEnabled(validateInputField(_positionVectorField));
    }

    private boolean validateAngleInput() {
        return setAcceptEnabled(validateInputField(_angleField));
    }

    /**
     * Receives value changes from the axis and position fields. It skips the preview while
     * isPreviewActive() is true, or when either vector field fails validation.
     */
    private class ChangedObserver implements Observer {

        @Override
        public void update(Observable observable, Object hint) {
            if (!isPreviewActive() && validateAxisVectorInput() && validatePositionVectorInput()) {
                updatePreview();
            }
        }
    }

    @Override
    protected void updateFromWidgetPanel(int panelId) {
        // The preview is held off while the base class and updateCoordinateSystem apply the widget
        // change, so their nested updatePreview calls do no work. One preview then runs
        // afterwards.
        _isPreviewReady = false;
        super.updateFromWidgetPanel(panelId);
        updateCoordinateSystem(panelId);
        _isPreviewReady = true;
        updatePreview();
    }    

    /**
     * Dispatches on the widget panel id. A reference axis is accepted only when exactly one entity
     * is selected and it is a ReferenceAxis. Two entities, for example, leave _refAxis null. Both
     * scene widgets always get the current first face, but the preview runs only for the three
     * known panels.
     */
    private void updateCoordinateSystem(int panelId) {
        if (null != _refAxisSelWidgetPanel && panelId == _refAxisSelWidgetPanel.getId()) {
            _refAxis = null;
            if (_refAxisSelWidgetPanel.getSelectedEntities().size() == 1) {
                Object obj = _refAxisSelWidgetPanel.getSelectedEntities().toArray()[0];
                if (obj instanceof ReferenceAxis) {
                    _refAxis = (ReferenceAxis) obj;
                }
            }
        } else if (null != _refCsysSelWidgetPanel && panelId == _refCsysSelWidgetPanel.getId()) {
            // Widget to select reference coordinate system
            _refCsys = _refCsysSelWidgetPanel.getRefCsys();
        }
        Face face = getFirstSelectedFace();
        _triadWidget.setSelectedFace(face);
        _angularWidget.setSelectedFace(face);
        if ((null != _refAxisSelWidgetPanel && panelId == _refAxisSelWidgetPanel.getId())
                || (null != _refCsysSelWidgetPanel && panelId == _refCsysSelWidgetPanel.getId())
                || (null != getSelectionWidgetPanel() && panelId == getSelectionWidgetPanel().getId())
                ) {
            updatePreview();
        }
    }

    @Override
    public void updateInput(int panelId, Collection<Object> objects) {
        super.updateInput(panelId, objects);
        // Selection changes only need a preview. Input from any other panel goes through
        // updateCoordinateSystem, which can update the reference axis or coordinate system first.
        if (panelId == getSelectionWidgetPanel().getId()) {
            updatePreview();
        } else {
            updateCoordinateSystem(panelId);
        }
    }
    
    /**
     * Finds a face for placing the scene widgets. Bodies are searched first, body groups only when
     * no body is selected, and filters only when neither is. Within a filter, only Body and
     * BodyGroup results are searched. It returns the first non-null face, or null. If bodies are
     * selected but none has a face, groups and filters are not searched.
     */
    private Face getFirstSelectedFace() {
        if (!_selectedBodies.isEmpty()) {
            for (Body body : _selectedBodies) {
                if (body != null) {
                    Collection<Face> faces = body.getFaceManager().getFaces();
                    for (Face face : faces) {
                        if (face != null) {
                            return face;
                        }
                    }
                }
            }
        } else if (!_selectedBodyGroups.isEmpty()) {
            for (BodyGroup sbodyGroup : _selectedBodyGroups) {
                if (sbodyGroup != null) {
                    Vector<Body> bodies = sbodyGroup.getAllChildBodies();
                    for (Body body : bodies) {
                        if (body != null) {
                            Collection<Face> faces = body.getFaceManager().getFaces();
                            for (Face face : faces) {
                                if (face != null) {
                                    return face;
                                }
                            }
                        }
                    }
                }
            }
        } else if (!_selectedCadFilters.isEmpty()) {
            for (CadFilter filter : _selectedCadFilters) {
                if (filter != null) {
                    Vector<TopologicalEntity> results = filter.getResults();
                    for (TopologicalEntity entity : results) {
                        if (entity != null) {
                            if (entity instanceof Body) {
                                Collection<Face> faces = ((Body) entity).getFaceManager().getFaces();
                                for (Face face : faces) {
                                    if (face != null) {
                                        return face;
                                    }
                                }
                            } else if (entity instanceof BodyGroup) {
                                BodyGroup bodyGroup = (BodyGroup) entity;
                                Vector<Body> bodies = bodyGroup.getAllChildBodies();
                                for (Body sbody : bodies) {
                                    if (sbody != null) {
                                        Collection<Face> faces = sbody.getFaceManager().getFaces();
                                        for (Face face : faces) {
                                            if (face != null) {
                                                return face;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Resets the triad, showing it only while _showTriad is true.
     */
    private void updateTriad() {        
        _triadWidget.reset(_showTriad);
    }

    private void updateAngular() {
        _angularWidget.reset(_showAngular);
    }
    
    @Override
    protected void updateTriadDirection() {
        // When the triad is shown, it gets the full current axis state and is reset. Otherwise it
        // is only hidden, and its settings keep their last values.
        if (_showTriad) {       
            _triadWidget.setReferenceAxisControl(_refAxis);
            _triadWidget.setReferenceCoordinateSystemControl(_refCsys);
            _triadWidget.setExtendDirection(_extDirOption);
            _triadWidget.setCoordSystem(_coordSysOption);
            _triadWidget.setCoordinateSystemControl(_coordSysItem);
            _triadWidget.setDirectionType(_dirOption);
            DoubleVector axis = new DoubleVector(_axisVectorField.getDoubleVector());
            _triadWidget.setAxisDirection(axis);
            DoubleVector axisPosition = new DoubleVector(_positionVectorField.getDoubleVector());
            _triadWidget.setAxisPosition(axisPosition);
            _triadWidget.setOrientationWidgetVisible(true);
            updateTriad();
        } else {
            _triadWidget.show(false);
        }
    }

    /**
     * Sends the same state to the angular widget, always. It also sets _showTriad from _dirOption:
     * false for Reference Axis and true for Specified. The angle field drives the widget in both
     * cases.
     */
    private void updateAngularDirection() {            
        _angularWidget.setReferenceAxisControl(_refAxis);
        _angularWidget.setReferenceCoordinateSystemControl(_refCsys);
        _angularWidget.setExtendDirection(_extDirOption);
        _angularWidget.setCoordSystem(_coordSysOption);
        _angularWidget.setCoordinateSystemControl(_coordSysItem);
        _angularWidget.setDirectionType(_dirOption);
        DoubleVector axis = new DoubleVector(_axisVectorField.getDoubleVector());
        _angularWidget.setAxisDirection(axis);
        DoubleVector axisPosition = new DoubleVector(_positionVectorField.getDoubleVector());
        _angularWidget.setAxisPosition(axisPosition);
        if (_dirOption == DirectionType.AXIS_TYPE_REFERENCE_AXIS) {
            _showTriad = false;
            _angularWidget.setDistanceControl(_angleField);
        } else if (_dirOption == DirectionType.AXIS_TYPE_SPECIFIED) {
            _showTriad = true;
            _angularWidget.setDistanceControl(_angleField);
        }        
        updateAngular();
    }

    @Override
    public void onClose() {
        // The scene widgets are closed before the base class closes the panel.
        closeWidgets();
        super.onClose();
    }

    /**
     * Null-safe, so it can run before setScene has ever created the widgets. Each widget is closed
     * in the scene currently held in _scene.
     */
    public final void closeWidgets() {        
        if (_triadWidget != null) {
            _triadWidget.close(_scene);
        }
        if (_angularWidget != null) {
            _angularWidget.close(_scene);
        }
    }
}
