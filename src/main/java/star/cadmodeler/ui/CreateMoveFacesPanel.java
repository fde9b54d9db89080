/*
 * Builds and drives the Swing panel that creates a new move-faces feature or edits an existing one
 * in a CAD model. The user picks faces or CAD filters, a move direction (linear, angular or
 * radial), a direction type (a specified vector or a reference axis), a coordinate system source,
 * a distance or angle, and how adjacent faces grow. Combo box listeners store each choice in an
 * enum field and toggle sub-panels, and field observers validate input before refreshing the
 * preview. updatePreview hands the current settings to the feature's preview, while
 * updateTriadDirection and updateAngularDirection set up the three scene widgets that setScene
 * creates. updateFeature writes the choices back as enum ordinals, which the editing constructor
 * later reads with values()[ordinal], so enum order and combo item order must stay aligned.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Face;
import star.cadmodeler.MoveFacesFeature;
import star.cadmodeler.MoveFacesFeaturePreview;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Builds on CreateFeaturePanel, which supplies state used here without being declared in this
 * class, such as _isPreviewReady, _showTriad and _scene. It also supplies the title, the preview
 * panel and the validation helpers.
 */
public class CreateMoveFacesPanel extends CreateFeaturePanel {
    /**
     * Display strings are looked up through Localizer by key. The combo listeners compare selected
     * items against these same constants with ==, so each combo item must be added from the
     * constant itself and not from an equal copy.
     */
    @StarField("Move Face")
    public static final String MOVEFACE = Localizer.getField("MOVEFACE");
@StarField("Direction Options")
    private static final String DIRECTION_OPTIONS = Localizer.getField("DIRECTION_OPTIONS");
@StarField("Move Direction")
    public static final String DIRECTION = Localizer.getField("DIRECTION");
@StarField("Linear")
    public static final String LINEAR = Localizer.getField("LINEAR");
@StarField("Angular")
    public static final String ANGULAR = Localizer.getField("ANGULAR");
@StarField("Radial")
    public static final String RADIAL = Localizer.getField("RADIAL");
@StarField("Adjacent Faces Behavior")
    public static final String ADJFACESBEHAVIOR = Localizer.getField("ADJFACESBEHAVIOR");
@StarField("Translation Vector")
    private static final String TRANSLATION_VECTOR = Localizer.getField("TRANSLATION_VECTOR");
@StarField("Specified")
    private static final String AXIS_TYPE_SPECIFIED = Localizer.getField("AXIS_TYPE_SPECIFIED");
@StarField("Reference Axis")
    private static final String AXIS_TYPE_REFERENCE_AXIS = Localizer.getField("AXIS_TYPE_REFERENCE_AXIS");
    @StarField("Imported")
    private static final String COORD_SYSTEM_IMPORTED = Localizer.getField("COORD_SYSTEM_IMPORTED");
    @StarField("Reference Coordinate System")
    private static final String COORD_SYSTEM_REF = Localizer.getField("COORD_SYSTEM_REF");
    @StarField("Coordinate System Source")
    private static final String COORD_SYSTEM_SOURCE = Localizer.getField("COORD_SYSTEM_SOURCE");
@StarField("Direction Type")
    public static final String DIRECTION_TYPE = Localizer.getField("DIRECTION_TYPE");
    @StarField("Axis Position")
    private static final String AXIS_POSITION = Localizer.getField("AXIS_POSITION");
    @StarField("Axis Direction")
    private static final String AXIS_DIRECTION = Localizer.getField("AXIS_DIRECTION");
    @StarField("Angle")
    private static final String ANGLE_FIELD = Localizer.getField("ANGLE_FIELD");
@StarField("Method")
    public static final String METHOD = Localizer.getField("METHOD");
@StarField("Distance")
    public static final String DISTANCE = Localizer.getField("DISTANCE");
@StarField("Select Faces")
    public static final String SELECT_FACES = Localizer.getField("SELECT_FACES");
@StarField("Faces of Bodies")
    public static final String FACES_ON_BODIES = Localizer.getField("FACES_ON_BODIES");
@StarField("Overflow Behavior")
    public static final String OVERFLOWBEHAVIOR = Localizer.getField("OVERFLOWBEHAVIOR");
@StarField("None")
    public static final String NONE = Localizer.getField("NONE");
@StarField("Grow Moving Face")
    public static final String MOVINGFACE = Localizer.getField("MOVINGFACE");
@StarField("Grow Fixed Face")
    public static final String FIXEDFACE = Localizer.getField("FIXEDFACE");


    /**
     * _methodLabel is never assigned in this class. _overFlowLabel is created in makePanel before
     * setupAdjacentFacesBehavior places it beside the grow-face combo.
     */
    protected JLabel _methodLabel = null;
    protected JLabel _overFlowLabel = null;
    /**
     * Blank left-column cell used for the vector panel's row in _groupLayout.
     */
    private JLabel _noLabel = new JLabel();

    /**
     * _moveFacesPanel picks faces and filters; its selection is copied into _selectedMoveFaces and
     * _selectedCadFilters. _refAxisSelWidgetPanel runs in single-selection mode and fills
     * _refAxis. _refCsysSelWidgetPanel fills _refCsys.
     */
    private SelectionWidgetPanel _moveFacesPanel = null;
    private SelectionWidgetPanel _refAxisSelWidgetPanel = null;
    private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;

    /**
     * Sub-panels whose visibility the listeners switch according to move direction, direction type
     * and coordinate system source. They all sit inside _groupLayout, which sits inside
     * _moveOptionsPanel.
     */
    private JPanel _moveOptionsPanel = null;
    private JPanel _refAxisPanel = null;
    private JPanel _vectorPanel = null;
    private JPanel _csysPanel = null;
    private JPanel _axisPositionPanel = null;
    private JPanel _distancePanel = null;
    private JPanel _anglePanel = null;
    private JPanel _adjFacesBehaviorPanel = null;

    /**
     * The translate field holds the axis direction and the position field holds the axis position.
     * Both are watched by _transChangedObserver, and both are reset to a new coordinate system in
     * coordinateSystemChanged.
     */
    private CadModelCoordinateFieldPanel _translateVectorField = null;
    private CadModelCoordinateFieldPanel _positionVectorField = null;
    /**
     * Label texts include the field's component labels, which depend on the coordinate system, so
     * coordinateSystemChanged rewrites them.
     */
    private JLabel _translateLabel = null;
    private JLabel _positionLabel = null;

    /**
     * Coordinate system passed to the fields, widgets and preview. It is the combo's selection
     * when the source is imported; otherwise it is the simulation's lab coordinate system.
     */
    private CoordinateSystem _coordSysItem = null;

    private NeoComboBox _moveDirectionCBX = null;
    private NeoComboBox _axisTypeCBX = null;
    private NeoComboBox _csysSourceCBX = null;
    private NeoComboBox _growFaceCBX = null;
    private CadModelCoordinateSystemComboBox _coordSys = null;
    private CadModelScalarQuantityFieldPanel _distanceField = null;
    private CadModelScalarQuantityFieldPanel _angleField = null;

    /**
     * Stays null unless exactly one reference axis is selected, and setScene clears it whenever
     * the direction type is specified. updateAcceptState requires it to be non-null in
     * reference-axis mode.
     */
    private ReferenceAxis _refAxis = null;
    private CadGroupLayout _groupLayout = new CadGroupLayout();
    private ReferenceCoordinateSystem _refCsys = null;

