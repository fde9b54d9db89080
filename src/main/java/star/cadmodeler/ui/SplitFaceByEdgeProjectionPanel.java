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
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.SplitFacesByEdgeProjection;
import star.cadmodeler.SplitFacesByEdgeProjectionPreview;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * This panel allows for editing of the split face feature the user creates.
 */

public class SplitFaceByEdgeProjectionPanel extends CreateFeaturePanel 
{
    @StarField("Split Faces")
    public  static final String Split_FACES = Localizer.getField("Split_FACES"); 

    @StarField("Edges For Split")
    public  static final String EDGES_FOR_SPLIT = Localizer.getField("EDGES_FOR_SPLIT");

    @StarField("Faces to Split")
    public  static final String FACES_TO_SPLIT = Localizer.getField("FACES_TO_SPLIT");

    @StarField("Max Projection Distance")
    public  static final String MAX_PROJECTION_DISTANCE = Localizer.getField("MAX_PROJECTION_DISTANCE");

    @StarField("Direction of Projection")
    public  static final String DIRECTION_BORDER_TITLE = Localizer.getField("DIRECTION_BORDER_TITLE");

    @StarField("Proximal")
    public  static final String PROXIMAL = Localizer.getField("PROXIMAL");

    @StarField("Specified")
    public static final String WITH_SPECIFIC_DIRECTION = Localizer.getField("WITH_SPECIFIC_DIRECTION");

    @StarField("Reference Axis")
    public static final String WITH_REF_AXIS = Localizer.getField("WITH_REF_AXIS");

    @StarField("Direction Type")
    public  static final String DIRECTION_TYPE = Localizer.getField("DIRECTION_TYPE");

    @StarField("Direction Vector")
    public  static final String DIRECTION_VECTOR = Localizer.getField("DIRECTION_VECTOR");

    @StarField("Coordinate System Source:")
    public  static final String COORD_SYSTEM_SOURCE = Localizer.getField("COORD_SYSTEM_SOURCE"); 

    @StarField("Imported")
    private static final String COORD_SYSTEM_IMPORTED = Localizer.getField("COORD_SYSTEM_IMPORTED"); 

    @StarField("Reference Coordinate System")
    private static final String COORD_SYSTEM_REF = Localizer.getField("COORD_SYSTEM_REF"); 

    @StarField("One Way")
    public static final String ONE_WAY = Localizer.getField("ONE_WAY");

    @StarField("Two Way")
    public static final String TWO_WAY = Localizer.getField("TWO_WAY");

    @StarField("Projection Options")
    public  static final String PROJECTION_OPTIONS = Localizer.getField("PROJECTION_OPTIONS");


    /**
     * The feature to be constructed
     */
    private SplitFacesByEdgeProjection _splitFacesFeature = null;

    /**
     *  Cad model
     */
    private CadModel _model = null;

    /**
     *  Selected faces. Used to hold the faces selected via the selection
     *  panel widget. 
     */
    private Vector<Face> _selectedFaces = new Vector<>();

    /**
     *  Selected edges. Used to hold the edges selected via the selection
     *  panel widget. 
     */
    private Vector<Edge> _selectedEdges = new Vector<>();

    /**
     *  Selected face cad filters. Used to hold the face cad filters selected 
     *  via the selection panel widget. 
     */
    private Vector<CadFilter> _selectedFaceCadFilters = new Vector<CadFilter>();

    /**
     *  Selected edge cad filters. Used to hold the edge cad filters 
     *  selected via the selection panel widget. 
     */
    private Vector<CadFilter> _selectedEdgeCadFilters = new Vector<CadFilter>();

    /**
     * The edge panel
     */
    private SelectionWidgetPanel _edgePanel = null;

    /**
     * The face panel
     */
    private SelectionWidgetPanel _facePanel = null;

    private JLabel _edgePanelLabel = null;
    private JLabel _facePanelLabel = null;

    /**
     *  The field panel to store & edit the max projection distance
     */
    private CadModelScalarQuantityFieldPanel _maxProjectionDistance = null;

    /**
     * The label beside the max projection distance field
     */
    private JLabel _maxProjectionDistanceLabel = null;

    /**
     *  The neo combo box to display and handle the direction options 
     *  (proximal; specified; reference axis);
     */
    private NeoComboBox<DirectionType> _directionOptions = null;
    private JLabel _directionOptionsLabel = null;

    /**
     *  The neo combo box to display and handle the  
     *  list of coordinate system choices.
     */
    private CadModelCoordinateSystemComboBox _coordSys = null;

    /**
     *  The coordinate system currently in use for this feature calculation.
     */
    private CoordinateSystem _coordSysItem = null;

