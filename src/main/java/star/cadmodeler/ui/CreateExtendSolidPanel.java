/*
 * Builds the Swing panel that creates a new extend-solid feature or edits an existing one, and
 * keeps the feature, its live preview and the triad and angular scene widgets in step with the
 * user's choices. The constructors obtain or receive the feature, copy its stored options into
 * private fields and build every control through makePanel. setScene then binds the selection
 * panels to the scene, creates the widgets and pushes the stored options back into the combo
 * boxes. Listeners on combos, checkboxes and fields update the option fields, switch which
 * sub-panels are visible and call updatePreview, which also recomputes whether Accept is enabled.
 * updateFeature writes the options and field inputs back onto the feature, and _isPreviewReady is
 * cleared around batches of programmatic changes so the preview is rebuilt once after each batch.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.ExtendSolidFeature;
import star.cadmodeler.ExtendSolidFeaturePreview;
import star.cadmodeler.Face;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.ui.CadModelEnumerations.CoordSystem;
import star.cadmodeler.ui.CadModelEnumerations.DirectionType;
import star.cadmodeler.ui.CadModelEnumerations.ExtendDirection;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateExtendSolidPanel extends CreateFeaturePanel
{
    @StarField("Extend Solid")
    public static final String EXTENDSOLID = Localizer.getField("EXTENDSOLID");
    @StarField("Extension Options")
    private static final String EXTENSION_OPTIONS = Localizer.getField("EXTENSION_OPTIONS");
    @StarField("Extend Direction")
    public static final String DIRECTION = Localizer.getField("DIRECTION");
    @StarField("Normal")
    public static final String NORMAL = Localizer.getField("NORMAL");
    @StarField("Linear")
    public static final String LINEAR = Localizer.getField("LINEAR");
    @StarField("Angular")
    public static final String ANGULAR = Localizer.getField("ANGULAR");
    @StarField("Thicken")
    public static final String THICKEN = Localizer.getField("THICKEN");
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
    @StarField("Offset")
    private static final String OFFSET = Localizer.getField("OFFSET");
    @StarField("Tolerance")
    public static final String TOLERANCE = Localizer.getField("TOLERANCE");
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
    @StarField("Faces on Solid Bodies")
    public static final String FACES_ON_SOLID_BODIES = Localizer.getField("FACES_ON_SOLID_BODIES");
    @StarField("Blind")
    public static final String BLIND = Localizer.getField("BLIND");
    @StarField("Up To Face")
    public static final String UP_TO_FACE = Localizer.getField("UP_TO_FACE");
    @StarField("Target Face")
    public static final String TARGETFACE = Localizer.getField("TARGETFACE");
    @StarField("Target Face")
    public static final String TARGETFACE_TITLE = Localizer.getField("TARGETFACE_TITLE");
    @StarField("Overflow Behavior")
    public static final String OVERFLOWBEHAVIOR = Localizer.getField("OVERFLOWBEHAVIOR");
    @StarField("None")
    public static final String NONE = Localizer.getField("NONE");
    @StarField("Grow Moving Face")
    public static final String MOVINGFACE = Localizer.getField("MOVINGFACE");
    @StarField("Grow Fixed Face")
    public static final String FIXEDFACE = Localizer.getField("FIXEDFACE");
    @StarField("Blends from Convex Edges")
    public static final String BLENDEDGES = Localizer.getField("BLENDEDGES");
    @StarField("Preserve Adjacent Blends")
    public static final String PRESERVEBLENDS = Localizer.getField("PRESERVEBLENDS");
    @StarField("Target face cannot belong to the same body as any of the selected extend faces")
    public static final String TARGET_FACE_ERROR = Localizer.getField("TARGET_FACE_ERROR");
    
    /**
     * Lowest feature creation version for which the Adjacent Faces Behavior panel is shown with
     * LINEAR or ANGULAR extensions. changedDirectionOption compares the feature's concrete
     * creation version against it: a feature at version 1 gets the panel hidden and a warning
     * printed, while version 2 or later shows it.
     */
    private int newFeatureCreationVersion = 2;

    /**
     * Extension method of a normal extend. The ordinal is what the feature stores as its
     * offset-faces method, and setScene also uses it as the index into the method combo. The
     * constant order must therefore match the order BLIND, UP_TO_FACE in which setupExtendMethod
     * adds the items.
     */
    public enum Offset
    {
        BLIND, UP_TO_FACE
    }

    /**
     * Grow-face behaviour for faces next to the extended ones. Ordinals 0, 1 and 2 are stored on
     * the feature as the grow-face method and double as indices into _growFaceCBX, whose items are
     * added in the same order. A stored value of 2 therefore comes back as FIXEDFACE.
     */
    private enum GrowFace
    {
        NONE, MOVINGFACE, FIXEDFACE;
    }

    protected JLabel _offsetLabel = null;
    protected JLabel _targetFaceLabel = null;
    protected JLabel _methodLabel = null;
    protected JLabel _overFlowLabel = null;
    private JLabel _noLabel = new JLabel(); // Empty label for the vector panel row
    private SelectionWidgetPanel _offsetFacesPanel = null;
    private SelectionWidgetPanel _targetFaceSelectionPanel = null;
    private SelectionWidgetPanel _refAxisSelWidgetPanel = null;
    private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;
    private JPanel _normalDirPanel = null;
    private JPanel _linearDirPanel = null;
    private JPanel _refAxisPanel = null;
    private JPanel _vectorPanel = null;
    private JPanel _csysPanel = null;
    private JPanel _axisPanel = null;
    private JPanel _transformDistPanel = null;
    private JPanel _anglePanel = null;
    private JPanel _refTransDistPanel = null;
    private JPanel _refAnglePanel = null;
    private JPanel _adjFacesBehaviorPanel = null;
    private CadModelCoordinateFieldPanel _translateVectorField = null;
    private CadModelCoordinateFieldPanel _positionVectorField = null;
    protected JLabel _translateLabel = null;
    protected JLabel _positionLabel = null;
    private CoordinateSystem _coordSysItem = null;
    private NeoComboBox _extDirectionCBX = null;
    private NeoComboBox _directionTypeCBX = null;
    private NeoComboBox _csysSourceCBX = null;
    private NeoComboBox _methodsCBX = null;
    private NeoComboBox _growFaceCBX = null;
    private CadModelCoordinateSystemComboBox _coordSys = null;
    private JCheckBox _blendEdgesCheckBox = null;
    private JCheckBox _preserveBlendsCheckBox = null;
    private CadModelScalarQuantityFieldPanel _offsetDistField = null;
    private CadModelScalarQuantityFieldPanel _distanceField = null;
    private CadModelScalarQuantityFieldPanel _angleField = null;
    private CadModelScalarQuantityFieldPanel _refDistanceField = null;
    private CadModelScalarQuantityFieldPanel _refAngleField = null;
    private ReferenceAxis _refAxis = null;
    private CadGroupLayout _groupLayout = new CadGroupLayout();
    private ReferenceCoordinateSystem _refCsys = null;
    private ExtendSolidFeature _feature = null;
    private CadModelScalarQuantityFieldPanel _toleranceNormal = null;
    private CadModelScalarQuantityFieldPanel _toleranceLinear = null;
    /**
     * Current extend inputs from the faces panel. updateInput replaces both vectors on every
     * change to that panel; they go to the preview and to the feature as they stand, and
     * updateAcceptState counts them after they pass through removeNullEntities.
     */
    private Vector<Face> _selectedExtendFaces = new Vector<Face>();
    private Vector<CadFilter> _selectedCadFilters = new Vector<CadFilter>();
    /**
     * Faces chosen in the target-face panel. They count toward Accept and are written to the
     * feature only for a NORMAL extension with the UP_TO_FACE method.
     */
    private Vector<Face> _targetFaces = new Vector<Face>();
    private Body _targetBody = null;
    private boolean _createBlend = false;
    private boolean _preserveBlends = false;
    /**
     * True while the panel sets its own controls, during makePanel and setScene. The method combo
     * listener reads it so that, in edit mode, the target panel takes focus only after a user
     * change and not when the stored UP_TO_FACE option is restored.
     */
    private boolean _isValueChangedProgramatically = true;

    /**
     * Defaults for a new feature. The edit constructor replaces the direction, offset and
     * grow-face options with the stored ones; _dirOption and _coordSysOption change only through
     * the direction-type and coordinate-source combo listeners.
     */
    private ExtendDirection _extDirOption = ExtendDirection.NORMAL;
    private DirectionType _dirOption = DirectionType.AXIS_TYPE_SPECIFIED;
    private CoordSystem _coordSysOption = CoordSystem.COORD_SYSTEM_REF;
    private Offset _offsetOption = Offset.BLIND;
    private GrowFace _growFaceOption = GrowFace.NONE;
    protected CreateGenericTriadWidget _triadWidget;
    protected CreateGenericAngularWidget _angularWidget;
    /**
     * True only while ANGULAR is the chosen direction, since changedDirectionOption clears it on
     * every call and sets it just in that case. updateAngularDirection and enablePreview read it
     * to decide whether the angular widget is shown.
     */
    private boolean _showAngular = false;
    private ChangedObserver _transChangedObserver = new ChangedObserver(); // observer for the axis direction and position fields

    /**
     * The faces are added after the feature and controls exist; they reach the faces selection
     * panel only later, when setScene passes both input vectors to setObjects.
     */
    public CreateExtendSolidPanel(Vector<Face> faces, Scene scene)
    {
        CadModel cadModel = getSceneModel(scene);
        createExtendSolidFeature(cadModel);
        _selectedExtendFaces.addAll(faces);
    }

    /**
     * The filters vector must not be empty, because firstElement throws NoSuchElementException.
     * The model is taken from the first filter's filter manager, and the filters are kept for
     * setScene in the same way as faces.
     */
    public CreateExtendSolidPanel(Vector<CadFilter> filters, int val)
    {
        CadModel cadModel = filters.firstElement().getFilterManager().getModel();
        createExtendSolidFeature(cadModel);
        _selectedCadFilters.addAll(filters);
    }

    public CreateExtendSolidPanel(ExtendSolidFeature feature)
    {
        super(feature);
        _feature = feature;

        // edit feature
        _selectedExtendFaces.addAll(feature.getFaces());
        _selectedCadFilters.addAll(feature.getCadFilters());
        // Stored ints become enums through values()[index]; an offset method of 1, for example,
        // becomes UP_TO_FACE. An index outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        _extDirOption = ExtendDirection.values()[_feature.getExtendDirection()];
        _offsetOption = Offset.values()[_feature.getOffsetFacesMethod()];
        _growFaceOption = GrowFace.values()[_feature.getGrowFaceMethod()];
        _createBlend = _feature.getBlendConvexEdges();
        _preserveBlends = _feature.getMaintainAdjacentBlends();
        _refAxis = _feature.getReferenceAxis();
        _refCsys = _feature.getReferenceCoordinateSystem();
        _coordSysItem = _feature.getImportedCoordinateSystem();
        // makePanel runs only after the option fields are loaded, because setupBlendEdges and
        // setupMaintainBlends use _createBlend and _preserveBlends as the initial checkbox states.
        makePanel();

        // Target faces are only kept for a normal extension up to a face;
        // they are passed to the target face widget later in setScene().
        if ((_extDirOption == ExtendDirection.NORMAL) && (_offsetOption == Offset.UP_TO_FACE))
        {
            _targetFaces.addAll(_feature.getTargetFaces());
        }
    }

    /**
     * Creates a fresh feature through the model's feature manager and registers it with the
     * superclass before makePanel. The field panels built there read the feature's parameters,
     * such as tolerance, offset, axis and position, so the feature must exist first.
     */
    private void createExtendSolidFeature(CadModel model)
    {
        _feature = model.getFeatureManager().createExtendSolidFeature();
        super.setFeature(_feature);
        _refCsys = _feature.getReferenceCoordinateSystem();
        _coordSysItem = _feature.getImportedCoordinateSystem();
        makePanel();
    }

    protected void makePanel()
    {
        setTitle(EXTENDSOLID);
        _isValueChangedProgramatically = true;

        Vector<Class<? extends Object>> classesForManual = new Vector<Class<? extends Object>>();
        classesForManual.addElement(Face.class);
        classesForManual.addElement(CadFilter.class);
        // The faces panel accepts both Face and CadFilter objects, is limited to faces on solid
        // bodies and treats a double click like a single click.
        _offsetFacesPanel = new SelectionWidgetPanel<>(classesForManual, this, Color.green, FACES_ON_SOLID_BODIES);
        _offsetFacesPanel.getOptions().setFaceType(SelectionWidgetPanel.WidgetPanelFaceType.FACE_FROM_SOLID);
        _offsetFacesPanel.getOptions().setSupportsDoubleClickAsSingleClick(true);

        // setupNormalDirection must run before setupAdjacentFacesBehavior, because it creates
        // _overFlowLabel, which the adjacent-faces layout places next to the grow-face combo.
        setupDirectionType();
        setupNormalDirection();
        setupLinearDirection();
        setupAdjacentFacesBehavior();

        // Rows from top to bottom: face selection, direction, then the normal options, the
        // linear/angular options and the adjacent-faces panel. The direction listeners use
        // visibility to choose which of the last three appear.
        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(new JComponent[]{new JLabel(SELECT_FACES), _offsetFacesPanel}));
        components.add(Arrays.asList(new JComponent[]{new JLabel(DIRECTION), _extDirectionCBX}));
        components.add(Arrays.asList(new JPanel[]{_normalDirPanel}));
        components.add(Arrays.asList(new JPanel[]{_linearDirPanel}));
        components.add(Arrays.asList(new JPanel[]{_adjFacesBehaviorPanel}));
        add(NeoGui.createGroupLayoutPanel(components, 6, 6));
        add(NeoGui.relatedVerticalStrut());
        add(getPreviewPanel());

        _isValueChangedProgramatically = false;
    }

    private Offset getExensionMode()
    {
        Offset offset;
        String mode = (String)_methodsCBX.getSelectedItem();

        if (mode.equals(BLIND))
        {
            offset = Offset.BLIND;
        }
        else if (mode.equals(UP_TO_FACE))
        {
            offset = Offset.UP_TO_FACE;
        }
        else
        {
            offset = Offset.BLIND; // BLIND by default
        }

        return offset;
    }

    /**
     * Reads the direction combo's selected label and maps it by string equality to an
     * ExtendDirection. LINEAR, ANGULAR and THICKEN map to their own values, and any label not
     * matched falls back to NORMAL, so choosing NORMAL yields NORMAL.
     */
    private ExtendDirection getExtensionDirection()
    {
        ExtendDirection extensionDirection;
        String direction = (String)_extDirectionCBX.getSelectedItem();

        if (direction.equals(BLIND))
        {
            extensionDirection = ExtendDirection.NORMAL;
        }
        else if (direction.equals(LINEAR))
        {
            extensionDirection = ExtendDirection.LINEAR;
        }
        else if (direction.equals(ANGULAR))
        {
            extensionDirection = ExtendDirection.ANGULAR;
        }
        else if (direction.equals(THICKEN))
        {
            extensionDirection = ExtendDirection.THICKEN;
        }
        else
        {
            extensionDirection = ExtendDirection.NORMAL; // NORMAL by default
        }

        return extensionDirection;
    }

    public SelectionWidgetPanel getSelectedFacesPanel()
    {
        return _offsetFacesPanel;
    }

    private void setupDirectionType()
    {
        _extDirectionCBX = new NeoComboBox();
        _extDirectionCBX.addItem(NORMAL);
        _extDirectionCBX.addItem(LINEAR);
        _extDirectionCBX.addItem(ANGULAR);
        _extDirectionCBX.addItem(THICKEN);

        // Preview readiness is saved and cleared so that the visibility changes and accept update
        // in between build no preview; it is then restored and one preview is requested. Target
        // faces are cleared for any non-normal direction, since only NORMAL uses them.
        // changedDirectionOption calls _triadWidget, which setScene creates, so this combo must
        // not fire before setScene has run.
        _extDirectionCBX.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                _extDirOption = getExtensionDirection();
                if (_extDirOption != ExtendDirection.NORMAL)
                    _targetFaceSelectionPanel.clearSelection();
                changedDirectionOption(_extDirOption);
                updateAcceptState();
                _isPreviewReady = wasPreviewReady;
                updatePreview();
            }
        });
    }

    /**
     * The target, method, blend and preserve-blend controls are built first because the layout
     * rows below use them. The preserve-blends checkbox is not placed here; it belongs to the
     * adjacent-faces panel.
     */
    private void setupNormalDirection()
    {
        NeoGui.setVerticalLayout(this, 6);

        setupTarget();
        setupExtendMethod();
        setupBlendEdges();
        setupMaintainBlends();

        _methodLabel = new JLabel(METHOD);
        _overFlowLabel = new JLabel(OVERFLOWBEHAVIOR);

        _normalDirPanel = NeoGui.createVerticalPanel(6);
        _normalDirPanel.setBorder(NeoGui.createTitledBorder(EXTENSION_OPTIONS));

        // Both tolerance fields wrap the same feature tolerance parameter. updateFeature and
        // updatePreview read this one for NORMAL and THICKEN and _toleranceLinear for LINEAR and
        // ANGULAR.
        _toleranceNormal = new CadModelScalarQuantityFieldPanel(_feature.getTolerance(), _feature.getModel());
        _toleranceNormal.getValueChangedObservable().addObserver(new NeoObserver()
        {

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                // The preview is rebuilt only when the field validates; an invalid entry leaves
                // the last preview in place.
                if (validateNormalToleranceInput())
                {
                    updatePreview();
                }
            }
        });

        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(new JComponent[]{_methodLabel, _methodsCBX}));
        components.add(Arrays.asList(new JComponent[]{_offsetLabel, _offsetDistField}));
        components.add(Arrays.asList(new JComponent[]{_targetFaceLabel, _targetFaceSelectionPanel}));
        components.add(Arrays.asList(new JComponent[]{new JLabel(TOLERANCE), _toleranceNormal}));
        components.add(Arrays.asList(new JComponent[]{new JLabel(), _blendEdgesCheckBox}));
        _normalDirPanel.add(NeoGui.createGroupLayoutPanel(components, 6));
    }

    /**
     * Builds the controls shared by the LINEAR and ANGULAR directions: axis direction and position
     * vectors, distance, angle and tolerance, each in a specified-axis and a reference-axis
     * variant. The whole panel starts hidden and is shown by the linear and angular UI updates.
     */
    private void setupLinearDirection()
    {
        NeoGui.setVerticalLayout(this, 6);

        _directionTypeCBX = new NeoComboBox();
        _directionTypeCBX.addItem(AXIS_TYPE_SPECIFIED);
        _directionTypeCBX.addItem(AXIS_TYPE_REFERENCE_AXIS);

        _csysSourceCBX = new NeoComboBox();
        _csysSourceCBX.addItem(COORD_SYSTEM_IMPORTED);
        _csysSourceCBX.addItem(COORD_SYSTEM_REF);

        Vector<Class<? extends ClientServerObject>> classesAxis = new Vector<Class<? extends ClientServerObject>>();
        classesAxis.addElement(ReferenceAxis.class);
        _refAxisSelWidgetPanel = new SelectionWidgetPanel<>(classesAxis, this, Color.RED, AXIS_TYPE_REFERENCE_AXIS);
        _refAxisSelWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

        _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.RED, COORD_SYSTEM_REF);

        Simulation sim = _feature.getModel().getSimulation();
        CadModelCoordinate translation = _feature.getAxis();
        // If building the field from the stored axis coordinate throws, the coordinate's invalid
        // design parameter is deleted and the field is built again. A second failure propagates
        // out of the constructor.
        try
        {
            _translateVectorField = new CadModelCoordinateFieldPanel(sim, _feature.getImportedCoordinateSystem(), translation, _feature.getModel());
        }
        catch (Exception e)
        {
            translation.deleteInvalidDesignParameter();
            _translateVectorField = new CadModelCoordinateFieldPanel(sim, _feature.getImportedCoordinateSystem(), translation, _feature.getModel());
        }
        _translateVectorField.getValueChangedObservable().addObserver(_transChangedObserver);

        CadModelCoordinate position = _feature.getPosition();
        try
        {
            _positionVectorField = new CadModelCoordinateFieldPanel(sim, _feature.getImportedCoordinateSystem(), position, _feature.getModel());
        }
        catch (Exception e)
        {
            position.deleteInvalidDesignParameter();
            _positionVectorField = new CadModelCoordinateFieldPanel(sim, _feature.getImportedCoordinateSystem(), position, _feature.getModel());
        }
        _positionVectorField.getValueChangedObservable().addObserver(_transChangedObserver);

        // Each label includes the field's component labels, and coordinateSystemChanged rewrites
        // it whenever the coordinate system changes.
        _translateLabel = new JLabel(String.format("%s (%s):", AXIS_DIRECTION, _translateVectorField.getLabels()));
        _positionLabel = new JLabel(String.format("%s (%s):", AXIS_POSITION, _positionVectorField.getLabels()));

        _angleField = new CadModelScalarQuantityFieldPanel(_feature.getAngle(), _feature.getModel());
        _angleField.getValueChangedObservable().addObserver(new NeoObserver()
        {

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                if (validateAngleInput())
                {
                    updateAcceptState();
                    updatePreview();
                }
            }
        });

        // _axisPanel holds the position vector and angle row and is shown only for ANGULAR with a
        // specified axis; the direction vector and distance live in _vectorPanel below.
        _axisPanel = NeoGui.createVerticalPanel(2);
        _axisPanel.add(_positionLabel);
        _axisPanel.add(_positionVectorField);
        _anglePanel = NeoGui.createGroupLayoutPanel(new JLabel(ANGLE_FIELD), _angleField);
        _axisPanel.add(_anglePanel);

        // _distanceField and _refDistanceField wrap the same distance parameter, and the angle
        // fields do the same. updateFeature and updatePreview choose between them by _dirOption.
        _distanceField = new CadModelScalarQuantityFieldPanel(_feature.getLinearDirectionDistance(), _feature.getModel());
        _distanceField.getValueChangedObservable().addObserver(new NeoObserver()
        {

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                if (validateDistanceInput())
                {
                    updateAcceptState();
                    updatePreview();
                }
            }
        });

        _coordSys = new CadModelCoordinateSystemComboBox(_feature.getModel());
        _coordSys.setEnabled(true);
        // While the fields are re-based on the new coordinate system the preview is held off. The
        // finally block restores the earlier readiness even if coordinateSystemChanged throws, and
        // the preview is then refreshed once.
        _coordSys.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent evt)
            {
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                try
                {
                    coordinateSystemChanged();
                }
                finally
                {
                    _isPreviewReady = wasPreviewReady;
                }
                updatePreview();
            }
        });
        _coordSys.setSelectedCoordinateSystem(_feature.getImportedCoordinateSystem());

        _csysPanel = NeoGui.createVerticalPanel(6);
        _csysPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
        _csysPanel.add(_csysSourceCBX);
        _csysPanel.add(_refCsysSelWidgetPanel);
        _csysPanel.add(_coordSys);

        _vectorPanel = NeoGui.createVerticalPanel(6);
        _vectorPanel.add(_csysPanel);
        _vectorPanel.add(_translateLabel);
        _vectorPanel.add(_translateVectorField);
        _transformDistPanel = NeoGui.createGroupLayoutPanel(new JLabel(DISTANCE), _distanceField);
        _vectorPanel.add(_transformDistPanel);

        _refAxisPanel = NeoGui.createVerticalPanel(6);

        _refDistanceField = new CadModelScalarQuantityFieldPanel(_feature.getLinearDirectionDistance(), _feature.getModel());
        _refDistanceField.getValueChangedObservable().addObserver(new NeoObserver()
        {

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                if (validateRefDistanceInput())
                {
                    updateAcceptState();
                    updatePreview();
                }
            }
        });
        _refTransDistPanel = NeoGui.createGroupLayoutPanel(new JLabel(DISTANCE), _refDistanceField);

        _refAngleField = new CadModelScalarQuantityFieldPanel(_feature.getAngle(), _feature.getModel());
        _refAngleField.getValueChangedObservable().addObserver(new NeoObserver()
        {

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                if (validateRefAngleInput())
                {
                    updateAcceptState();
                    updatePreview();
                }
            }
        });

        _toleranceLinear = new CadModelScalarQuantityFieldPanel(_feature.getTolerance(), _feature.getModel());
        _toleranceLinear.getValueChangedObservable().addObserver(new NeoObserver()
        {

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                if (validateLinearToleranceInput())
                {
                    updatePreview();
                }
            }
        });

        _refAnglePanel = NeoGui.createGroupLayoutPanel(new JLabel(ANGLE_FIELD), _refAngleField);
        _refAxisPanel.add(_refAxisSelWidgetPanel);
        _refAxisPanel.add(_refTransDistPanel);
        _refAxisPanel.add(_refAnglePanel);

        // Group-layout rows: direction type, the specified-axis vector panel, the angular axis
        // panel, the reference-axis panel and the linear tolerance. Each row's visibility is
        // switched by the listeners below.
        _groupLayout.add(new JLabel(DIRECTION_TYPE), _directionTypeCBX);
        _groupLayout.add(_noLabel, _vectorPanel);
        _groupLayout.add(new JLabel(), _axisPanel);
        _groupLayout.add(new JLabel(), _refAxisPanel);
        _groupLayout.add(new JLabel(), NeoGui.createGroupLayoutPanel(new JLabel(TOLERANCE), _toleranceLinear));
        _groupLayout.makePanel();

        _linearDirPanel = NeoGui.createVerticalPanel(6);
        _linearDirPanel.setBorder(NeoGui.createTitledBorder(EXTENSION_OPTIONS));
        _linearDirPanel.add(_groupLayout);
        _linearDirPanel.setVisible(false);

        // Selected items are compared by identity with the String constants added as items. With a
        // reference axis, LINEAR shows the reference distance and ANGULAR shows the reference
        // angle and hides the triad. With a specified axis, the triad is shown and ANGULAR reveals
        // the direction vector and axis panel. Focus moves to the relevant selection panel except
        // on entry in edit mode.
        _directionTypeCBX.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                if (_directionTypeCBX.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS)
                {
                    _dirOption = DirectionType.AXIS_TYPE_REFERENCE_AXIS;
                    _vectorPanel.setVisible(false);
                    _refAxisPanel.setVisible(true);
                    if (_extDirOption == ExtendDirection.LINEAR)
                    {
                        _refTransDistPanel.setVisible(true);
                        _refAnglePanel.setVisible(false);
                        _axisPanel.setVisible(false);
                    }
                    else if (_extDirOption == ExtendDirection.ANGULAR)
                    {
                        _refAnglePanel.setVisible(true);
                        _refTransDistPanel.setVisible(false);
                        _axisPanel.setVisible(false);
                        _showTriad = false;
                    }
                    if (!getEditModeOnEntry())
                    {
                        _refAxisSelWidgetPanel.setFocus();
                    }
                }
                else
                {
                    _showTriad = true;
                    _dirOption = DirectionType.AXIS_TYPE_SPECIFIED;
                    _vectorPanel.setVisible(true);
                    _refAxisPanel.setVisible(false);
                    if (_extDirOption == ExtendDirection.LINEAR)
                    {
                        _axisPanel.setVisible(false);
                        _refAnglePanel.setVisible(false);
                    }
                    else if (_extDirOption == ExtendDirection.ANGULAR)
                    {
                        _translateLabel.setVisible(true);
                        _translateVectorField.setVisible(true);
                        _axisPanel.setVisible(true);
                        _refTransDistPanel.setVisible(false);
                    }
                    _vectorPanel.setVisible(true);
                    _refAxisPanel.setVisible(false);
                    if (!getEditModeOnEntry())
                    {
                        _offsetFacesPanel.setFocus();
                    }
                }

                _isPreviewReady = wasPreviewReady;
                updatePreview();
            }
        });

        // With the reference source, the coordinate combo is hidden and the reference-csys panel
        // is shown, seeded with the feature's reference system when none has been chosen yet. With
        // the imported source, the combo returns and focus goes back to the faces panel. In both
        // cases the fields are then rebased through coordinateSystemChanged, under the same
        // save/restore of preview readiness as the coordinate combo.
        _csysSourceCBX.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;

                if (_csysSourceCBX.getSelectedItem() == COORD_SYSTEM_REF)
                {
                    _coordSysOption = CoordSystem.COORD_SYSTEM_REF;
                    _coordSys.setVisible(false);
                    _refCsysSelWidgetPanel.setVisible(true);
                    if (!getEditModeOnEntry())
                    {
                        _refCsysSelWidgetPanel.setFocus();
                    }
                    if (_refCsys == null)
                    {
                        _refCsys = _feature.getReferenceCoordinateSystem();
                    }
                    _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                }
                else
                {
                    _coordSysOption = CoordSystem.COORD_SYSTEM_IMPORTED;
                    _offsetFacesPanel.clearFocus();
                    _coordSys.setVisible(true);
                    _refCsysSelWidgetPanel.setVisible(false);
                    if (!getEditModeOnEntry())
                    {
                        _offsetFacesPanel.setFocus();
                    }
                }
                try
                {
                    coordinateSystemChanged();
                }
                finally
                {
                    _isPreviewReady = wasPreviewReady;
                }
                updatePreview();
            }
        });
    }

    /**
     * The preserve-blends checkbox shown in this panel is the instance created by this call, and
     * it is the one _preserveBlendsCheckBox refers to from here on.
     */
    private void setupAdjacentFacesBehavior()
    {
        setupMaintainBlends();
        setupGrowFaceMethod();

        _adjFacesBehaviorPanel = NeoGui.createVerticalPanel(6);
        _adjFacesBehaviorPanel.setBorder(NeoGui.createTitledBorder(ADJFACESBEHAVIOR));

        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(new JComponent[]{_overFlowLabel, _growFaceCBX}));
        components.add(Arrays.asList(new JComponent[]{new JLabel(), _preserveBlendsCheckBox}));
        _adjFacesBehaviorPanel.add(NeoGui.createGroupLayoutPanel(components, 6));
    }

    /**
     * Picks the system the vector fields are expressed in. With the imported source it is the
     * combo's selected item; with any other source it is the simulation's lab system, whatever the
     * combo shows. Both fields are rebased, their labels rewritten with the new component names,
     * and the triad and angular widgets refreshed.
     */
    public void coordinateSystemChanged()
    {
        _coordSysItem = (CoordinateSystem)_coordSys.getSelectedItem();
        if (_coordSysOption != CoordSystem.COORD_SYSTEM_IMPORTED)
        {
            _coordSysItem = _feature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
        }
        _translateVectorField.resetCoordinateSystem(_coordSysItem);
        _translateLabel.setText(String.format("%s (%s):", AXIS_DIRECTION, _translateVectorField.getLabels()));
        _positionVectorField.resetCoordinateSystem(_coordSysItem);
        _positionLabel.setText(String.format("%s (%s):", AXIS_POSITION, _positionVectorField.getLabels()));

        updateTriadDirection();
        updateAngularDirection();
    }

    /**
     * The target panel takes a single Face and stays hidden until changedTargetOption shows it for
     * UP_TO_FACE.
     */
    private void setupTarget()
    {
        _targetFaceLabel = new JLabel(TARGETFACE);
        _targetFaceSelectionPanel = new SelectionWidgetPanel<>(this, Color.RED, TARGETFACE_TITLE);
        _targetFaceSelectionPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        _targetFaceSelectionPanel.setClass(Face.class);
        _targetFaceLabel.setVisible(false);
        _targetFaceSelectionPanel.setVisible(false);
    }

    private void setupExtendMethod()
    {
        _methodsCBX = new NeoComboBox();
        _methodsCBX.addItem(BLIND);
        _methodsCBX.addItem(UP_TO_FACE);

        // Every method change clears the target selection and hides the triad first. BLIND shows
        // the triad again and the offset row. UP_TO_FACE makes sure Face is an accepted class,
        // resetting the panel title if it had to be added, and shows the target row.
        _methodsCBX.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                _targetFaceSelectionPanel.clearSelection();
                _showTriad = false;
                if (_methodsCBX.getSelectedItem() == BLIND)
                {
                    _showTriad = true;
                    _targetFaceSelectionPanel.clearFocus();
                    _offsetOption = Offset.BLIND;
                    changedTargetOption(_offsetOption);
                    if (!getEditModeOnEntry())
                    {
                        _offsetFacesPanel.setFocus();
                    }
                }
                else if (_methodsCBX.getSelectedItem() == UP_TO_FACE)
                {
                    Vector<Class<? extends Localizable>> oldClasses = _targetFaceSelectionPanel.getClasses();
                    if (oldClasses.indexOf(Face.class) < 0)
                    {
                        _targetFaceSelectionPanel.setClass(Face.class);
                        _targetFaceSelectionPanel.setPanelTitle(TARGETFACE);
                    }

                    _offsetOption = Offset.UP_TO_FACE;
                    changedTargetOption(_offsetOption);

                    // Skip focus only in edit mode while values are set programmatically
                    if (!getEditModeOnEntry() || !_isValueChangedProgramatically)
                    {
                        _targetFaceSelectionPanel.setFocus();
                    }
                }

                updatePreview();
            }
        });

        _offsetLabel = new JLabel(OFFSET);
        _offsetDistField = new CadModelScalarQuantityFieldPanel(_feature.getOffset(), _feature.getModel());
        // A valid offset updates Accept and rebuilds the preview; an invalid one changes neither.
        _offsetDistField.getValueChangedObservable().addObserver(new NeoObserver()
        {

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                if (validateOffsetInput())
                {
                    updateAcceptState();
                    updatePreview();
                }
            }
        });

    }

    private void setupGrowFaceMethod()
    {
        _growFaceCBX = new NeoComboBox();
        _growFaceCBX.addItem(NONE);
        _growFaceCBX.addItem(MOVINGFACE);
        _growFaceCBX.addItem(FIXEDFACE);

        // Maps the combo item, compared by identity with the constants, to GrowFace. An item
        // matching none of them leaves the previous option in place. Preview readiness is restored
        // before the single preview update.
        _growFaceCBX.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {

                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;

                if (_growFaceCBX.getSelectedItem() == NONE)
                {
                    _growFaceOption = GrowFace.NONE;
                }
                else if (_growFaceCBX.getSelectedItem() == MOVINGFACE)
                {
                    _growFaceOption = GrowFace.MOVINGFACE;
                }
                else if (_growFaceCBX.getSelectedItem() == FIXEDFACE)
                {
                    _growFaceOption = GrowFace.FIXEDFACE;
                }

                _isPreviewReady = wasPreviewReady;
                updatePreview();
            }
        });
    }

    private void setupBlendEdges()
    {
        _blendEdgesCheckBox = new JCheckBox(BLENDEDGES);
        _blendEdgesCheckBox.setSelected(_createBlend);

        // Copies the checkbox state into _createBlend, which updateFeature and the
        // normal-direction preview read.
        _blendEdgesCheckBox.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                _createBlend = _blendEdgesCheckBox.isSelected();
                updatePreview();
            }
        });
    }

    private void setupMaintainBlends()
    {
        _preserveBlendsCheckBox = new JCheckBox(PRESERVEBLENDS);
        _preserveBlendsCheckBox.setSelected(_preserveBlends);

        // Copies the checkbox state into _preserveBlends, which updateFeature and every preview
        // variant read.
        _preserveBlendsCheckBox.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                _preserveBlends = _preserveBlendsCheckBox.isSelected();
                updatePreview();
            }
        });
    }

    /**
     * Accept needs at least one face or filter, plus a usable value for the active direction.
     * NORMAL with BLIND needs a non-zero offset, and NORMAL with UP_TO_FACE needs a target face.
     * LINEAR and ANGULAR need a non-zero distance or angle and either a chosen reference axis or a
     * direction vector with non-zero squared length. For example, one face, LINEAR specified,
     * distance 10 and axis (0,0,0) gives false; axis (1,0,0) gives true. THICKEN needs a non-zero
     * offset.
     */
    private void updateAcceptState()
    {
        boolean enable = false;

        Vector<Face> selectedExtendFaces = _feature.removeNullEntities(_selectedExtendFaces);

        int numInputs = selectedExtendFaces.size() + _selectedCadFilters.size();

        enable = (numInputs > 0);
        if (enable)
        {
            if (_extDirOption == ExtendDirection.NORMAL)
            {
                if (_offsetOption == Offset.BLIND)
                {
                    enable = _offsetDistField.getInternalValue() != 0;
                }
                else if (_offsetOption == Offset.UP_TO_FACE)
                {
                    Vector<Face> targetFaces = _feature.removeNullEntities(_targetFaces);
                    enable = (!targetFaces.isEmpty());
                }
            }
            else if (_extDirOption == ExtendDirection.LINEAR)
            {
                if (_dirOption == DirectionType.AXIS_TYPE_REFERENCE_AXIS)
                {
                    enable = (_refDistanceField.getInternalValue() != 0) && (_refAxis != null);
                }
                else if (_dirOption == DirectionType.AXIS_TYPE_SPECIFIED)
                {
                    enable = (_distanceField.getInternalValue() != 0) && lengthSqr(_translateVectorField.getInternalValue()) != 0;
                }
            }
            else if (_extDirOption == ExtendDirection.ANGULAR)
            {
                if (_dirOption == DirectionType.AXIS_TYPE_REFERENCE_AXIS)
                {
                    enable = (_refAngleField.getInternalValue() != 0) && (_refAxis != null);
                }
                else if (_dirOption == DirectionType.AXIS_TYPE_SPECIFIED)
                {
                    enable = (_angleField.getInternalValue() != 0) && lengthSqr((_translateVectorField.getInternalValue())) != 0;
                }
            }
            else if (_extDirOption == ExtendDirection.THICKEN)
            {
                enable = _offsetDistField.getInternalValue() != 0;
            }
        }
        // The preview test is disabled for extension up to a face.
        enableTestForActivePreview(_offsetOption != Offset.UP_TO_FACE);

        // With no scene attached yet, the result is computed but not applied.
        if (getScene() != null)
        {
            getScene().getSceneWidgetControl().setAcceptEnabled(enable);
        }
    }

    /**
     * Restores the controls that the thicken layout hides, re-derives _offsetOption from the
     * method combo's current item, and lets changedTargetOption show either the offset row or the
     * target-face row.
     */
    private void updateUIForNormalDirection()
    {
        _linearDirPanel.setVisible(false);
        _normalDirPanel.setVisible(true);
        _normalDirPanel.setBorder(NeoGui.createTitledBorder(EXTENSION_OPTIONS));
        _preserveBlendsCheckBox.setVisible(true);
        _blendEdgesCheckBox.setVisible(true);
        _methodLabel.setVisible(true);
        _methodsCBX.setVisible(true);
        _overFlowLabel.setVisible(true);
        _growFaceCBX.setVisible(true);
        if (_methodsCBX.getSelectedItem() == BLIND)
        {
            _offsetOption = Offset.BLIND;
        }
        else if (_methodsCBX.getSelectedItem() == UP_TO_FACE)
        {
            _offsetOption = Offset.UP_TO_FACE;
        }
        changedTargetOption(_offsetOption);
    }

    /**
     * The distance row is shown and the angular axis panel hidden. A specified axis shows the
     * direction vector; a reference axis shows the reference panel with its distance row and hides
     * its angle row.
     */
    private void updateUIForLinearDirection()
    {
        _normalDirPanel.setVisible(false);
        _linearDirPanel.setBorder(NeoGui.createTitledBorder(EXTENSION_OPTIONS));
        _linearDirPanel.setVisible(true);
        _transformDistPanel.setVisible(true);
        _axisPanel.setVisible(false);
        // must check for direction: specified or reference
        if (_dirOption == DirectionType.AXIS_TYPE_SPECIFIED)
        {
            _refAxisPanel.setVisible(false);
            _translateLabel.setVisible(true);
            _translateVectorField.setVisible(true);
        }
        else
        {
            _refAxisPanel.setVisible(true);
            _axisPanel.setVisible(false);
            _refTransDistPanel.setVisible(true);
            _refAnglePanel.setVisible(false);
        }
        _preserveBlendsCheckBox.setVisible(true);
        _overFlowLabel.setVisible(true);
        _growFaceCBX.setVisible(true);
    }

    /**
     * The distance row is hidden. A specified axis shows the direction vector and the axis panel
     * with position and angle; a reference axis shows the reference angle row instead of the
     * reference distance.
     */
    private void updateUIForAngularDirection()
    {
        _normalDirPanel.setVisible(false);
        _linearDirPanel.setBorder(NeoGui.createTitledBorder(EXTENSION_OPTIONS));
        _linearDirPanel.setVisible(true);
        _transformDistPanel.setVisible(false);
        // must check for direction: specified or reference
        if (_dirOption == DirectionType.AXIS_TYPE_SPECIFIED)
        {
            _translateLabel.setVisible(true);
            _translateVectorField.setVisible(true);
            _axisPanel.setVisible(true);
        }
        else
        {
            _refAnglePanel.setVisible(true);
            _refTransDistPanel.setVisible(false);
            _axisPanel.setVisible(false);
        }
        _preserveBlendsCheckBox.setVisible(true);
        _overFlowLabel.setVisible(true);
        _growFaceCBX.setVisible(true);
    }

    /**
     * Reuses the normal options panel but leaves only the offset and tolerance rows; method,
     * target, blend and grow-face controls are hidden.
     */
    private void updateUIForThickenDirection()
    {
        _linearDirPanel.setVisible(false);
        _normalDirPanel.setBorder(NeoGui.createTitledBorder(EXTENSION_OPTIONS));
        _normalDirPanel.setVisible(true);
        _methodLabel.setVisible(false);
        _preserveBlendsCheckBox.setVisible(false);
        _blendEdgesCheckBox.setVisible(false);
        _offsetLabel.setVisible(true);
        _offsetDistField.setVisible(true);
        _methodsCBX.setVisible(false);
        _overFlowLabel.setVisible(false);
        _growFaceCBX.setVisible(false);
        _targetFaceLabel.setVisible(false);
        _targetFaceSelectionPanel.setVisible(false);
    }

    private void setVisibleAdjacentFacesBehavior(boolean visible)
    {
        _adjFacesBehaviorPanel.setVisible(visible);
    }

    /**
     * The triad is told the new direction before the UI switch. _showAngular is set only for
     * ANGULAR, and with a reference axis the triad is hidden so only the angular widget remains.
     */
    private void changedDirectionOption(ExtendDirection directionOption)
    {
        _triadWidget.setExtendDirection(directionOption);
        _showAngular = false;
        switch (directionOption)
        {
            case NORMAL:
                updateUIForNormalDirection();
                break;

            case LINEAR:
                updateUIForLinearDirection();
                break;

            case ANGULAR:
                _showAngular = true;
                if (_dirOption == DirectionType.AXIS_TYPE_REFERENCE_AXIS)
                    _showTriad = false;
                updateUIForAngularDirection();
                break;

            case THICKEN:
                updateUIForThickenDirection();
                break;
        }

        _targetBody = null;

        // Adjacent Faces Behavior is available since v2 for linear and angular directions ExtSld features
        boolean adjFacesBehaviorVisible = true;
        // Visibility rule: NORMAL always shows the panel, THICKEN never does, and LINEAR or
        // ANGULAR show it only when the feature's creation version is at least
        // newFeatureCreationVersion. A version-1 feature, for example, hides it and prints a
        // warning to the simulation output.
        if (directionOption == ExtendDirection.LINEAR || directionOption == ExtendDirection.ANGULAR)
        {
            int featureCreationVersion = _feature.getConcreteFeatureCreationVersion();
            adjFacesBehaviorVisible = featureCreationVersion >= newFeatureCreationVersion;
            if (!adjFacesBehaviorVisible)
            {
                _feature.getModel().getSimulation().println("WARNING: " + ADJFACESBEHAVIOR + " is not available as this feature is created with old version");
            }
        }
        else if (directionOption == ExtendDirection.THICKEN)
        {
            adjFacesBehaviorVisible = false;
        }

        setVisibleAdjacentFacesBehavior(adjFacesBehaviorVisible);

        // Revalidate so the layout reflects the visibility changes above.
        revalidate();
    }

    /**
     * Swaps the offset row and the target-face row. The triad is shown only for BLIND, because it
     * drags the offset distance.
     */
    private void changedTargetOption(Offset targetOption)
    {
        switch (targetOption)
        {
            case BLIND:
                _showTriad = true;
                _targetFaceLabel.setVisible(false);
                _targetFaceSelectionPanel.setVisible(false);
                _offsetLabel.setVisible(true);
                _offsetDistField.setVisible(true);
                break;

            case UP_TO_FACE:
                _showTriad = false;
                _targetFaceLabel.setVisible(true);
                _targetFaceSelectionPanel.setVisible(true);
                _offsetLabel.setVisible(false);
                _offsetDistField.setVisible(false);
                break;
        }
    }

    /**
     * Writes the panel state onto the feature from getFeature(); nothing is written when that is
     * null.
     */
    @Override
    protected void updateFeature()
    {
        ExtendSolidFeature extendFacesFeature = (ExtendSolidFeature)getFeature();
        if (extendFacesFeature != null)
        {
            // The offset input is set silently on the parameter and then passed again through
            // setOffsetInput. The distance and angle below follow the same two-step pattern.
            extendFacesFeature.getOffset().setInput(_offsetDistField.getInputSilently());
            _feature.setOffsetInput(_offsetDistField.getInput());
            extendFacesFeature.setFaces(_selectedExtendFaces);
            extendFacesFeature.setCadFilters(_selectedCadFilters);

            // Target faces are written only for NORMAL with UP_TO_FACE; in every other case the
            // feature's existing target faces are left as they are.
            if ((_extDirOption == ExtendDirection.NORMAL) && (_offsetOption == Offset.UP_TO_FACE))
            {
                _targetFaces = extendFacesFeature.removeNullEntities(_targetFaces);
                extendFacesFeature.setTargetFaces(_targetFaces);
            }

            // The options are stored as ordinals, which the edit constructor turns back into enums
            // through values()[...], so the enum constant order must stay fixed.
            extendFacesFeature.setExtendDirection(_extDirOption.ordinal());
            extendFacesFeature.setOffsetFacesMethod(_offsetOption.ordinal());
            extendFacesFeature.setGrowFaceMethod(_growFaceOption.ordinal());
            extendFacesFeature.setBlendConvexEdges(_createBlend);
            extendFacesFeature.setMaintainAdjacentBlends(_preserveBlends);
            if ((_extDirOption == ExtendDirection.NORMAL) || (_extDirOption == ExtendDirection.THICKEN))
            {
                extendFacesFeature.getTolerance().setInput(_toleranceNormal.getInput());
            }
            else
            {
                extendFacesFeature.getTolerance().setInput(_toleranceLinear.getInput());
            }

            extendFacesFeature.setDirectionOption(_dirOption.ordinal());
            extendFacesFeature.setCoordinateSystemSourceOption(_coordSysOption.ordinal());
            // With a reference axis, LINEAR writes the reference distance and any other direction
            // writes the reference angle. With a specified axis, distance, imported coordinate
            // system, axis, position and angle are all written, and the reference system is set
            // only when it is the chosen source.
            if (_dirOption == DirectionType.AXIS_TYPE_REFERENCE_AXIS)
            {
                extendFacesFeature.setReferenceAxis(_refAxis);
                if (_extDirOption == ExtendDirection.LINEAR)
                {
                    extendFacesFeature.getLinearDirectionDistance().setInput(_refDistanceField.getInputSilently());
                    _feature.setLinearDirectionDistanceInput(_refDistanceField.getInput());
                }
                else
                {
                    extendFacesFeature.getAngle().setInput(_refAngleField.getInputSilently());
                    _feature.setAngleInput(_refAngleField.getInput());
                }
            }
            else
            {
                if (_coordSysOption == CoordSystem.COORD_SYSTEM_REF)
                {
                    extendFacesFeature.setReferenceCoordinateSystem(_refCsys);
                }
                extendFacesFeature.getLinearDirectionDistance().setInput(_distanceField.getInputSilently());
                _feature.setLinearDirectionDistanceInput(_distanceField.getInput());

                extendFacesFeature.setImportedCoordinateSystem(_coordSysItem);

                updateCoordinate(extendFacesFeature.getAxis(), _translateVectorField);
                updateCoordinate(extendFacesFeature.getPosition(), _positionVectorField);
                extendFacesFeature.getAngle().setInput(_angleField.getInputSilently());
                _feature.setAngleInput(_angleField.getInput());
            }
        }
    }

    /**
     * The superclass check runs first. The field checks are joined with &&, so the first invalid
     * field stops the chain. Each check also passes its result to setAcceptEnabled, so the last
     * check evaluated decides the Accept state.
     */
    @Override
    public boolean validateInput()
    {
        if (!super.validateInput())
        {
            return false;
        }

        if (validateTranslationInput() && validatePositionInput() && validateAngleInput() && validateDistanceInput() && validateRefAngleInput() && validateRefDistanceInput()
                && validateOffsetInput() && validateLinearToleranceInput() && validateNormalToleranceInput())
        {
            return true;
        }
        return false;
    }

    /**
     * Each validateXxxInput helper returns what setAcceptEnabled returns for that field's
     * validity. The field observers use this value to skip the preview when the entry is invalid.
     */
    private boolean validateTranslationInput()
    {
        return setAcceptEnabled(validateInputField(_translateVectorField));
    }

    private boolean validatePositionInput()
    {
        return setAcceptEnabled(validateInputField(_positionVectorField));
    }

    private boolean validateAngleInput()
    {
        return setAcceptEnabled(validateInputField(_angleField));
    }

    private boolean validateRefAngleInput()
    {
        return setAcceptEnabled(validateInputField(_refAngleField));
    }

    private boolean validateDistanceInput()
    {
        return setAcceptEnabled(validateInputField(_distanceField));
    }

    private boolean validateRefDistanceInput()
    {
        return setAcceptEnabled(validateInputField(_refDistanceField));
    }

    private boolean validateOffsetInput()
    {
        return setAcceptEnabled(validateInputField(_offsetDistField));
    }

    private boolean validateNormalToleranceInput()
    {
        return setAcceptEnabled(validateInputField(_toleranceNormal));
    }

    private boolean validateLinearToleranceInput()
    {
        return setAcceptEnabled(validateInputField(_toleranceLinear));
    }

    /**
     * Resets the triad, passing _showTriad as the visibility flag.
     */
    private void updateTriad()
    {
        _triadWidget.reset(_showTriad);
    }

    /**
     * Resets the angular widget, passing _showAngular as the visibility flag.
     */
    private void updateAngular()
    {
        _angularWidget.reset(_showAngular);
    }

    /**
     * While _showTriad is set, hands the triad the current reference geometry, options and
     * coordinate system, then picks the field it drives. NORMAL and THICKEN drive the offset with
     * no orientation handle. LINEAR drives the reference or specified distance along the direction
     * vector, with an orientation handle only for a specified axis. ANGULAR drives the angle about
     * the position and direction, with the handle. Otherwise the triad is hidden.
     */
    @Override
    protected void updateTriadDirection()
    {
        if (_triadWidget != null)
        {
            if (_showTriad)
            {
                _triadWidget.setReferenceAxisControl(_refAxis);
                _triadWidget.setReferenceCoordinateSystemControl(_refCsys);
                _triadWidget.setExtendDirection(_extDirOption);
                _triadWidget.setDirectionType(_dirOption);
                _triadWidget.setCoordSystem(_coordSysOption);
                _triadWidget.setCoordinateSystemControl(_coordSysItem);
                if ((_extDirOption == ExtendDirection.NORMAL) || (_extDirOption == ExtendDirection.THICKEN))
                {
                    _triadWidget.setDistanceControl(_offsetDistField);
                    _triadWidget.setOrientationWidgetVisible(false);
                }
                else
                {
                    if (_extDirOption == ExtendDirection.LINEAR)
                    {
                        DoubleVector axis = new DoubleVector(_translateVectorField.getDoubleVector());
                        _triadWidget.setAxisDirection(axis);
                        if (_dirOption == DirectionType.AXIS_TYPE_REFERENCE_AXIS)
                        {
                            _triadWidget.setDistanceControl(_refDistanceField);
                            _triadWidget.setOrientationWidgetVisible(false);
                        }
                        else
                        {
                            _triadWidget.setDistanceControl(_distanceField);
                            _triadWidget.setOrientationWidgetVisible(true);
                        }
                    }
                    else if (_extDirOption == ExtendDirection.ANGULAR)
                    {
                        DoubleVector axis = new DoubleVector(_translateVectorField.getDoubleVector());
                        _triadWidget.setAxisDirection(axis);
                        DoubleVector position = new DoubleVector(_positionVectorField.getDoubleVector());
                        _triadWidget.setAxisPosition(position);
                        if (_dirOption == DirectionType.AXIS_TYPE_REFERENCE_AXIS)
                        {
                            _triadWidget.setDistanceControl(_refAngleField);
                        }
                        else if (_dirOption == DirectionType.AXIS_TYPE_SPECIFIED)
                        {
                            _triadWidget.setDistanceControl(_angleField);
                        }
                        _triadWidget.setOrientationWidgetVisible(true);
                    }
                }
                updateTriad();
            }
            else
            {
                _triadWidget.show(false);
            }
        }
    }

    /**
     * While _showAngular is set, configures the angular widget like the triad and, for ANGULAR,
     * gives it the axis direction, position and the reference or specified angle field before
     * resetting it; otherwise it is hidden.
     */
    private void updateAngularDirection()
    {
        if (_angularWidget != null)
        {
            if (_showAngular)
            {
                _angularWidget.setReferenceAxisControl(_refAxis);
                _angularWidget.setReferenceCoordinateSystemControl(_refCsys);
                _angularWidget.setExtendDirection(_extDirOption);
                _angularWidget.setDirectionType(_dirOption);
                _angularWidget.setCoordSystem(_coordSysOption);
                _angularWidget.setCoordinateSystemControl(_coordSysItem);
                // The angular extension has no revolve distance.
                _angularWidget.setRevolveDistance(CadModelEnumerations.ExtrusionDistance.UNDEFINED);
                if (_extDirOption == ExtendDirection.ANGULAR)
                {
                    DoubleVector axis = new DoubleVector(_translateVectorField.getDoubleVector());
                    _angularWidget.setAxisDirection(axis);
                    DoubleVector position = new DoubleVector(_positionVectorField.getDoubleVector());
                    _angularWidget.setAxisPosition(position);
                    if (_dirOption == DirectionType.AXIS_TYPE_REFERENCE_AXIS)
                    {
                        _angularWidget.setDistanceControl(_refAngleField);
                    }
                    else if (_dirOption == DirectionType.AXIS_TYPE_SPECIFIED)
                    {
                        _angularWidget.setDistanceControl(_angleField);
                    }
                }
                updateAngular();
            }
            else
            {
                _angularWidget.show(false);
            }
        }
    }

    @Override
    public void onClose()
    {
        closeWidgets();
        super.onClose();
    }

    /**
     * Both widgets exist only after setScene has run, hence the null checks.
     */
    public final void closeWidgets()
    {
        if (_triadWidget != null)
        {
            _triadWidget.close(_scene);
        }
        if (_angularWidget != null)
        {
            _angularWidget.close(_scene);
        }
    }

    /**
     * closeWidgets runs before super.setScene, so the widgets are closed against the scene field
     * as it stands before the new scene is installed.
     */
    @Override
    public void setScene(Scene scene)
    {
        if (scene != null)
        {
            closeWidgets();
        }
        super.setScene(scene);

        if (scene != null)
        {
            // While stored options are pushed into the controls, the preview is held off and auto
            // preview is turned off; both are restored after everything is set, and one preview is
            // built.
            _isValueChangedProgramatically = true;
            _isPreviewReady = false;

            CadModelInteractor interactor = CadModelInteractor.get(scene);
            interactor.clearSelectionAndTree();

            boolean isActivePreview = _feature.getAutoPreview();
            _feature.setAutoPreview(false);

            Vector<Object> input = new Vector<Object>();
            input.addAll(_selectedExtendFaces);
            input.addAll(_selectedCadFilters);

            _offsetFacesPanel.setScene(scene);
            _targetFaceSelectionPanel.setScene(scene);
            _refAxisSelWidgetPanel.setScene(scene);
            _refCsysSelWidgetPanel.setScene(scene);
            _offsetFacesPanel.setObjects(input);

            // The triad is bound to the target panel, the feature, the scene and the offset field,
            // and the angular widget to the angle field. Both start from the first selected face.
            _triadWidget = new CreateGenericTriadWidget(this, _targetFaceSelectionPanel, _feature, _scene, _offsetDistField);
            _triadWidget.getTriadWidget();
            _triadWidget.setSelectedFace(getFirstSelectedFace());
            _triadWidget.setAxisPositionField(_positionVectorField);
            _triadWidget.setAxisDirectionField(_translateVectorField);
            _angularWidget = new CreateGenericAngularWidget(this, false, _targetFaceSelectionPanel, _feature, _scene, _angleField);
            _angularWidget.getAngularWidget();
            _angularWidget.setSelectedFace(getFirstSelectedFace());
            _directionTypeCBX.setSelectedIndex(_feature.getDirectionOption());
            _csysSourceCBX.setSelectedIndex(_feature.getCoordinateSystemSourceOption());
            // The branch follows _dirOption, the value kept by the direction-type combo listener.
            // For a specified axis, _refAxis is cleared so that updateFeature and the preview
            // receive null.
            if (_dirOption == DirectionType.AXIS_TYPE_REFERENCE_AXIS)
            {
                _refAxisPanel.setVisible(true);
                _vectorPanel.setVisible(false);
                Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>();
                refGeoms.add(_refAxis);
                _refAxisSelWidgetPanel.setObjects(refGeoms);
            }
            else
            {
                _refAxis = null;
                _vectorPanel.setVisible(true);
                _refAxisPanel.setVisible(false);
                if (_coordSysOption == CoordSystem.COORD_SYSTEM_REF)
                {
                    _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                    _coordSys.setVisible(false);
                    _refCsysSelWidgetPanel.setVisible(true);
                }
                else
                {
                    _coordSys.setVisible(true);
                    _refCsysSelWidgetPanel.setVisible(false);
                }
            }
            // The method index is set before the direction index, because the normal-direction UI
            // update reads the method combo's current item to derive _offsetOption.
            _methodsCBX.setSelectedIndex(_offsetOption.ordinal());
            _extDirectionCBX.setSelectedIndex(_extDirOption.ordinal());

            Vector<Object> targetFaces = new Vector<Object>();
            // Stored target faces are put back into the panel only for UP_TO_FACE, and only when
            // there are some.
            if (Offset.UP_TO_FACE == _offsetOption && !_targetFaces.isEmpty())
            {
                targetFaces.addAll(_targetFaces);
                _targetFaceSelectionPanel.setObjects(targetFaces);
            }

            _growFaceCBX.setSelectedIndex(_growFaceOption.ordinal());
            _blendEdgesCheckBox.setSelected(_createBlend);
            _preserveBlendsCheckBox.setSelected(_preserveBlends);

            revalidate(); // applies the previous setVisible(...) changes to the layout

            if (!getEditModeOnEntry())
            {
                _offsetFacesPanel.setFocus();
            }

            // The flag for programmatic changes is cleared last, so listeners fired by the restore
            // above still treat those changes as programmatic.
            _isPreviewReady = true;
            _feature.setAutoPreview(isActivePreview);
            updatePreview();

            _isValueChangedProgramatically = false;
        }
    }

    /**
     * Only the faces panel is handled here. Both vectors are rebuilt from the objects, sorted by
     * type; objects that are neither a Face nor a CadFilter are dropped.
     */
    @Override
    protected void updateInput(int panelId, Collection<Object> objects)
    {
        if (panelId == _offsetFacesPanel.getId())
        {
            _selectedExtendFaces.clear();
            _selectedCadFilters.clear();

            for (Object o : objects)
            {
                if (o instanceof Face)
                {
                    _selectedExtendFaces.addElement((Face)o);
                }
                if (o instanceof CadFilter)
                {
                    _selectedCadFilters.addElement((CadFilter)o);
                }
            }
        }
    }

    /**
     * Faces panel: the inputs are refreshed and both widgets are moved to the new first face.
     * Target panel: _targetFaces is rebuilt from its Face entities. Reference-axis panel: the axis
     * is kept only when exactly one ReferenceAxis is selected, so zero or two selections leave it
     * null. Reference-csys panel: the chosen system is taken. Accept and preview are refreshed in
     * every case.
     */
    @Override
    protected void updateFromWidgetPanel(int panelId)
    {
        super.updateFromWidgetPanel(panelId);
        if (panelId == _offsetFacesPanel.getId())
        {
            Vector<Object> selection = _offsetFacesPanel.getSelectedEntities();
            updateInput(panelId, selection);

            Face face = getFirstSelectedFace();
            _triadWidget.setSelectedFace(face);
            _angularWidget.setSelectedFace(face);
        }
        else if (panelId == _targetFaceSelectionPanel.getId())
        {
            Vector<Object> selection = _targetFaceSelectionPanel.getSelectedEntities();

            _targetFaces.clear();

            for (Object s : selection)
            {
                if (s instanceof Face)
                {
                    _targetFaces.addElement((Face)s);
                }
            }
        }

        if (null != _refAxisSelWidgetPanel && panelId == _refAxisSelWidgetPanel.getId())
        {
            _refAxis = null;

            if (_refAxisSelWidgetPanel.getSelectedEntities().size() == 1)
            {
                Object obj = _refAxisSelWidgetPanel.getSelectedEntities().toArray()[0];
                if (obj instanceof ReferenceAxis)
                {
                    _refAxis = (ReferenceAxis)obj;
                }
            }
        }
        else if (null != _refCsysSelWidgetPanel && panelId == _refCsysSelWidgetPanel.getId())
        {
            _refCsys = _refCsysSelWidgetPanel.getRefCsys();
        }
        updateAcceptState();
        updatePreview();
    }

    /**
     * Prefers the first directly selected face. Otherwise it visits every filter and keeps the
     * first result of the last filter that has any. With filters A (f1, f2), B (no results) and C
     * (g1), for example, it returns g1. With no input at all it returns null.
     */
    private Face getFirstSelectedFace()
    {
        Face face = null;
        if (!_selectedExtendFaces.isEmpty())
        {
            face = _selectedExtendFaces.firstElement();
        }
        else if (!_selectedCadFilters.isEmpty())
        {
            for (CadFilter filter : _selectedCadFilters)
            {
                Vector<TopologicalEntity> filterFaces = filter.getResults();
                Iterator iterator = filterFaces.iterator();
                if (iterator.hasNext())
                {
                    TopologicalEntity faceTopol = (TopologicalEntity)iterator.next();
                    face = (Face)faceTopol;
                }
            }
        }
        return face;
    }

    @Override
    public void updateAngularWidget()
    {
        updateAngularDirection();
    }

    @Override
    protected void disablePreview()
    {
        super.disablePreview();
        // Both widgets are dereferenced without checks, so preview toggling relies on setScene
        // having created them.
        _triadWidget.show(false);
        _angularWidget.show(false);
    }

    @Override
    protected void enablePreview()
    {
        super.enablePreview();
        // The triad is always shown again; the angular widget only while ANGULAR is active.
        _triadWidget.show(true);
        _triadWidget.updatePosition();
        if (_showAngular)
        {
            _angularWidget.show(true);
            _angularWidget.updatePosition();
        }
    }

    /**
     * Reconfigures both widgets for the current options, then resets each with its own visibility
     * flag.
     */
    @Override
    public void updateWidgets()
    {
        updateTriadDirection();
        updateAngularDirection();
        updateTriad();
        updateAngular();
    }

    /**
     * Accept is recomputed before every preview request; the overloads then default to updating
     * the triad and the sketch direction.
     */
    @Override
    protected boolean updatePreview()
    {
        updateAcceptState();
        return updatePreview(true);
    }

    @Override
    protected boolean updatePreview(boolean updateTriad)
    {
        return updatePreview(updateTriad, true);
    }

    /** update the preview */
    @Override
    protected boolean updatePreview(boolean updateTriad, boolean updateSketchDirection)
    {
        double tol = 0;
        double distance = 0;
        double offset = 0;
        double angle = 0;
        try
        {
            // Runs only with a feature, with readiness set and while isPreviewActive() is false; a
            // skipped update still returns true, and any exception below returns false.
            if ((_feature != null) && _isPreviewReady && !isPreviewActive())
            {
                // Both values are read only so that a failing read of either vector field throws
                // here and ends the update through the catch.
                new DoubleVector(_translateVectorField.getSILabValue());
                new DoubleVector(_positionVectorField.getSILabValue());

                // Tolerance comes from the linear field for LINEAR and ANGULAR and from the normal
                // field otherwise. Only the value matching the direction is read: offset for
                // NORMAL and THICKEN, distance for LINEAR and angle for ANGULAR, each from the
                // reference or specified field as _dirOption dictates.
                tol = ((_extDirOption != ExtendDirection.NORMAL) && (_extDirOption != ExtendDirection.THICKEN)) ? _toleranceLinear.getDoubleValue() : _toleranceNormal
                        .getDoubleValue();
                if (_extDirOption == ExtendDirection.NORMAL)
                {
                    offset = _offsetDistField.getDoubleValue();
                }
                else if (_extDirOption == ExtendDirection.LINEAR)
                {
                    if (_dirOption == DirectionType.AXIS_TYPE_REFERENCE_AXIS)
                    {
                        distance = _refDistanceField.getDoubleValue();
                    }
                    else
                    {
                        distance = _distanceField.getDoubleValue();
                    }
                }
                else if (_extDirOption == ExtendDirection.ANGULAR)
                {
                    if (_dirOption == DirectionType.AXIS_TYPE_REFERENCE_AXIS)
                    {
                        angle = _refAngleField.getDoubleValue();
                    }
                    else
                    {
                        angle = _angleField.getDoubleValue();
                    }
                }
                else if (_extDirOption == ExtendDirection.THICKEN)
                {
                    offset = _offsetDistField.getDoubleValue();
                }

                // Widgets are reconfigured only when asked to and when auto preview is on.
                if (updateTriad && _feature.getAutoPreview())
                {
                    updateTriadDirection();
                    updateAngularDirection();
                }

                // Each direction calls a different preview overload with only the inputs it uses;
                // when the feature has no preview object, nothing is rebuilt.
                ExtendSolidFeaturePreview preview = (ExtendSolidFeaturePreview)_feature.getPreview();
                if (preview != null)
                {
                    if (_extDirOption == ExtendDirection.NORMAL)
                    {
                        preview.updatePreview(_extDirOption.ordinal(), offset, tol, _selectedExtendFaces, _selectedCadFilters, _targetFaces, _offsetOption.ordinal(),
                                _growFaceOption.ordinal(), _createBlend, _preserveBlends);
                    }
                    else if (_extDirOption == ExtendDirection.LINEAR)
                    {
                        preview.updatePreview(_extDirOption.ordinal(), _selectedExtendFaces, _selectedCadFilters, _dirOption.ordinal(), _coordSysOption.ordinal(), _coordSysItem,
                                _refCsys, _translateVectorField.getDoubleVector(), _refAxis, distance, tol, _growFaceOption.ordinal(), _preserveBlends);
                    }
                    else if (_extDirOption == ExtendDirection.ANGULAR)
                    {
                        preview.updatePreview(_extDirOption.ordinal(), _selectedExtendFaces, _selectedCadFilters, _dirOption.ordinal(), _coordSysOption.ordinal(), _coordSysItem,
                                _refCsys, _translateVectorField.getDoubleVector(), _positionVectorField.getDoubleVector(), _refAxis, angle, tol, _growFaceOption.ordinal(),
                                _preserveBlends);
                    }
                    else if (_extDirOption == ExtendDirection.THICKEN)
                    {
                        preview.updatePreview(_extDirOption.ordinal(), offset, tol, _selectedExtendFaces, _selectedCadFilters, _growFaceOption.ordinal(), _preserveBlends);
                    }
                }
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Observes the axis direction and position fields. It rebuilds the preview only when no
     * preview is active and both vector fields validate, and each check also updates the Accept
     * state.
     */
    private class ChangedObserver implements Observer
    {
        @Override
        public void update(Observable obj, Object obj1)
        {
            if (!isPreviewActive() && validateTranslationInput() && validatePositionInput())
            {
                updatePreview();
            }
        }
    }
}