    /**
     * The feature being created or edited. It is set before makePanel runs because
     * setupMoveOptions reads its axis, position, angle and distance objects.
     */
    private MoveFacesFeature _feature = null;

    /**
     * Together these hold the faces to move. updateAcceptState requires at least one entry across
     * both vectors, and the preview receives both vectors.
     */
    private Vector<Face> _selectedMoveFaces = new Vector<Face>();
    private Vector<CadFilter> _selectedCadFilters = new Vector<CadFilter>();

    /**
     * Set to true while makePanel and setScene fill the controls, and back to false once they
     * finish.
     */
    private boolean _isValueChangedProgramatically = true;
    /**
     * Defaults for a new feature. The editing constructor overwrites the move direction and grow
     * method from the stored feature, and setScene then loads the direction type and coordinate
     * source through the combos.
     */
    private CadModelEnumerations.MoveDirection _moveDirOption = CadModelEnumerations.MoveDirection.LINEAR;
    private CadModelEnumerations.DirectionType _axisOption = CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED;
    private CadModelEnumerations.CoordSystem _coordSysOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;

    /**
     * Declared in the same order as the items in _growFaceCBX. The ordinal written by
     * setGrowFaceMethod indexes GrowFace.values() when editing, so reordering either one would
     * change which option a saved feature reopens with.
     */
    private static enum GrowFace {
        NONE,
        MOVINGFACE,
        FIXEDFACE
    }

    private GrowFace _growFaceOption = GrowFace.MOVINGFACE;
    /**
     * All three widgets are created only in setScene, so they are null until a scene is set.
     * _distanceWidget shows the distance drag handle. _triadWidget is used for the radial triad
     * and the specified angular axis. _angularWidget shows the rotation.
     */
    protected CreateGenericTriadWidget _distanceWidget;
    protected CreateGenericTriadWidget _triadWidget;
    protected CreateGenericAngularWidget _angularWidget;
    /**
     * _showDistance, _showAngular and the inherited _showTriad decide which widgets
     * updateTriadDirection, updateAngularDirection and enablePreview show. setTriadVisibility and
     * changedDirectionOption recompute them.
     */
    private boolean _showDistance = false;
    private boolean _showAngular = false;

    /**
     * A single observer instance is shared by both vector fields, so an edit to either field
     * triggers the same validation and preview path.
     */
    private ChangedObserver _transChangedObserver = new ChangedObserver();

    /**
     * Creates a new feature in the model shown in the scene. Faces are added after makePanel, so
     * the selection panel only receives them when setScene runs.
     */
    public CreateMoveFacesPanel(Vector<Face> faces,
            Scene scene) {
        CadModel cadModel = getSceneModel(scene);
        createMoveFacesFeature(cadModel);
        _selectedMoveFaces.addAll(faces);
    }

    // The int parameter only keeps this overload apart from the face constructor.
    public CreateMoveFacesPanel(Vector<CadFilter> filters,
            int dummy) {
        // The model comes from the first filter's manager. The vector must not be empty, because
        // Vector.firstElement throws NoSuchElementException on an empty vector.
        CadModel cadModel = filters.firstElement().getFilterManager().getModel();
        createMoveFacesFeature(cadModel);
        _selectedCadFilters.addAll(filters);
    }

    /**
     * The order matters: the feature must be set on the base panel and its coordinate systems read
     * before makePanel, which builds fields from this feature.
     */
    private void createMoveFacesFeature(CadModel model) {
        _feature = model.getFeatureManager().createMoveFacesFeature();
        super.setFeature(_feature);
        _refCsys = _feature.getReferenceCoordinateSystem();
        _coordSysItem = _feature.getImportedCoordinateSystem();
        makePanel();
    }

    /**
     * Editing constructor that restores state from a saved feature. Stored integers index enum
     * values(); for example, a stored grow method of 2 gives GrowFace.FIXEDFACE. An out-of-range
     * stored value would throw ArrayIndexOutOfBoundsException here.
     */
    public CreateMoveFacesPanel(MoveFacesFeature feature) {
        super(feature);
        _feature = feature;
        _selectedMoveFaces.addAll(feature.getFaces());
        _selectedCadFilters.addAll(feature.getCadFilters());

        _moveDirOption = CadModelEnumerations.MoveDirection.values()[_feature.getMoveDirection()];
        _growFaceOption = GrowFace.values()[_feature.getGrowFaceMethod()];
        _refAxis = _feature.getReferenceAxis();
        _refCsys = _feature.getReferenceCoordinateSystem();
        _coordSysItem = _feature.getImportedCoordinateSystem();

        makePanel();

    }

    /**
     * Assembles the visible panel: a face selector, a direction combo, a titled options block and
     * an adjacent-faces row, followed by the preview panel. The programmatic flag is raised for
     * the duration of the build.
     */
    protected void makePanel() {
        setTitle(CreateMoveFacesPanel.MOVEFACE);
        _isValueChangedProgramatically = true;

        Vector<Class<? extends Object>> classesForManual = new Vector<Class<? extends Object>>();
        classesForManual.addElement(Face.class);
        classesForManual.addElement(CadFilter.class);
        // Accepts both faces and CAD filters. The same panel id is later matched in updateInput
        // and updateFromWidgetPanel.
        _moveFacesPanel = new SelectionWidgetPanel(classesForManual, this, Color.green, CreateMoveFacesPanel.FACES_ON_BODIES);
        _moveFacesPanel.getOptions().setSupportsDoubleClickAsSingleClick(true);

        _overFlowLabel = new JLabel(CreateMoveFacesPanel.OVERFLOWBEHAVIOR);

        // The order of these calls matters: _overFlowLabel must exist before
        // setupAdjacentFacesBehavior, and each setup call creates the components that the rows
        // below place.
        setupDirectionType();
        setupMoveOptions();
        setupAdjacentFacesBehavior();

        // Each inner list is one row of the group layout: a label with its control, or a single
        // full-width panel.
        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(new JComponent[] {
                    new JLabel(CreateMoveFacesPanel.SELECT_FACES), _moveFacesPanel }));
        components.add(Arrays.asList(new JComponent[] {
                new JLabel(CreateMoveFacesPanel.DIRECTION), _moveDirectionCBX }));
        components.add(Arrays.asList(new JPanel[] { _moveOptionsPanel }));
        components.add(Arrays.asList(new JPanel[] { _adjFacesBehaviorPanel }));