    /**
     *  Direction fields for cartesian
     */
    private CadModelCoordinateFieldPanel _specifiedDirectionVectorField = null;

    /**
     *  Direction vector label
     */
    private JLabel _directionLabel = null;

    /**
     *  panel for the direction of projection options
     */
    private JPanel _directionPanel = null;

    /**
     *  The reference axis selection to be displayed/updated by
     *  the specified reference axis option
     */
    private ReferenceAxis _refAxis = null;

    /**
     *  The reference coordinate system selection to be displayed/updated by
     *  the specified reference coordinate system option
     */
    private ReferenceCoordinateSystem _refCsys = null;

    /**
     * The reference axis panel
     */
    private SelectionWidgetPanel _refAxisPanel = null;

    /**
     * The reference coordinate system panel
     */
    private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;

    /**
     *  The panel to hold the coordinate system source combo box, the coordinate
     *  system selections and the specified direction vector
     */
    private JPanel _csysPanel = null;

    /**
     *  The combo box to select the coordinate system source option.
     */
    private NeoComboBox<CsysSourceType> _csysSourceOptions = null;

    /**
     *  The neo combo box to display and handle the coordinate system 
     *  projection options (one way or two way);
     */
    private NeoComboBox<ProjectionType> _projectionOptions = null;
    private JLabel _projectionOptionsLabel = null;

    private JPanel _previewPanel = null;

    /**
     * The ordinal is the stored encoding: updateFeature writes dirType.ordinal() to the feature
     * and setDirectionOptionImpl reads it back with values()[option]. Reordering or inserting
     * constants changes the meaning of stored options; the combo box lists them in the same order.
     */
    public static enum DirectionType {
        Proximal(PROXIMAL),
        SpecifiedDir(WITH_SPECIFIC_DIRECTION),
        RefAxis(WITH_REF_AXIS);

        private final String _display;
        DirectionType(String display) {
            _display = display;
        }

        public String toString() {
            return _display;
        }
    }

    /**
     * Stored in the feature by ordinal (OneWay 0, TwoWay 1) and read back with values()[index];
     * keep the order fixed. A stored value outside 0..1 throws ArrayIndexOutOfBoundsException when
     * the panel is built.
     */
    public static enum ProjectionType {
        OneWay(ONE_WAY),
        TwoWay(TWO_WAY);

        private final String _display;
        ProjectionType(String display) {
            _display = display;
        }

        public String toString() {
            return _display;
        }
    }

    /**
     * Stored in the feature by ordinal (Imported 0, Reference 1) and read back with
     * values()[option]; keep the order fixed.
     */
    public static enum CsysSourceType {
        Imported(COORD_SYSTEM_IMPORTED),
        Reference(COORD_SYSTEM_REF);

        private final String _display;
        CsysSourceType(String display) {
            _display = display;
        }

        public String toString() {
            return _display;
        }
    }

    private ChangedObserver _changedObserver = new ChangedObserver();

    /**
     * True while the panel is setting its own widgets. updatePreview does nothing while it is set,
     * so combo boxes filled or selected in code do not each start a preview.
     */
    private boolean _isValueChangedProgramatically = false;

    
    /**
     * Constructor for creating a new projective split feature
     * 
     * @param model the model containing the feature to be created
     */
    public SplitFaceByEdgeProjectionPanel(CadModel model) {
        //create the projection feature and register it with the panel
        _splitFacesFeature = model.getFeatureManager().createSplitFacesByEdgeProjection();
        // Register the feature before makePanel, which reads _splitFacesFeature and the model for
        // its initial values.
        super.setFeature(_splitFacesFeature);
        _model = model;
        makePanel();
    }

    /**
     * Construct the edit panel for an existing projective split feature
     * 
     * @param splitFacesFeature the existing feature to be edited
     */
    public SplitFaceByEdgeProjectionPanel(SplitFacesByEdgeProjection splitFacesFeature) {
        // call the superclass to register the existing split feature
        super(splitFacesFeature);
        _splitFacesFeature = splitFacesFeature;
        // Seed the selections from the existing feature so setScene can load them into the
        // selection widgets.
        _selectedFaces.addAll(_splitFacesFeature.getSplitFaces());
        _selectedEdges.addAll(_splitFacesFeature.getProjectionEdges());
        _selectedFaceCadFilters.addAll(_splitFacesFeature.getSplitFacesFilters());
        _selectedEdgeCadFilters.addAll(_splitFacesFeature.getProjectedEdgesFilters());
        _model = _splitFacesFeature.getModel();
        makePanel();
    } 

    /**
     * Construct the edit panel for a create project split feature with preselected faces and edges
     * 
     * @param faces  selected faces
     * @param edges selected edges
     * @param scene the scene related to the selection
     */
    public SplitFaceByEdgeProjectionPanel(Vector<Face> faces, Vector<Edge> edges, Scene scene) {
        // Exactly one feature is created on each path: from the faces' model if there are faces,
        // else from the edges' model, else from the scene's feature manager. When both are given,
        // the edges' model is not consulted.
        if (faces != null && !faces.isEmpty()) {
            _model = faces.firstElement().getModel();
            _splitFacesFeature = _model.getFeatureManager().createSplitFacesByEdgeProjection();
            _selectedFaces.addAll(faces);
        }
        if (edges != null && !edges.isEmpty()) {
            if (_model == null) {
                _model = edges.firstElement().getModel();
                _splitFacesFeature = _model.getFeatureManager().createSplitFacesByEdgeProjection();
            }
            _selectedEdges.addAll(edges);
        }
        if (_selectedFaces.isEmpty() && _selectedEdges.isEmpty()) {
            FeatureManager fm = getFeatureManager(scene);
            _model = fm.getModel();
            _splitFacesFeature = _model.getFeatureManager().createSplitFacesByEdgeProjection();
        }
        super.setFeature(_splitFacesFeature);
        makePanel();
    }

    /** 
     * Construct the edit panel for a create project split feature with preselected cadfilters
     * 
     * @param filters selected cadfilters
     */
    public SplitFaceByEdgeProjectionPanel(Vector<CadFilter> filters) {
        // The list must not be empty: firstElement throws NoSuchElementException. The model comes
        // from the first filter only.
        _model = filters.firstElement().getFilterManager().getModel();
        _splitFacesFeature = _model.getFeatureManager().createSplitFacesByEdgeProjection();
        // Filters with a result type other than 1 or 2 are dropped without notice.
        for (CadFilter fl : filters) {
            // result type 1: edges, 2: faces
            if (fl.getResultType() == 1) {
                _selectedEdgeCadFilters.add(fl);
            } else if (fl.getResultType() == 2) {
                _selectedFaceCadFilters.add(fl);
            }
        }
        super.setFeature(_splitFacesFeature);
        makePanel();
    }


    /**
     * {@inheritDoc}
     */
    protected boolean makeSceneTransparent() {
        return true;
    }