        add(NeoGui.createGroupLayoutPanel(components, 6, 6));
        add(NeoGui.relatedVerticalStrut());
        add(getPreviewPanel());
        _isValueChangedProgramatically = false;
    }

    /**
     * Maps the selected display string to the enum. Anything that is neither LINEAR nor ANGULAR
     * falls through to RADIAL, so the third combo item needs no explicit check.
     */
    private CadModelEnumerations.MoveDirection getMoveDirection() {
        String direction = (String) _moveDirectionCBX.getSelectedItem();
        CadModelEnumerations.MoveDirection moveDirection;
        if (direction.equals(CreateMoveFacesPanel.LINEAR)) {
            moveDirection = CadModelEnumerations.MoveDirection.LINEAR;
        } else if (direction.equals(CreateMoveFacesPanel.ANGULAR)) {
            moveDirection = CadModelEnumerations.MoveDirection.ANGULAR;
        } else {
            moveDirection = CadModelEnumerations.MoveDirection.RADIAL;
        }
        return moveDirection;
    }

    public SelectionWidgetPanel getSelectedFacesPanel() {
        return _moveFacesPanel;
    }

    @SuppressWarnings("serial")
    private void setupDirectionType() {
        _moveDirectionCBX = new NeoComboBox();
        _moveDirectionCBX.addItem(CreateMoveFacesPanel.LINEAR);
        _moveDirectionCBX.addItem(CreateMoveFacesPanel.ANGULAR);
        _moveDirectionCBX.addItem(CreateMoveFacesPanel.RADIAL);
        // The preview is held off while direction-dependent widgets and panels change, so
        // intermediate states are not previewed. The earlier readiness is restored and then one
        // preview update runs.
        _moveDirectionCBX.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                _moveDirOption = getMoveDirection();
                changedDirectionOption(_moveDirOption);
                updateAcceptState();
                _isPreviewReady = wasPreviewReady;
                updatePreview();
            }
        });

    }

    @SuppressWarnings("serial")
    private void setupMoveOptions() {
        // Sets the vertical layout of this whole panel, which makePanel then fills.
        NeoGui.setVerticalLayout(this, 6);

        _axisTypeCBX = new NeoComboBox();
        _axisTypeCBX.addItem(CreateMoveFacesPanel.AXIS_TYPE_SPECIFIED);
        _axisTypeCBX.addItem(CreateMoveFacesPanel.AXIS_TYPE_REFERENCE_AXIS);

        _csysSourceCBX = new NeoComboBox();
        _csysSourceCBX.addItem(CreateMoveFacesPanel.COORD_SYSTEM_IMPORTED);
        _csysSourceCBX.addItem(CreateMoveFacesPanel.COORD_SYSTEM_REF);

        Vector<Class<? extends ClientServerObject>> classesAxis = new Vector<Class<? extends ClientServerObject>>();
        classesAxis.addElement(ReferenceAxis.class);
        // The reference axis picker allows a single selection only, matching
        // updateFromWidgetPanel, which takes an axis only when exactly one entity is selected.
        _refAxisSelWidgetPanel = new SelectionWidgetPanel(classesAxis, this, Color.RED,
                CreateMoveFacesPanel.AXIS_TYPE_REFERENCE_AXIS);
        _refAxisSelWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

        _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.RED,
                COORD_SYSTEM_REF);

        Simulation sim = _feature.getModel().getSimulation();
        CadModelCoordinate translation = _feature.getAxis();
        // If building the field fails, the coordinate's invalid design parameter is deleted and
        // the construction is tried once more. A second failure propagates to the caller. The
        // position field below follows the same pattern.
        try {
            _translateVectorField = new CadModelCoordinateFieldPanel(sim, _feature.getImportedCoordinateSystem(), translation, _feature.getModel());
        } catch (Exception e) {
            translation.deleteInvalidDesignParameter();
            _translateVectorField = new CadModelCoordinateFieldPanel(sim, _feature.getImportedCoordinateSystem(), translation, _feature.getModel());
        }

        _translateVectorField.getValueChangedObservable().addObserver(_transChangedObserver);

        CadModelCoordinate position = _feature.getPosition();
        try {
            _positionVectorField = new CadModelCoordinateFieldPanel(sim, _feature.getImportedCoordinateSystem(), position, _feature.getModel());
        } catch (Exception e) {
            position.deleteInvalidDesignParameter();
            _positionVectorField = new CadModelCoordinateFieldPanel(sim, _feature.getImportedCoordinateSystem(), position, _feature.getModel());
        }
        _positionVectorField.getValueChangedObservable().addObserver(_transChangedObserver);

        // For example, the label reads "Axis Direction (X, Y, Z):" when the field's labels are X,
        // Y, Z. The wording depends on the field and is refreshed when the coordinate system
        // changes.
        _translateLabel = new JLabel(String.format("%s (%s):", CreateMoveFacesPanel.AXIS_DIRECTION, _translateVectorField.getLabels()));
        _positionLabel = new JLabel(String.format("%s (%s):", CreateMoveFacesPanel.AXIS_POSITION, _positionVectorField.getLabels()));

        _angleField = new CadModelScalarQuantityFieldPanel(_feature.getAngle(), _feature.getModel());
        // Acceptance and preview are refreshed only when the angle passes validation, so an
        // invalid entry leaves the last preview in place. The distance observer below follows the
        // same rule.
        _angleField.getValueChangedObservable().addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject v, Object arg) {
                if (validateAngleInput()) {
                    updateAcceptState();
                    updatePreview();
                }
            }
        });

        _axisPositionPanel = NeoGui.createVerticalPanel(2);
        _axisPositionPanel.add(_positionLabel);
        _axisPositionPanel.add(_positionVectorField);

        JPanel angleFieldPanel = NeoGui.createGroupLayoutPanel(new JLabel(CreateMoveFacesPanel.ANGLE_FIELD), _angleField);
        _anglePanel = NeoGui.createVerticalPanel(6);
        _anglePanel.add(angleFieldPanel);

        _distanceField = new CadModelScalarQuantityFieldPanel(_feature.getLinearDirectionDistance(), _feature.getModel());
        _distanceField.getValueChangedObservable().addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject v, Object arg) {
                if (validateDistanceInput()) {
                    updateAcceptState();
                    updatePreview();
                }
            }
        });

        // The combo lists the model's coordinate systems. Its listener holds off the preview
        // around coordinateSystemChanged, and the finally block restores readiness even if that
        // call throws.
        _coordSys = new CadModelCoordinateSystemComboBox(_feature.getModel());
        _coordSys.setEnabled(true);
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
        // Starts the combo on the feature's imported coordinate system.
        _coordSys.setSelectedCoordinateSystem(_feature.getImportedCoordinateSystem());

        // Holds both the reference-csys picker and the imported-system combo. The source listener
        // and setScene show only one of the two at a time.
        _csysPanel = NeoGui.createVerticalPanel(6);
        _csysPanel.add(new JLabel(CreateMoveFacesPanel.COORD_SYSTEM_SOURCE));
        _csysPanel.add(_csysSourceCBX);
        _csysPanel.add(_refCsysSelWidgetPanel);
        _csysPanel.add(_coordSys);

        _vectorPanel = NeoGui.createVerticalPanel(6);
        _vectorPanel.add(_csysPanel);
        _vectorPanel.add(_translateLabel);
        _vectorPanel.add(_translateVectorField);

        JPanel distFieldPanel = NeoGui.createGroupLayoutPanel(new JLabel(CreateMoveFacesPanel.DISTANCE),
                _distanceField);
        _distancePanel = NeoGui.createVerticalPanel(6);
        _distancePanel.add(distFieldPanel);

        _refAxisPanel = NeoGui.createVerticalPanel(6);
        _refAxisPanel.add(_refAxisSelWidgetPanel);

        // Rows are added in display order. Visibility of each row's panel is switched later rather
        // than rows being added or removed.
        _groupLayout.add(new JLabel(CreateMoveFacesPanel.DIRECTION_TYPE), _axisTypeCBX);
        _groupLayout.add(_noLabel, _vectorPanel);
        _groupLayout.add(new JLabel(), _axisPositionPanel);
        _groupLayout.add(new JLabel(), _refAxisPanel);
        _groupLayout.add(new JLabel(), _distancePanel);
        _groupLayout.add(new JLabel(), _anglePanel);
        _groupLayout.makePanel();

        _moveOptionsPanel = NeoGui.createVerticalPanel(6);
        _moveOptionsPanel.setBorder(NeoGui.createTitledBorder(CreateMoveFacesPanel.DIRECTION_OPTIONS));
        _moveOptionsPanel.add(_groupLayout);
        _moveOptionsPanel.setVisible(true);

        // Shows or hides panels to match the chosen direction type and current move direction, and
        // sets the widget flags. In reference-axis mode the axis comes from the picker, so the
        // vector panel is hidden. In specified mode the vector panel is shown and the position
        // panel appears for angular and radial moves.
        _axisTypeCBX.addActionListener(new ActionListener() {

            @SuppressWarnings("rawtypes")
            @Override
            public void actionPerformed(ActionEvent e) {
                if (_axisTypeCBX.getSelectedItem() == CreateMoveFacesPanel.AXIS_TYPE_REFERENCE_AXIS) {
                    _axisOption = CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS;
                    _refAxisSelWidgetPanel.setFocus();
                    _vectorPanel.setVisible(false);
                    _refAxisPanel.setVisible(true);
                    // With a reference axis, linear and radial moves need a distance, and an
                    // angular move needs an angle. The position is never shown because the axis
                    // defines it.
                    if (_moveDirOption == CadModelEnumerations.MoveDirection.LINEAR) {
                        _distancePanel.setVisible(true);
                        _anglePanel.setVisible(false);
                        _axisPositionPanel.setVisible(false);
                        _showTriad = false;
                        _showDistance = true;
                    } else if (_moveDirOption == CadModelEnumerations.MoveDirection.ANGULAR) {

                        _axisPositionPanel.setVisible(false);
                        _anglePanel.setVisible(true);

                        _showDistance = false;
                        _showTriad = false;
                    } else if (_moveDirOption == CadModelEnumerations.MoveDirection.RADIAL) {
                        _distancePanel.setVisible(true);
                        _anglePanel.setVisible(false);
                        _axisPositionPanel.setVisible(false);
                        _showTriad = false;
                    }

                    // Focus moves to the axis picker only for a new feature, not when the panel
                    // was opened to edit an existing one.
                    if (!getEditModeOnEntry()) {
                        _refAxisSelWidgetPanel.setFocus();
                    }
                } else {
                    _showTriad = false;
                    _showDistance = true;
                    _axisOption = CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED;
                    _vectorPanel.setVisible(true);
                    _refAxisPanel.setVisible(false);

                    if (_moveDirOption == CadModelEnumerations.MoveDirection.LINEAR) {
                        _distancePanel.setVisible(true);
                        _axisPositionPanel.setVisible(false);
                        _anglePanel.setVisible(false);
                    } else if (_moveDirOption == CadModelEnumerations.MoveDirection.ANGULAR) {
                        _axisPositionPanel.setVisible(true);
                        _anglePanel.setVisible(true);
                    } else if (_moveDirOption == CadModelEnumerations.MoveDirection.RADIAL) {
                        _distancePanel.setVisible(true);
                        _axisPositionPanel.setVisible(true);
                        _anglePanel.setVisible(false);
                        _showTriad = true;
                    }
                    if (!getEditModeOnEntry()) {
                        _moveFacesPanel.setFocus();
                    }

                }
                updatePreview();

            }
        });

        // Switches between a reference coordinate system picker and the imported-system combo. It
        // then recomputes _coordSysItem and the field frames through coordinateSystemChanged, with
        // the preview held off until the end.
        _csysSourceCBX.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                if (_csysSourceCBX.getSelectedItem() == CreateMoveFacesPanel.COORD_SYSTEM_REF) {
                    _coordSysOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
                    _coordSys.setVisible(false);
                    _refCsysSelWidgetPanel.setVisible(true);
                    if (!getEditModeOnEntry()) {
                        _refCsysSelWidgetPanel.setFocus();
                    }

                    // Falls back to the feature's own reference coordinate system when none has
                    // been picked yet.
                    if (_refCsys == null) {
                        _refCsys = _feature.getReferenceCoordinateSystem();
                    }

                    _refCsysSelWidgetPanel.setRefCsys(_refCsys);

                } else {
                    _coordSysOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;
                    // Focus leaves the face selector before moving back to it for a new feature.
                    _moveFacesPanel.clearFocus();
                    _coordSys.setVisible(true);
                    _refCsysSelWidgetPanel.setVisible(false);

                    if (!getEditModeOnEntry()) {
                        _moveFacesPanel.setFocus();
                    }
                }
                // The finally block restores preview readiness even if the frame change throws.
                // Only after that does the single preview update run.
                try {
                    coordinateSystemChanged();
                } finally {
                    _isPreviewReady = wasPreviewReady;
                }
                updatePreview();

            }
        });

    }

    /**
     * Places the overflow label and grow-face combo in one labelled row inside its own vertical
     * panel.
     */
    private void setupAdjacentFacesBehavior() {
        setupGrowFaceMethod();

        JPanel behaviorPanel = NeoGui.createGroupLayoutPanel(_overFlowLabel, _growFaceCBX);
        _adjFacesBehaviorPanel = NeoGui.createVerticalPanel(6);
        _adjFacesBehaviorPanel.add(behaviorPanel);
    }

    /**
     * Any source other than imported uses the lab coordinate system. For example, with the
     * reference source chosen, the combo's current item is read and then replaced by the lab
     * system. Both vector fields are reset to that frame, their labels are rebuilt, and the
     * widgets are re-aimed.
     */
    public void coordinateSystemChanged() {
        _coordSysItem = (CoordinateSystem) _coordSys.getSelectedItem();
        if (_coordSysOption != CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED) {
            _coordSysItem = _feature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
        }

        _translateVectorField.resetCoordinateSystem(_coordSysItem);
        _translateLabel.setText(String.format("%s (%s):", CreateMoveFacesPanel.AXIS_DIRECTION,
                _translateVectorField.getLabels()));

        _positionVectorField.resetCoordinateSystem(_coordSysItem);
        _positionLabel.setText(String.format("%s (%s):", CreateMoveFacesPanel.AXIS_POSITION,
                _positionVectorField.getLabels()));

        updateTriadDirection();
        updateAngularDirection();
    }

    /**
     * Item order matches the GrowFace declaration. The listener maps the selected constant to the
     * enum and previews once with readiness restored.
     */
    @SuppressWarnings("serial")
    private void setupGrowFaceMethod() {
        _growFaceCBX = new NeoComboBox();
        _growFaceCBX.addItem(CreateMoveFacesPanel.NONE);
        _growFaceCBX.addItem(CreateMoveFacesPanel.MOVINGFACE);
        _growFaceCBX.addItem(CreateMoveFacesPanel.FIXEDFACE);
        _growFaceCBX.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                if (_growFaceCBX.getSelectedItem() == CreateMoveFacesPanel.NONE) {
                    _growFaceOption = GrowFace.NONE;
                } else if (_growFaceCBX.getSelectedItem() == CreateMoveFacesPanel.MOVINGFACE) {
                    _growFaceOption = GrowFace.MOVINGFACE;
                } else if (_growFaceCBX.getSelectedItem() == CreateMoveFacesPanel.FIXEDFACE) {
                    _growFaceOption = GrowFace.FIXEDFACE;
                }
                _isPreviewReady = wasPreviewReady;
                updatePreview();
            }
        });
    }

    /**
     * Accept requires at least one face or filter plus a non-zero amount and a defined axis. For
     * example, a linear move with one face, distance 5 and a specified vector (0,0,1) has
     * lengthSqr 1, so accept is enabled; the same move with vector (0,0,0) is disabled. With no
     * inputs, accept stays false whatever the other settings are.
     */
    private void updateAcceptState() {
        boolean enable = false;
        int numInputs = _selectedMoveFaces.size() + _selectedCadFilters.size();
        enable = numInputs > 0;
        if (enable) {
            if ((_moveDirOption == CadModelEnumerations.MoveDirection.LINEAR) || (_moveDirOption == CadModelEnumerations.MoveDirection.RADIAL)) {
                if (_axisOption == CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS) {
                    // Radial uses the distance field just like linear. Only the axis source
                    // differs between the two branches.
                    enable = (_distanceField.getDoubleValue() != 0) && (_refAxis != null);
                } else if (_axisOption == CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED) {
                    enable = (_distanceField.getDoubleValue() != 0) &&
                        (lengthSqr(_translateVectorField.getInternalValue()) != 0);
                }
            } else if (_moveDirOption == CadModelEnumerations.MoveDirection.ANGULAR) {
                if (_axisOption == CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS) {
                    enable = (_angleField.getDoubleValue() != 0) && (_refAxis != null);
                } else if (_axisOption == CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED) {
                    enable = (_angleField.getDoubleValue() != 0) &&
                        (lengthSqr(_translateVectorField.getInternalValue()) != 0);
                }
            }
        }

        // No scene means no accept button to update, so the computed state is discarded.
        if (getScene() != null) {
            getScene().getSceneWidgetControl().setAcceptEnabled(enable);
        }
    }

    /**
     * A linear move shows only the distance panel. The translate row is shown only for a specified
     * direction, and the reference axis picker otherwise.
     */
    private void updateUIForLinearDirection() {
        _distancePanel.setVisible(true);
        _axisPositionPanel.setVisible(false);
        _anglePanel.setVisible(false);
        if (_axisOption == CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED) {
            _refAxisPanel.setVisible(false);
            _translateLabel.setVisible(true);
            _translateVectorField.setVisible(true);
        } else {
            _refAxisPanel.setVisible(true);
        }
    }

    /**
     * Angular hides the distance panel. A specified axis also needs a position, while a reference
     * axis supplies its own position.
     */
    private void updateUIForAngularDirection() {
        _distancePanel.setVisible(false);
        if (_axisOption == CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED) {
            _translateLabel.setVisible(true);
            _translateVectorField.setVisible(true);
            _axisPositionPanel.setVisible(true);
            _anglePanel.setVisible(true);
        } else {
            _axisPositionPanel.setVisible(false);
            _anglePanel.setVisible(true);
        }
    }

    /**
     * Radial keeps the distance panel and hides the angle. A position is shown only when the axis
     * is specified.
     */
    private void updateUIForRadialDirection() {
        _distancePanel.setVisible(true);
        _anglePanel.setVisible(false);
        if (_axisOption == CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED) {
            _translateLabel.setVisible(true);
            _translateVectorField.setVisible(true);
            _axisPositionPanel.setVisible(true);
        } else {
            _axisPositionPanel.setVisible(false);
        }
    }

    /**
     * Uses _distanceWidget and _triadWidget directly, so these must already exist; setScene
     * creates them before it sets the direction combo. The extend direction is derived from the
     * move direction, with radial using RADIAL_TRIAD on the triad widget. The flags are then reset
     * and only the chosen direction's flag is set.
     */
    private void changedDirectionOption(CadModelEnumerations.MoveDirection directionOption) {
        CadModelEnumerations.ExtendDirection extDirection = CadModelEnumerations.ExtendDirection.FACE_LINEAR;
        switch (directionOption) {
        case LINEAR:
            extDirection = CadModelEnumerations.ExtendDirection.FACE_LINEAR;
            break;
        case ANGULAR:
            extDirection = CadModelEnumerations.ExtendDirection.ANGULAR;
            break;
        case RADIAL:
            extDirection = CadModelEnumerations.ExtendDirection.RADIAL;
            break;

        }

        _distanceWidget.setExtendDirection(extDirection);
        if (extDirection == CadModelEnumerations.ExtendDirection.RADIAL) {
            _triadWidget.setExtendDirection(CadModelEnumerations.ExtendDirection.RADIAL_TRIAD);
        } else {
            _triadWidget.setExtendDirection(extDirection);
        }

        // Both flags start false on each call, so switching away from angular or radial hides
        // their widgets.
        _showAngular = false;
        _showTriad = false;
        switch (directionOption) {
        case LINEAR:
            updateUIForLinearDirection();
            break;
        case ANGULAR:
            _showAngular = true;
            // With a reference axis, an angular move hides the distance widget. With a specified
            // axis, _showDistance keeps its earlier value.
            if (_axisOption == CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS) {
                _showDistance = false;
            }
            updateUIForAngularDirection();
            break;
        case RADIAL:
            _showTriad = true;
            updateUIForRadialDirection();
            break;
        }
        revalidate();
    }

    /**
     * Copies the panel state into the feature. All options are stored as ordinals. Reference-axis
     * mode stores only the axis. Specified mode stores the coordinate systems and copies both
     * vector fields into the feature's axis and position. Only the amount for the current
     * direction is written: distance for linear or radial, and angle for angular.
     */
    @Override
    protected void updateFeature() {
        MoveFacesFeature moveFacesFeature = (MoveFacesFeature) getFeature();
        if (moveFacesFeature == null) {
            return;
        }
        moveFacesFeature.setFaces(_selectedMoveFaces);
        moveFacesFeature.setCadFilters(_selectedCadFilters);

        moveFacesFeature.setMoveDirection(_moveDirOption.ordinal());
        moveFacesFeature.setGrowFaceMethod(_growFaceOption.ordinal());
        moveFacesFeature.setDirectionOption(_axisOption.ordinal());
        moveFacesFeature.setCoordinateSystemSourceOption(_coordSysOption.ordinal());

        if (_axisOption == CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS) {
            moveFacesFeature.setReferenceAxis(_refAxis);
        } else {
            if (_coordSysOption == CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF) {
                moveFacesFeature.setReferenceCoordinateSystem(_refCsys);
            }
            moveFacesFeature.setImportedCoordinateSystem(_coordSysItem);
            updateCoordinate(moveFacesFeature.getAxis(), _translateVectorField);
            updateCoordinate(moveFacesFeature.getPosition(), _positionVectorField);
        }

        if ((_moveDirOption == CadModelEnumerations.MoveDirection.LINEAR) || (_moveDirOption == CadModelEnumerations.MoveDirection.RADIAL)) {
            // The input is set on the feature's quantity and also passed through the feature's
            // setter. The angle branch below does the same.
            moveFacesFeature.getLinearDirectionDistance().setInput(_distanceField.getInputSilently());
            _feature.setLinearDirectionDistanceInput(_distanceField.getInput());
        } else {
            moveFacesFeature.getAngle().setInput(_angleField.getInputSilently());
            _feature.setAngleInput(_angleField.getInput());
        }
    }

    /**
     * The && chain short-circuits, so the first failing field stops the checks. Each validator
     * also updates the accept button through setAcceptEnabled.
     */
    @Override
    public boolean validateInput() {
        if (!super.validateInput()) {
            return false;
        }

        if (!(validateTranslationInput() && validatePositionInput()
                && validateAngleInput() && validateDistanceInput())) {
            return false;
        }
        return true;
    }

    /**
     * Each validator returns the field's validity after passing it to setAcceptEnabled, so a
     * failure also disables accept.
     */
    private boolean validateTranslationInput() {

        return setAcceptEnabled(validateInputField(_translateVectorField));
    }

    private boolean validatePositionInput() {

        return setAcceptEnabled(validateInputField(_positionVectorField));
    }

    private boolean validateAngleInput() {
        return setAcceptEnabled(validateInputField(_angleField));
    }

    private boolean validateDistanceInput() {
        return setAcceptEnabled(validateInputField(_distanceField));
    }

    /**
     * Resets both triad-style widgets to match their current show flags.
     */
    private void updateTriad() {
        _distanceWidget.reset(_showDistance);
        _triadWidget.reset(_showTriad);

    }

    private void updateAngular() {
        _angularWidget.reset(_showAngular);
    }

    /**
     * Derives the widget flags from direction and direction type. Linear shows only distance.
     * Angular hides distance and shows the triad only for a specified axis. Radial with faces
     * shows distance and shows the triad only for a specified axis; radial with no faces hides
     * both. The face list is returned only for radial and is null otherwise.
     */
    private Vector<Face> setTriadVisibility() {
        Vector<Face> selectedFaces = null;
        _showDistance = _moveDirOption != CadModelEnumerations.MoveDirection.ANGULAR;

        if (_moveDirOption == CadModelEnumerations.MoveDirection.LINEAR) {
            _showTriad = false;
        } else if (_moveDirOption == CadModelEnumerations.MoveDirection.ANGULAR) {
            _showTriad = _axisOption == CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED;
        } else if (_moveDirOption == CadModelEnumerations.MoveDirection.RADIAL) {
            selectedFaces = getSelectedFaces();
            if (selectedFaces.isEmpty() == false) {
                _showTriad = _axisOption == CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED;
            } else {
                _showTriad = false;
                _showDistance = false;
            }
        }
        return selectedFaces;
    }

    /**
     * Does nothing until setScene has created the widgets. The widgets are configured only when a
     * distance or triad widget is wanted and auto preview is on, but the show and hide calls at
     * the end run either way, so turning auto preview off keeps visibility in step.
     */
    @Override
    protected void updateTriadDirection() {
        if (_distanceWidget != null) {
            Vector<Face> selectedFaces = setTriadVisibility();
            if ((_showDistance || _showTriad) && _feature.getAutoPreview()) {

                _distanceWidget.setReferenceAxisControl(_refAxis);
                _distanceWidget.setReferenceCoordinateSystemControl(_refCsys);
                // The axis position is cleared first, and only the angular and radial branches
                // below set it again.
                _distanceWidget.setAxisPosition(null);
                if (_showTriad) {
                    _triadWidget.setReferenceAxisControl(_refAxis);
                    _triadWidget.setReferenceCoordinateSystemControl(_refCsys);
                    _triadWidget.setAxisPosition(null);
                }

                // The same mapping as in changedDirectionOption, applied again here because this
                // method also runs on field and coordinate changes.
                CadModelEnumerations.ExtendDirection extDirection = CadModelEnumerations.ExtendDirection.FACE_LINEAR;

                switch (_moveDirOption) {
                case LINEAR:
                    extDirection = CadModelEnumerations.ExtendDirection.FACE_LINEAR;
                    break;
                case ANGULAR:
                    extDirection = CadModelEnumerations.ExtendDirection.ANGULAR;
                    break;
                case RADIAL:
                    extDirection = CadModelEnumerations.ExtendDirection.RADIAL;
                    break;
                }

                _distanceWidget.setExtendDirection(extDirection);
                _distanceWidget.setDirectionType(_axisOption);
                _distanceWidget.setCoordSystem(_coordSysOption);
                _distanceWidget.setCoordinateSystemControl(_coordSysItem);

                if (_showTriad) {
                    if (extDirection == CadModelEnumerations.ExtendDirection.RADIAL) {
                        _triadWidget.setExtendDirection(CadModelEnumerations.ExtendDirection.RADIAL_TRIAD);

                    } else {
                        _triadWidget.setExtendDirection(extDirection);
                    }
                    _triadWidget.setDirectionType(_axisOption);
                    _triadWidget.setCoordSystem(_coordSysOption);
                    _triadWidget.setCoordinateSystemControl(_coordSysItem);
                }

                // A linear move aims the distance widget along the translate vector. An angular
                // move positions the triad at the axis and lets the distance widget drive the
                // angle field. A radial move places both widgets on the axis.
                if (_moveDirOption == CadModelEnumerations.MoveDirection.LINEAR) {
                    DoubleVector axis = new DoubleVector(_translateVectorField.getDoubleVector());
                    _distanceWidget.setAxisDirection(axis);
                    _distanceWidget.setDistanceControl(_distanceField);

                } else if (_moveDirOption == CadModelEnumerations.MoveDirection.ANGULAR) {
                    DoubleVector axis = new DoubleVector(_translateVectorField.getDoubleVector());
                    _triadWidget.setAxisDirection(axis);
                    DoubleVector axisPosition = new DoubleVector(_positionVectorField.getDoubleVector());
                    _triadWidget.setAxisPosition(axisPosition);
                    _distanceWidget.setAxisPosition(axisPosition);
                    _distanceWidget.setDistanceControl(_angleField);
                } else if (_moveDirOption == CadModelEnumerations.MoveDirection.RADIAL) {
                    // selectedFaces is non-null here because setTriadVisibility returns the face
                    // list for radial moves. With no faces, the widgets keep their previous
                    // placement.
                    if (selectedFaces.isEmpty() == false) {
                        DoubleVector axis = new DoubleVector(_translateVectorField.getDoubleVector());
                        DoubleVector axisPosition = new DoubleVector(_positionVectorField.getDoubleVector());
                        _triadWidget.setAxisDirection(axis);
                        _triadWidget.setAxisPosition(axisPosition);

                        _triadWidget.setWidgetPosition(axisPosition);

                        // The centroid starts at the origin and is passed to getRadialDirection,
                        // which also receives every setting that shapes the move. The distance
                        // widget then points along the returned direction and is placed at the
                        // centroid.
                        DoubleVector centroid = new DoubleVector(0.0, 0.0, 0.0);

                        DoubleVector radialDirection = _feature.getRadialDirection(selectedFaces, _axisOption.ordinal(), _coordSysOption.ordinal(), _coordSysItem, _refCsys, axis, axisPosition, _refAxis, _distanceField.getDoubleValue(), centroid);

                        _distanceWidget.setAxisDirection(radialDirection);
                        _distanceWidget.setAxisPosition(axisPosition);
                        _distanceWidget.setWidgetPosition(centroid);

                    }

                    _distanceWidget.setDistanceControl(_distanceField);
                    _triadWidget.setDistanceControl(_distanceField);

                }

                // The orientation handle appears on exactly one widget: on the triad when it is
                // shown, otherwise on the distance widget. It is hidden in reference-axis mode or
                // when the translate field is not visible.
                boolean showDirection = _translateVectorField.isVisible() &&
                    (_axisTypeCBX.getSelectedItem() != AXIS_TYPE_REFERENCE_AXIS);
                if (_showTriad) {
                    _triadWidget.setOrientationWidgetVisible(showDirection);
                    _distanceWidget.setOrientationWidgetVisible(!showDirection);
                } else if (_showDistance) {
                    _distanceWidget.setOrientationWidgetVisible(showDirection);
                    _triadWidget.setOrientationWidgetVisible(!showDirection);
                }

            }
            // Visibility is applied on every call, whether or not the widgets were configured
            // above.
            if (_showTriad) {
                _triadWidget.showTriad();
            } else {
                _triadWidget.hideTriad();
            }
            if (_showDistance) {
                _distanceWidget.showTriad();
            } else {
                _distanceWidget.hideTriad();
            }

            updateTriad();
        }
    }

    /**
     * Does nothing until the widget exists. When angular display is off or auto preview is
     * disabled, the widget is simply hidden.
     */
    private void updateAngularDirection() {
        if (_angularWidget != null) {
            if (_showAngular && (_feature.getAutoPreview())) {
                _angularWidget.setReferenceAxisControl(_refAxis);
                _angularWidget.setReferenceCoordinateSystemControl(_refCsys);
                _angularWidget.setExtendDirection(CadModelEnumerations.ExtendDirection.ANGULAR);
                _angularWidget.setDirectionType(_axisOption);
                _angularWidget.setCoordSystem(_coordSysOption);
                _angularWidget.setCoordinateSystemControl(_coordSysItem);
                _angularWidget.setRevolveDistance(CadModelEnumerations.ExtrusionDistance.UNDEFINED);
                if (_moveDirOption == CadModelEnumerations.MoveDirection.ANGULAR) {
                    DoubleVector axis = new DoubleVector(_translateVectorField.getDoubleVector());
                    // The tooltip shows the vector with %f formatting. For example, an axis of (0,
                    // 0, 1) reads "[0.000000, 0.000000, 1.000000]".
                    String toolTipText = String.format("[%f, %f, %f]", axis.get(0), axis.get(1), axis.get(2));
                    _translateVectorField.setToolTipText(toolTipText);
                    _angularWidget.setAxisDirection(axis);
                    DoubleVector axisPosition = new DoubleVector(_positionVectorField.getDoubleVector());
                    toolTipText = String.format("[%f, %f, %f]", axisPosition.get(0), axisPosition.get(1), axisPosition.get(2));
                    _positionVectorField.setToolTipText(toolTipText);
                    _angularWidget.setAxisPosition(axisPosition);
                    _angularWidget.setDistanceControl(_angleField);
                }
                updateAngular();
            } else {
                _angularWidget.show(false);
            }
        }
    }

    /**
     * Widgets are closed before the base panel closes.
     */
    @Override
    public void onClose() {
        closeWidgets();
        super.onClose();
    }

    /**
     * Each widget is checked for null because widgets exist only after setScene.
     */
    public final void closeWidgets() {
        if (_triadWidget != null) {
            _triadWidget.close(_scene);
        }
        if (_distanceWidget != null) {
            _distanceWidget.close(_scene);
        }
        if (_angularWidget != null) {
            _angularWidget.close(_scene);
        }
    }

    /**
     * Rebuilds everything that depends on the scene. Old widgets are closed first, then selection
     * panels are bound and filled, and new widgets are created. After that, the combos are driven
     * to the feature's saved options and the preview is enabled again. The preview stays off, and
     * auto preview is suspended, until the end, so the combo listeners fired during setup do not
     * run previews.
     */
    @Override
    public void setScene(Scene scene) {
        if (scene != null) {
            closeWidgets();
        }
        super.setScene(scene);
        if (scene != null) {
            _isValueChangedProgramatically = true;
            _isPreviewReady = false;
            CadModelInteractor interactor = CadModelInteractor.get(scene);
            interactor.clearSelectionAndTree();
            // The current auto-preview setting is saved so it can be restored at the end of the
            // setup.
            boolean isActivePreview = _feature.getAutoPreview();
            _feature.setAutoPreview(false);
            Vector<Object> input = new Vector<Object>();
            input.addAll(_selectedMoveFaces);
            input.addAll(_selectedCadFilters);
            _moveFacesPanel.setScene(scene);
            _refAxisSelWidgetPanel.setScene(scene);
            _refCsysSelWidgetPanel.setScene(scene);
            _moveFacesPanel.setObjects(input);
            // Widgets are built before the combos are set below, so that any listener reaching the
            // widgets during those selections finds them.
            _distanceWidget = new CreateGenericTriadWidget(this, _moveFacesPanel, _feature, _scene, _distanceField);
            _distanceWidget.getTriadWidget();
            _distanceWidget.setSelectedFace(getFirstSelectedFace());
            _distanceWidget.setAxisPositionField(_positionVectorField);
            _distanceWidget.setAxisDirectionField(_translateVectorField);

            _triadWidget = new CreateGenericTriadWidget(this, _moveFacesPanel, _feature, _scene, _distanceField);
            _triadWidget.getTriadWidget();
            _triadWidget.setSelectedFace(getFirstSelectedFace());
            _triadWidget.setAxisPositionField(_positionVectorField);
            _triadWidget.setAxisDirectionField(_translateVectorField);

            _angularWidget = new CreateGenericAngularWidget(this, false, _moveFacesPanel, _feature, _scene,
                    _angleField);
            _angularWidget.getAngularWidget();
            _angularWidget.setSelectedFace(getFirstSelectedFace());

            // Stored ordinals select combo items and fire the listeners, which set _axisOption and
            // _coordSysOption before the branch below reads them.
            _axisTypeCBX.setSelectedIndex(_feature.getDirectionOption());
            _csysSourceCBX.setSelectedIndex(_feature.getCoordinateSystemSourceOption());
            if (_axisOption == CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS) {
                _refAxisPanel.setVisible(true);
                _vectorPanel.setVisible(false);
                Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>();
                refGeoms.add(_refAxis);
                _refAxisSelWidgetPanel.setObjects(refGeoms);
            } else {
                // A specified direction has no reference axis, so any earlier axis is dropped and
                // updateAcceptState then checks the vector.
                _refAxis = null;
                _vectorPanel.setVisible(true);
                _refAxisPanel.setVisible(false);
                if (_coordSysOption == CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF) {
                    _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                    _coordSys.setVisible(false);
                    _refCsysSelWidgetPanel.setVisible(true);
                } else {
                    _coordSys.setVisible(true);
                    _refCsysSelWidgetPanel.setVisible(false);
                }
            }

            // Setting the direction last lets its listener lay out the panels using the direction
            // type and source chosen above.
            _moveDirectionCBX.setSelectedIndex(_moveDirOption.ordinal());
            _growFaceCBX.setSelectedIndex(_growFaceOption.ordinal());

            revalidate();

            if (!getEditModeOnEntry()) {
                _moveFacesPanel.setFocus();
            }

            // Preview and auto preview are restored only now, so the updatePreview call below is
            // the first preview of the new scene.
            _isPreviewReady = true;
            _feature.setAutoPreview(isActivePreview);
            updatePreview();
            updateAcceptState();
            _isValueChangedProgramatically = false;
        }
    }

    /**
     * Replaces the selection with the given objects, sorting them by type. Objects of other types
     * are ignored, and other panel ids leave the selection untouched.
     */
    @Override
    protected void updateInput(int panelId, Collection<Object> objects) {
        if (panelId == _moveFacesPanel.getId()) {
            _selectedMoveFaces.clear();
            _selectedCadFilters.clear();
            for (Object o: objects) {
                if (o instanceof Face) {
                    _selectedMoveFaces.addElement((Face) o);
                }
                if (o instanceof CadFilter) {
                    _selectedCadFilters.addElement((CadFilter) o);
                }
            }

        }
    }

    /**
     * For the face selector, this copies its selection and re-targets the widgets at the first
     * face. For the axis picker, it keeps an axis only when exactly one is selected. For the
     * coordinate system picker, it takes its chosen system. Every call ends with an accept and
     * preview refresh.
     */
    @Override
    protected void updateFromWidgetPanel(int panelId) {
        super.updateFromWidgetPanel(panelId);
        if (panelId == _moveFacesPanel.getId()) {
            @SuppressWarnings("unchecked")
            Vector<Object> selection = (Vector<Object>) _moveFacesPanel.getSelectedEntities();
            updateInput(panelId, selection);
            Face face = getFirstSelectedFace();
            _distanceWidget.setSelectedFace(face);
            _angularWidget.setSelectedFace(face);

        }
        if (null != _refAxisSelWidgetPanel && panelId == _refAxisSelWidgetPanel.getId()) {
            _refAxis = null;
            // Zero or several selected entities leave _refAxis null, which keeps accept off in
            // reference-axis mode.
            if (_refAxisSelWidgetPanel.getSelectedEntities().size() == 1) {
                Object obj = _refAxisSelWidgetPanel.getSelectedEntities().toArray()[0];
                if (obj instanceof ReferenceAxis) {
                    _refAxis = (ReferenceAxis) obj;
                }
            }
        } else if (null != _refCsysSelWidgetPanel && panelId == _refCsysSelWidgetPanel.getId()) {
            _refCsys = _refCsysSelWidgetPanel.getRefCsys();
        }
        updateAcceptState();
        updatePreview();
    }

    /**
     * Explicit faces take priority. Otherwise the labelled break returns the first result of the
     * first filter that has any results. It returns null when both vectors are empty or no filter
     * has results.
     */
    private Face getFirstSelectedFace() {
        Face face = null;
        if (_selectedMoveFaces.isEmpty() == false) {
            face = _selectedMoveFaces.firstElement();
        } else if (_selectedCadFilters.isEmpty() == false) {
            filterLoop:
            for (CadFilter filter : _selectedCadFilters) {
                Vector<TopologicalEntity> filterFaces = filter.getResults();
                for (TopologicalEntity faceTopol : filterFaces) {
                    face = (Face) faceTopol;
                    break filterLoop;
                }
            }
        }
        return face;
    }

    /**
     * The clone keeps _selectedMoveFaces unchanged while filter results are appended. For example,
     * 2 picked faces and one filter with 3 results give 5 entries, and a face present in both
     * appears twice.
     */
    private Vector<Face> getSelectedFaces() {
        Vector<Face> selectedFaces = (Vector<Face>) _selectedMoveFaces.clone();
        for (CadFilter filter : _selectedCadFilters) {
            Vector<TopologicalEntity> filterFaces = filter.getResults();
            for (TopologicalEntity faceTopol : filterFaces) {
                selectedFaces.add((Face) faceTopol);
            }
        }
        return selectedFaces;
    }

    /**
     * Callbacks that the widgets use to refresh this panel's widget placement.
     */
    @Override
    public void updateAngularWidget() {
        updateAngularDirection();

    }

    @Override
    public void updateTriadWidget() {
        updateTriadDirection();

    }

    /**
     * Hides every widget together with the base preview. enablePreview below shows the distance
     * widget always and the others only when their flags are set.
     */
    @Override
    protected void disablePreview() {
        super.disablePreview();
        _distanceWidget.show(false);
        _angularWidget.show(false);
        _triadWidget.show(false);
    }

    @Override
    protected void enablePreview() {
        super.enablePreview();
        _distanceWidget.show(true);
        _distanceWidget.updatePosition();
        if (_showTriad) {
            _triadWidget.show(true);
            _triadWidget.updatePosition();
        }
        if (_showAngular) {
            _angularWidget.show(true);
            _angularWidget.updatePosition();
        }
    }

    /**
     * Re-aims both widget groups and then resets them to their show flags.
     */
    @Override
    public void updateWidgets() {
        updateTriadDirection();
        updateAngularDirection();
        updateTriad();
        updateAngular();
    }

    /**
     * Refreshes the accept state first, then previews with the triad update enabled.
     */
    @Override
    protected boolean updatePreview() {
        updateAcceptState();
        return updatePreview(true);
    }

    @Override
    protected boolean updatePreview(boolean updateTriad) {
        return updatePreview(updateTriad, true);
    }

    /**
     * Runs only when a feature exists, the panel is ready for preview and no preview is already
     * active. Any exception from the preview returns false, and so does a missing preview object.
     * Radial and angular previews also receive the axis position, which linear does not.
     */
    @Override
    protected boolean updatePreview(boolean updateTriad, boolean updateSketchDirection) {
        if ((_feature != null) && (_isPreviewReady) && (isPreviewActive() == false)) {
            MoveFacesFeaturePreview preview = (MoveFacesFeaturePreview) _feature.getPreview();
            if (preview != null) {
                try {
                    if (updateTriad) {
                        if (_feature.getAutoPreview()) {
                            updateTriadDirection();
                            updateAngularDirection();
                        }
                    }

                    double distance = 0;
                    double angle = 0;

                    // Only one amount is read per direction; the other stays 0. For example, an
                    // angular move passes its angle, while its distance stays 0 and is not used.
                    switch (_moveDirOption) {
                    case LINEAR:
                    case RADIAL:
                        distance = _distanceField.getDoubleValue();
                        break;
                    default:
                        angle = _angleField.getDoubleValue();
                        break;
                    }

                    if (_moveDirOption == CadModelEnumerations.MoveDirection.LINEAR) {
                        preview.updatePreview(_moveDirOption.ordinal(), _selectedMoveFaces,
                                    _selectedCadFilters, _axisOption.ordinal(),
                                    _coordSysOption.ordinal(), _coordSysItem, _refCsys,
                                    _translateVectorField.getDoubleVector(),
                                    _refAxis, distance, _growFaceOption.ordinal());
                    } else if (_moveDirOption == CadModelEnumerations.MoveDirection.ANGULAR) {
                        // For angular moves, the distance widget is kept aligned with the current
                        // axis before the preview call.
                        DoubleVector axis = new DoubleVector(_translateVectorField.getDoubleVector());
                        _distanceWidget.setAxisDirection(axis);
                        preview.updatePreview(_moveDirOption.ordinal(), _selectedMoveFaces, _selectedCadFilters, _axisOption.ordinal(), _coordSysOption.ordinal(), _coordSysItem, _refCsys,
                                axis, _positionVectorField.getDoubleVector(), _refAxis, angle, _growFaceOption.ordinal());

                    } else if (_moveDirOption == CadModelEnumerations.MoveDirection.RADIAL) {
                        preview.updatePreview(_moveDirOption.ordinal(), _selectedMoveFaces,
                                    _selectedCadFilters, _axisOption.ordinal(),
                                    _coordSysOption.ordinal(), _coordSysItem, _refCsys,
                                    _translateVectorField.getDoubleVector(), _positionVectorField.getDoubleVector(), _refAxis,
                                    distance, _growFaceOption.ordinal());

                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Observer for both vector fields. While no preview is active, it previews only after both
     * vectors validate, so a bad entry in either field leaves the last preview in place.
     */
    private class ChangedObserver implements Observer {
        @Override
        public void update(Observable subject, Object arg) {
            if (!isPreviewActive()) {
                if (validateTranslationInput() && validatePositionInput()) {
                    updatePreview();
                }
            }
        }
    }
}