    /**
     *  Add direction options action listener 
     */
    private void addDirectionOptionActionListner() {
        _directionOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (_directionOptions.getSelectedItem() == DirectionType.Proximal) {
                    _refAxisPanel.setVisible(false);
                    _csysPanel.setVisible(false);

                    // Proximal always uses the first projection option (OneWay) and hides the
                    // choice; only Proximal shows the max projection distance.
                    _projectionOptions.setSelectedIndex(0);

                    _projectionOptionsLabel.setEnabled(false);
                    _projectionOptionsLabel.setVisible(false);

                    _projectionOptions.setEnabled(false);
                    _projectionOptions.setVisible(false);

                    _maxProjectionDistance.setEnabled(true);
                    _maxProjectionDistance.setVisible(true);

                    _maxProjectionDistanceLabel.setEnabled(true);
                    _maxProjectionDistanceLabel.setVisible(true);

                } else if (_directionOptions.getSelectedItem() == DirectionType.RefAxis) {
                    _refAxisPanel.setVisible(true);
                    // While editing on entry, focus is left alone so the stored state loads
                    // without moving focus.
                    if (!getEditModeOnEntry()) {
                        _refAxisPanel.setFocus();
                    }
                    _csysPanel.setVisible(false);

                    _maxProjectionDistance.setEnabled(false);
                    _maxProjectionDistance.setVisible(false);

                    _maxProjectionDistanceLabel.setEnabled(false);
                    _maxProjectionDistanceLabel.setVisible(false);

                    _projectionOptionsLabel.setEnabled(true);
                    _projectionOptionsLabel.setVisible(true);

                    _projectionOptions.setEnabled(true);
                    _projectionOptions.setVisible(true);

                } else if (_directionOptions.getSelectedItem() == DirectionType.SpecifiedDir) {
                    _refAxisPanel.setVisible(false);
                    _csysPanel.setVisible(true);

                    // Re-selects the feature's stored source option, which fires the source
                    // listener and refreshes the coordinate system and direction labels.
                    setCoordinateSystemOptionImpl();
                    if (!getEditModeOnEntry()) {
                        _facePanel.setFocus();
                    }
                    
                    _maxProjectionDistance.setEnabled(false);
                    _maxProjectionDistance.setVisible(false);

                    _maxProjectionDistanceLabel.setEnabled(false);
                    _maxProjectionDistanceLabel.setVisible(false);

                    _projectionOptionsLabel.setEnabled(true);
                    _projectionOptionsLabel.setVisible(true);

                    _projectionOptions.setEnabled(true);
                    _projectionOptions.setVisible(true);
                }
                if (!getEditModeOnEntry()) {
                    _facePanel.setFocus();
                }
                updatePreview();
            }
        }); 
    }

    /**
     *  Add coordinate system source option action listener 
     */
    private void addCoordSysSourceOptionListner() {
        _csysSourceOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hold the preview off while the widgets and _coordSysItem change, so
                // coordinateSystemChanged cannot preview a half-updated state. The finally block
                // restores the flag even if it throws, and one preview follows.
                _isPreviewReady = false;
                try {
                    if (_csysSourceOptions.getSelectedItem() == CsysSourceType.Reference) {
                        _coordSys.setVisible(false);
                        _refCsysSelWidgetPanel.setVisible(true);
                        if (!getEditModeOnEntry()) {
                            _refCsysSelWidgetPanel.setFocus();
                        }
                        // Take the feature's reference coordinate system only if none has been
                        // chosen yet, so switching sources back and forth keeps the user's choice.
                        if (_refCsys == null) {
                            _refCsys = _splitFacesFeature.getReferenceCoordinateSystem();
                        }
                        _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                    } else {
                        _coordSys.setVisible(true);
                        _refCsysSelWidgetPanel.setVisible(false);
                        if (!getEditModeOnEntry()) {
                            _facePanel.setFocus();
                        }
                    }
                    coordinateSystemChanged();
                } finally {
                    _isPreviewReady = true;
                }
                updatePreview();
            }
        });
    }

    /**
     * Add projection option (one way; two way) selection listener
     */
    private void addProjectionOptionListner() {
        _projectionOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePreview();
            }
        });
    }

    /**
     * Add coordinate system selection listener
     */
    private void addCoordSysListner() {
        _coordSys.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same guard as the source listener: no preview until the new coordinate system
                // and labels are in place.
                _isPreviewReady = false;
                try {
                    coordinateSystemChanged();
                } finally {
                    _isPreviewReady = true;
                }
                updatePreview();
            }
        });

    }

    /**
     * Set the attributes of the panel
     */
    protected void makePanel() {
        // Both flags suppress previews while widgets are built and given their initial values.
        _isValueChangedProgramatically = true;
        _isPreviewReady = false;

        try {
            //Set the title of the panel
            setTitle(Split_FACES);

            _previewPanel = getPreviewPanel();

            // Create a vector of the UI and Rep classes that the selection 
            // panel will be registered to listen for
            Vector<Class<? extends Object>> faceClasses = 
                                        new Vector<Class<? extends Object>>();
            faceClasses.addElement(Face.class);
            faceClasses.addElement(CadFilter.class);

            // Create the the face selection panel which controls the entities
            _facePanel = new SelectionWidgetPanel<>(faceClasses, this, Color.red, FACES_TO_SPLIT);

            // Create a vector of the UI and Rep classes that the selection 
            // panel will be registered to listen for
            Vector<Class<? extends Object>> edgeClasses = 
                                            new Vector<Class<? extends Object>>();
            edgeClasses.addElement(Edge.class);
            edgeClasses.addElement(CadFilter.class);

            // Create the the edge selection panel which controls the entities
            _edgePanel = new SelectionWidgetPanel<>(edgeClasses, this, Color.blue, EDGES_FOR_SPLIT);

            _edgePanelLabel  = new JLabel(EDGES_FOR_SPLIT);
            _facePanelLabel = new JLabel(FACES_TO_SPLIT);

            // Retrieve the referenced axis of the feature
            if (_refAxis == null) {
                _refAxis = _splitFacesFeature.getReferenceAxis();
            }

            // Retrieve the referenced coordinate system of the feature
            if (_refCsys == null) {
                _refCsys = _splitFacesFeature.getReferenceCoordinateSystem();
            }

            // Retrieve the imported coordinate system of the feature
            if(_coordSysItem == null){
                _coordSysItem = _splitFacesFeature.getImportedCoordinateSystem();
            }

            // Get the distance of the feature
            _maxProjectionDistance = new CadModelScalarQuantityFieldPanel(_splitFacesFeature.getMaxProjectionDistance(),_splitFacesFeature.getModel());
            _maxProjectionDistanceLabel = new JLabel(MAX_PROJECTION_DISTANCE);

            // Get the direction option of the feature
            _directionOptions = new NeoComboBox<DirectionType>();
            _directionOptions.addItem(DirectionType.Proximal);
            _directionOptions.addItem(DirectionType.SpecifiedDir);
            _directionOptions.addItem(DirectionType.RefAxis);
            _directionOptionsLabel = new JLabel(DIRECTION_TYPE);

            // Retrieve the specified direction coordinate of the feature 
            Simulation sim = _splitFacesFeature.getModel().getSimulation();
            CadModelCoordinate directionAxis = _splitFacesFeature.getDirectionAxis();
            // If the stored direction cannot be loaded into the field, its invalid design
            // parameter is deleted and construction is retried once. A second failure propagates
            // out of the constructor.
            try{
                _specifiedDirectionVectorField = new CadModelCoordinateFieldPanel(sim, _coordSysItem, directionAxis, _splitFacesFeature.getModel());
            } catch(Exception e){
                directionAxis.deleteInvalidDesignParameter();
                _specifiedDirectionVectorField = new CadModelCoordinateFieldPanel(sim, _coordSysItem, directionAxis, _splitFacesFeature.getModel());
            }
            _specifiedDirectionVectorField.getValueChangedObservable().addObserver(_changedObserver);
            // The axis labels depend on the coordinate system, so coordinateSystemChanged rebuilds
            // this text.
            _directionLabel = new JLabel(String.format("%s (%s):", DIRECTION_VECTOR, _specifiedDirectionVectorField.getLabels()));

            // The reference geometries to be referenced
            Vector<Class<? extends ClientServerObject>> refAxisClasses = new Vector<Class<? extends ClientServerObject>>();
            refAxisClasses.addElement(ReferenceAxis.class);

            // The referenced axis selection widget
            _refAxisPanel = new SelectionWidgetPanel<>(refAxisClasses, this, Color.CYAN, WITH_REF_AXIS);
            // Only one reference axis can be chosen; updateFromWidgetPanel also accepts only a
            // single selected entity.
            _refAxisPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

            // Get the coordinate system source option ("Imported" or "Reference")
            _csysSourceOptions = new NeoComboBox<CsysSourceType>();
            _csysSourceOptions.addItem(CsysSourceType.Imported);
            _csysSourceOptions.addItem(CsysSourceType.Reference);

            _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.RED, COORD_SYSTEM_REF);

            _coordSys =  new CadModelCoordinateSystemComboBox(_model);
            _coordSys.setEnabled(true);

            _csysPanel = NeoGui.createVerticalPanel(6);
            _csysPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
            _csysPanel.add(_csysSourceOptions);
            _csysPanel.add(_refCsysSelWidgetPanel);
            _csysPanel.add(_coordSys);
            _csysPanel.add(_directionLabel);
            _csysPanel.add(_specifiedDirectionVectorField);

            _directionPanel = NeoGui.createVerticalPanel(6);
            _directionPanel.setBorder(NeoGui.createTitledBorder(DIRECTION_BORDER_TITLE));      

            List<List<? extends Component>> dirComponents = new ArrayList<>();
            dirComponents.add(Arrays.asList( new JComponent[] {_directionOptionsLabel, _directionOptions}));
            dirComponents.add(Arrays.asList( new JComponent[] {new JLabel(), _refAxisPanel}));
            dirComponents.add(Arrays.asList( new JComponent[] {new JLabel(), _csysPanel}));

            _directionPanel.add(NeoGui.createGroupLayoutPanel(dirComponents,6));

            _projectionOptions = new NeoComboBox<ProjectionType>();
            _projectionOptions.addItem(ProjectionType.OneWay);
            _projectionOptions.addItem(ProjectionType.TwoWay);
            // Initial selections are made before the listeners are added (below), so they do not
            // trigger handlers or previews.
            _projectionOptions.setSelectedItem(ProjectionType.values()[_splitFacesFeature.getProjectionOption()]);
            _projectionOptionsLabel = new JLabel(PROJECTION_OPTIONS);

            // Set the display to show the current selected CAD model coordinate system.
            _coordSys.setSelectedCoordinateSystem(_splitFacesFeature.getImportedCoordinateSystem());

            // Add listeners
            addCoordSysListner();
            addDirectionOptionActionListner();
            addCoordSysSourceOptionListner();
            addProjectionOptionListner();
            
            // Preview only for a valid distance. validateDistanceInput also enables or disables
            // the accept button.
            _maxProjectionDistance.getValueChangedObservable().addObserver(new NeoObserver() {
                public void update(NeoSubject subject, Object arg) {
                    if (validateDistanceInput()) {
                        updatePreview();
                    }
                }
            });

            List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
            components.add(Arrays.asList( new JComponent[] {_facePanelLabel, _facePanel}));
            components.add(Arrays.asList( new JComponent[] {_edgePanelLabel, _edgePanel}));
            components.add(Arrays.asList( new JPanel[] {_directionPanel}));
            components.add(Arrays.asList( new JComponent[] {_projectionOptionsLabel, _projectionOptions}));
            components.add(Arrays.asList( new JComponent[] {_maxProjectionDistanceLabel, _maxProjectionDistance}));

            add(NeoGui.createGroupLayoutPanel(components, 2));
            add(NeoGui.unrelatedVerticalStrut());
            add(_previewPanel);
        } finally {
            /*
             * Due to the above method's complexity and multiple path of
             * executions. Use try..finally to make sure that the
             * _isValueChangedProgramatically is fall back to false.
             */
            _isValueChangedProgramatically = false;
        }
    }

    /**
     *  Invoked when a feature creation button is pressed for this type of
     *  feature.  Updates the feature's input and/or options.
     */
    protected void updateFeature() {
        // Set the split faces and split edges of the feature
        _splitFacesFeature.setSplitFaces(_selectedFaces);
        _splitFacesFeature.setProjectionEdges(_selectedEdges);
        _splitFacesFeature.setSplitFacesFilters(_selectedFaceCadFilters);
        _splitFacesFeature.setProjectedEdgesFilters(_selectedEdgeCadFilters);

        // Set distance of the feature
        _splitFacesFeature.getMaxProjectionDistance().setInput(_maxProjectionDistance.getInput());

        // Set the direction option of the feature
        DirectionType dirType = (DirectionType) _directionOptions.getSelectedItem();

        _splitFacesFeature.setDirectionOption(dirType.ordinal());

        // Update the reference axis of the feature
        if (dirType == DirectionType.RefAxis) {
            _splitFacesFeature.setReferenceAxis(_refAxis);
        }

        // Set projection option of the feature
        ProjectionType projType = (ProjectionType) _projectionOptions.getSelectedItem();
        _splitFacesFeature.setProjectionOption(projType.ordinal());

        // Set coordinate system option of the feature
        CsysSourceType sourceType = (CsysSourceType) _csysSourceOptions.getSelectedItem();
        _splitFacesFeature.setCoordinateSystemOption(sourceType.ordinal());

        // The reference coordinate system is written only for the Reference source.
        if (sourceType == CsysSourceType.Reference) {
            _splitFacesFeature.setReferenceCoordinateSystem(_refCsys);
        }

        // Always written. When the source is Reference, coordinateSystemChanged has set this to
        // the lab coordinate system, not the combo selection.
        _splitFacesFeature.setImportedCoordinateSystem(_coordSysItem);

        updateCoordinate(_splitFacesFeature.getDirectionAxis(), _specifiedDirectionVectorField);
    }

    /**
     *  This method is called whenever a coordinate item is chosen from the coordinate frame combo box.
     */
    public void coordinateSystemChanged(){
        // Imported uses the combo box choice; any other source expresses the direction in the lab
        // coordinate system.
        _coordSysItem = (CoordinateSystem) _coordSys.getSelectedItem();

        if(_csysSourceOptions.getSelectedItem() != CsysSourceType.Imported){
            _coordSysItem = _model.getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
        }

        // The direction field must follow the coordinate system before its labels are read on the
        // next line.
        _specifiedDirectionVectorField.resetCoordinateSystem(_coordSysItem);

        _directionLabel.setText(String.format("%s (%s):", DIRECTION_VECTOR, _specifiedDirectionVectorField.getLabels()));
    }

    /**
     * Observer for the direction vector field. Validates the direction input and
     * updates the preview when it is valid and no preview is active.
     */
    private class ChangedObserver implements Observer {
        public void update(Observable observable, Object arg) {
            boolean isPreviewActive = SplitFaceByEdgeProjectionPanel.this.isPreviewActive(); 
            if ( !isPreviewActive && SplitFaceByEdgeProjectionPanel.this.validateDirectionInput() ) {
                SplitFaceByEdgeProjectionPanel.this.updatePreview();
            }
        }

    }

    public void setScene(Scene s) {
        super.setScene(s);

        if (s != null) {

            //update the panel
            _edgePanel.setScene(s);
            _facePanel.setScene(s);
            _refAxisPanel.setScene(s);
            _refCsysSelWidgetPanel.setScene(s);
            // Selecting the stored options below fires the combo listeners; this flag keeps them
            // from previewing until all state is loaded.
            _isValueChangedProgramatically = true;

            // set the direction option of the feature created be the panel
            setDirectionOptionImpl();

            // set the coordinate system source option of the feature created be the panel
            setCoordinateSystemOptionImpl();

            // set the edges input of the feature created by the panel
            Vector<Object> edgeInput = new Vector<Object>();
            // Concrete entities and filters share one selection widget, so both are loaded
            // together.
            edgeInput.addAll(_selectedEdges);
            edgeInput.addAll(_selectedEdgeCadFilters);
            _edgePanel.setObjects(edgeInput);

            // set the faces input of the feature created by the panel
            Vector<Object> faceInput = new Vector<Object>();
            faceInput.addAll(_selectedFaces);
            faceInput.addAll(_selectedFaceCadFilters);
            _facePanel.setObjects(faceInput);

            if (!getEditModeOnEntry()) {
                _facePanel.setFocus();
            }

            // This layout runs after the option combos are set, so it overrides what their
            // listeners showed.
            if (_directionOptions.getSelectedItem() == DirectionType.RefAxis) {
                _csysPanel.setVisible(false);
                Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>();
                refGeoms.add(_refAxis);
                _refAxisPanel.setObjects(refGeoms);
            } else if (_directionOptions.getSelectedItem() == DirectionType.SpecifiedDir) {

                _csysPanel.setVisible(true);
                // Clear any axis from a previous RefAxis choice so the preview does not receive
                // it.
                _refAxis = null;

                if (_csysSourceOptions.getSelectedItem() == CsysSourceType.Reference) {
                    _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                    _coordSys.setVisible(false);
                    _refCsysSelWidgetPanel.setVisible(true);
                } else {
                    _coordSys.setVisible(true);
                    _refCsysSelWidgetPanel.setVisible(false);
                }

            } else {
                _refAxis = null;
                _csysPanel.setVisible(false);

            }

            // Deferred to the event thread. Any exception, for example from a scene without a
            // widget control, is ignored and the button keeps its state.
            EdtUtils.invokeLater( new Runnable() {
                public void run(){
                    try{
                        // Accept is enabled only when at least one face or face filter and at
                        // least one edge or edge filter are selected.
                        int entitiesInFaceSelection = _selectedFaces.size() + _selectedFaceCadFilters.size();
                        int entitiesInEdgeSelection = _selectedEdges.size() + _selectedEdgeCadFilters.size();
                        if (entitiesInFaceSelection != 0 && entitiesInEdgeSelection != 0) {
                            getScene().getSceneWidgetControl().setAcceptEnabled(true);
                        } else {
                            getScene().getSceneWidgetControl().setAcceptEnabled(false);
                        }
                    } catch (Exception e){//do nothing
                    }
                }
            });

            // From now on listener-driven changes move focus; the edit-on-entry state applies only
            // to this first load.
            setEditModeOnEntry(false);
            _isValueChangedProgramatically = false;

            // One preview after all programmatic changes, now that the flag is cleared.
            updatePreview();
        }
    }

    /**
     *  Sets the state of the combo box to the direction option.
     */
    private void setDirectionOptionImpl() {
        int option = _splitFacesFeature.getDirectionOption();
        // A stored option outside 0..2 throws ArrayIndexOutOfBoundsException.
        DirectionType dirType = DirectionType.values()[option];
        _directionOptions.setSelectedItem(dirType);
    }

    /**
     *  Sets the state of the combo box to the coordinate system option.
     */
    private void setCoordinateSystemOptionImpl() {
        int option = _splitFacesFeature.getCoordinateSystemOption();
        CsysSourceType sorceType = CsysSourceType.values()[option];
        _csysSourceOptions.setSelectedItem(sorceType);
    }

    /**
     * Return true if the current panel inputs are valid
     */
    public boolean validateInput() {

        // The checks short-circuit: the distance is not validated, and the accept state not
        // updated by it, when the direction fails.
        if (!validateDirectionInput()) {
            return false;
        }

        if (!validateDistanceInput()) {
            return false;
        }

        return true;
    }

    /**
     *  Validate the input of the specified distance fields
     *  
     *  @return true if the input is valid, false otherwise.
     */
    private boolean validateDistanceInput() {
        // Sets the accept button from the validation result and returns that same result.
        return setAcceptEnabled(validateInputField(_maxProjectionDistance));
    }

    /**
     *  Validate the input of the specified direction fields
     *  
     *  @return true if the input is valid, false otherwise.
     */
    private boolean validateDirectionInput() {
        return setAcceptEnabled(validateInputField(_specifiedDirectionVectorField));
    }

    /**
     * Update the preview shapes
     * 
     * @return <p>True if the preview was created successfully or False if an 
     * exception occurs.</p>
     */
    protected boolean updatePreview() {
        // Returns true even when the gates below skip the preview; false only if the base call
        // fails or building the preview throws.
        if (super.updatePreview()) {
            Feature feature = getFeature();
            try {
                // Get the projection feature
                if (feature != null && !_isValueChangedProgramatically && _isPreviewReady && !isPreviewActive()) {

                    SplitFacesByEdgeProjectionPreview preview = (SplitFacesByEdgeProjectionPreview) feature.getPreview();

                    // Update the preview of the feature 
                    if (preview != null) {

                        DirectionType dirType = (DirectionType) _directionOptions.getSelectedItem();
                        ProjectionType projType = (ProjectionType) _projectionOptions.getSelectedItem();
                        CsysSourceType sourceType = (CsysSourceType) _csysSourceOptions.getSelectedItem();

                        // The preview reads the panel state, not the feature, so it works before
                        // updateFeature has run.
                        preview.updatePreview(_selectedFaces, _selectedFaceCadFilters, _selectedEdges, _selectedEdgeCadFilters,
                                                   dirType.ordinal(), sourceType.ordinal(), projType.ordinal(), _coordSysItem, 
                                                   _specifiedDirectionVectorField.getDoubleVector(), _refAxis, _refCsys,
                                                   _maxProjectionDistance.getDoubleValue());
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }    
        return false;
    }

    /**
     * Updates the selected objects based on the selection in the selection panel
     * 
     * @param panelId the id of the panel that was updated
     */
    protected void updateFromWidgetPanel(int panelId) {

        // The id selects which widget changed; null checks cover calls made before makePanel has
        // created the widgets.
        if ((null != _edgePanel) && (panelId == _edgePanel.getId())) {
            // Reset the selected edges to empty and add in the new selection
            _selectedEdges.clear();
            _selectedEdgeCadFilters.clear();
            Vector<Localizable> selection = _edgePanel.getSelectedEntities();
            for (Localizable s : selection) {
                if (s instanceof Edge) {
                    _selectedEdges.addElement((Edge)s);
                } else if (s instanceof CadFilter) {
                    _selectedEdgeCadFilters.addElement((CadFilter)s);
                }
            }
        } else if ((null != _facePanel) && (panelId == _facePanel.getId())) {
            // Reset the selected faces to empty and add in the new selection
            _selectedFaces.clear();
            _selectedFaceCadFilters.clear();
            Vector<Object> selection = _facePanel.getSelectedEntities();
            for (Object s : selection) {
                if (s instanceof Face) {
                    _selectedFaces.addElement((Face)s);
                } else if (s instanceof CadFilter) {
                    _selectedFaceCadFilters.addElement((CadFilter)s);
                }
            }
        } else if ((null != _refAxisPanel) && (panelId == _refAxisPanel.getId())) {
            // Reset the selected reference axis to empty and add in the new selection
            _refAxis = null;
            if (_refAxisPanel.getSelectedEntities().size() == 1) {
                Object obj = _refAxisPanel.getSelectedEntities().toArray()[0];
                if (obj instanceof ReferenceAxis) {
                    _refAxis = (ReferenceAxis)obj;
                }
            }
        } else if ((null != _refCsysSelWidgetPanel) && (panelId == _refCsysSelWidgetPanel.getId())) {
            // Take the reference coordinate system from the selection panel
            _refCsys = _refCsysSelWidgetPanel.getRefCsys();
        }
        
        // Same accept rule as setScene: both the face side and the edge side need at least one
        // entity.
        int entitiesInFaceSelection = _selectedFaces.size() + _selectedFaceCadFilters.size();
        int entitiesInEdgeSelection = _selectedEdges.size() + _selectedEdgeCadFilters.size();
        if (entitiesInFaceSelection != 0 && entitiesInEdgeSelection != 0) {
            getScene().getSceneWidgetControl().setAcceptEnabled(true);
        } else {
            getScene().getSceneWidgetControl().setAcceptEnabled(false);
        }

        // && binds tighter than ||, so each null check pairs with its own id test. Updates from
        // any other panel id do not preview.
        if ((null != _refAxisPanel) && (panelId == _refAxisPanel.getId()) ||
                (null != _refCsysSelWidgetPanel) && (panelId == _refCsysSelWidgetPanel.getId()) ||
                (null != _edgePanel) && (panelId == _edgePanel.getId()) ||
                (null != _facePanel) && (panelId == _facePanel.getId())) {
            updatePreview();
        }
    }
}
