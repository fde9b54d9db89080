/*
 * Builds and drives the Swing editor for a body circular pattern feature. Seed bodies and
 * interacting bodies are picked in selection widget panels. The rotation axis comes either from a
 * direction and position typed in a chosen coordinate system or from a picked reference axis, and
 * scalar fields hold the angular increment, instance count, layer count and layer spacing. The
 * pattern must be set, through the feature constructor or setPattern, before makePanel creates the
 * controls and wires listeners that validate input and refresh a live preview. setScene restores
 * the saved combo choices, and updateFeature writes everything back to the feature.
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
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyCircularPattern;
import star.cadmodeler.BodyCircularPatternPreview;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Adds the pattern-specific controls to the base seed-body selection panel. While controls are
 * built or restored by code, the flags _isPreviewReady and _isValueChangedProgramatically are set
 * so that listener callbacks fired then do not push a preview.
 */
public class CreateBodyCircularPatternPanel extends BodiesFeatureSelectionWidgetPanel 
{
    @StarField(value = "Angular Increment")
    public static final String ANGLE = Localizer.getField("ANGLE");
    @StarField(value = "Axis Direction")
    public static final String DIRECTION = Localizer.getField("DIRECTION");
    @StarField(value = "Axis Position")
    public static final String POSITION = Localizer.getField("POSITION");
    @StarField(value = "Coordinate System Source:")
    private static final String COORD_SYSTEM_SOURCE = Localizer.getField("COORD_SYSTEM_SOURCE");
    @StarField(value = "Reference Coordinate System") 
    private static final String COORD_SYSTEM_REF = Localizer.getField("COORD_SYSTEM_REF");
    @StarField(value = "Circular Pattern") 
    private static final String CIRCULAR_PATTERN = Localizer.getField("CIRCULAR_PATTERN");
    @StarField(value = "Imported") 
    private static final String COORD_SYSTEM_IMPORTED = Localizer.getField("COORD_SYSTEM_IMPORTED");
    
    @StarField(value = "Number of Instances")
    public static final String NUMBER_INSTANCES = Localizer.getField("NUMBER_INSTANCES");
    @StarField(value = "Number of Layers")
    public static final String NUMBER_LAYERS = Localizer.getField("NUMBER_LAYERS");
    @StarField(value = "Layer Spacing")
    public static final String LAYER_DISTANCE = Localizer.getField("LAYER_DISTANCE");
    @StarField(value = "Instance Body")
    public static final String INSTANCE_BODY = Localizer.getField("INSTANCE_BODY");
    @StarField(value = "Skip")
    public static final String SKIP = Localizer.getField("SKIP");
    @StarField(value = "Invalid Number of Instances.\nPlease enter the positive interger value.")
    public static final String INSTANCE_NUM_ERROR = Localizer.getField("INSTANCE_NUM_ERROR");
    @StarField(value = "Invalid Number of Layers.\nPlease enter a positive integer value.")
    public static final String LAYER_NUM_ERROR = Localizer.getField("LAYER_NUM_ERROR");
    /**
     * Entry formats for the instance combo. BODY_FORMAT names an instance in the first layer by
     * its 1-based instance number. BODY_FORMAT2 adds the 1-based layer, giving entries such as
     * Body (3x2).
     */
    @StarField(value = "Body (%1$d)")
    private static final String BODY_FORMAT = Localizer.getField("BODY_FORMAT");
    @StarField(value = "Body (%1$dx%2$d)")
    private static final String BODY_FORMAT2 = Localizer.getField("BODY_FORMAT2");
    /**
     * The combo boxes are filled with these same String objects, and the listeners compare
     * selected items against them with ==, so a combo must hold the constants themselves.
     */
    @StarField(value = "Specified")
    public static final String DISTRIBUTION_SPECIFIED = Localizer.getField("DISTRIBUTION_SPECIFIED");
    @StarField(value = "Even")
    public static final String DISTRIBUTION_EVEN = Localizer.getField("DISTRIBUTION_EVEN");  
    @StarField(value = "Distribution")
    public static final String DISTRIBUTION = Localizer.getField("DISTRIBUTION");
    @StarField(value = "Axis of Rotation")
    private static final String ROTATION_AXIS = Localizer.getField("ROTATION_AXIS");
    @StarField(value = "Axis Type:")
    public static final String AXIS_TYPE = Localizer.getField("AXIS_TYPE");
    @StarField(value = "Specified")
    private static final String AXIS_TYPE_SPECIFIED = Localizer.getField("AXIS_TYPE_SPECIFIED");
    @StarField(value = "Reference Axis")
    private static final String AXIS_TYPE_REFERENCE_AXIS = Localizer.getField("AXIS_TYPE_REFERENCE_AXIS");
    
    @StarField(value = "Specify axis.")
    public static final String REF_AXIS_INFO = Localizer.getField("REF_AXIS_INFO");
    @StarField(value = "Specify coordinate system, either from scene or from feature tree.")
    public static final String REF_COORD_SYS_INFO = Localizer.getField("REF_COORD_SYS_INFO");
    @StarField(value = "Seed Bodies to Pattern:")
    public static final String SELECT_SEED_BODY = Localizer.getField("SELECT_SEED_BODY");    
    @StarField(value = "Seed Bodies")
    public static final String SEED_BODIES = Localizer.getField("SEED_BODIES");
    @StarField(value = "Interacting Bodies")
    public static final String INTERACTING_BODIES = Localizer.getField("INTERACTING_BODIES");
    
    /**
     * The feature being edited. makePanel, setScene, updateFeature and the coordinate-system
     * source listener all dereference it, so it must be set before the panel is built.
     */
    private BodyCircularPattern _specificFeature = null;    
    
    protected JLabel _directionLabel = null;
    protected CadModelCoordinateFieldPanel _directionVectorField;
    protected JLabel _positionLabel = null;
    protected CadModelCoordinateFieldPanel _positionVectorField;    
    protected JLabel _angleLabel = null;
    protected CadModelScalarQuantityFieldPanel _angle = null;
    protected JLabel _numberInstanceLabel = null;
    protected CadModelScalarQuantityFieldPanel _number = null;
    protected JLabel _numberLayerLabel = null;
    protected CadModelScalarQuantityFieldPanel _numberOfLayers = null;
    protected JLabel _distanceLabel = null;
    protected CadModelScalarQuantityFieldPanel _distance = null;
    protected JCheckBox _skip = null;
    /**
     * Holds one skip flag per generated body except the seed, which is instances times layers
     * minus one flags. The flags are in the same order as the _instanceBody entries, and
     * updateInstanceBodyComboBox rebuilds the array all false.
     */
    protected boolean[] _skipArray = null;
    /**
     * Flat list of 1-based (instance, layer) pairs, two entries per skipped body. It starts null
     * and is first filled from the feature's saved skip positions in resetSkipFlags. This list is
     * what updateFeature stores and what the preview receives.
     */
    protected Vector<Integer> _skipPositions = null;
    /**
     * Index 0 is Specified and index 1 is Even, the order in which makePanel adds the items.
     */
    protected NeoComboBox _distributionOptions = null;
    protected JLabel _instanceBodyLabel = null;
    protected NeoComboBox _instanceBody = null;
    protected JLabel _distributionLabel = null;   
    
    protected CadModelCoordinateSystemComboBox _coordSys = null;
    /**
     * Coordinate system the direction and position fields are expressed in.
     * coordinateSystemChanged sets it from the combo, or to the lab system when the source is a
     * reference coordinate system.
     */
    protected CoordinateSystem _coordSysItem = null;
    protected JPanel _rotationAxisPanel = null;
    private JPanel _vectorPanel = null;
   
    private NeoComboBox _rotationAxisOptions;
    private NeoComboBox _csysSourceOptions;

    private SelectionWidgetPanel _refAxisSelWidgetPanel = null;
    private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;
   
    private ReferenceAxis _refAxis = null;
    private ReferenceCoordinateSystem _refCsys=null;
            
    private SelectionWidgetPanel _interactionBodiesPanel = null;
    /**
     * Holds the seed panel first and the interacting panel second; makePanel hands both together
     * to addWidgetPanelRelation.
     */
    private Vector<SelectionWidgetPanel> _widgetPanels = new Vector<SelectionWidgetPanel>();

    private Vector<Body> _interactionBodies = new Vector<Body>();
    private Vector<CadFilter> _interactionBodiesCadFilters = new Vector<CadFilter>();       
    private Vector<BodyGroup> _interactionBodiesBodyGroups = new Vector<BodyGroup>();
    /**
     * A single observer shared by the direction and position fields.
     */
    private ChangedObserver _dirChangedObserver = new ChangedObserver();
    /**
     * True while controls are filled or restored by code; computePreview skips the feature preview
     * while it is set.
     */
    protected boolean _isValueChangedProgramatically = false;

    /**
     * The constructors that take no feature leave _specificFeature null, so setPattern has to be
     * called before makePanel.
     */
    public CreateBodyCircularPatternPanel(Vector<Body> bodies) 
    {
        super(bodies);
        _interactionBodies = new Vector<Body>();
    }

    public CreateBodyCircularPatternPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters) 
    {
        super(bodies, bodyGroups, cadFilters);
        _interactionBodies = new Vector<Body>(); 
    }
    
    public CreateBodyCircularPatternPanel(Vector<CadFilter> filters, boolean c) 
    {
        super(filters, c);
        _interactionBodies = new Vector<Body>(); 
    }

    /**
     * Caches the feature's reference axis, reference coordinate system and imported coordinate
     * system so the panel starts from the saved choices.
     */
    public CreateBodyCircularPatternPanel(BodyCircularPattern feature) 
    {
        super(feature);
        _specificFeature = feature;
        _refAxis = _specificFeature.getReferenceAxis();
        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSysItem = _specificFeature.getImportedCoordinateSystem();
        _interactionBodies = new Vector<Body>();
    }

    /**
     * Does the same caching as the feature constructor, then hands the feature to the base class.
     */
    protected void setPattern(BodyCircularPattern feature)
    {
        _specificFeature = feature;
        _refAxis = _specificFeature.getReferenceAxis();
        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSysItem = _specificFeature.getImportedCoordinateSystem();
        super.setFeature(feature);
    }

    /**
     * Creates every control in a fixed order, because later listeners refer to fields created
     * earlier. It runs with previews blocked. The finally block clears the programmatic flag and
     * marks the preview ready even when a field constructor throws, so selections made here, such
     * as the distribution choice, do not push a preview.
     */
    protected void makePanel() 
    {
        _isValueChangedProgramatically = true;
        _isPreviewReady = false;
        try
        {
            super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, Color.GREEN, SEED_BODIES);

            // Interacting entities may be bodies, body groups or CAD filters;
            // updateFromWidgetPanel and updateInput sort selections back into these three kinds.
            Vector<Class<? extends Object>> cutBodyClasses = new Vector<Class<? extends Object> >();
            cutBodyClasses.addElement(Body.class);
            cutBodyClasses.addElement(BodyGroup.class);
            cutBodyClasses.addElement(CadFilter.class);

            _interactionBodiesPanel = new SelectionWidgetPanel<>(cutBodyClasses, this, Color.BLUE, INTERACTING_BODIES);
            _interactionBodiesPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
            _interactionBodiesPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);

            _widgetPanels.add(getSelectionWidgetPanel());
            _widgetPanels.add(_interactionBodiesPanel);
            addWidgetPanelRelation(_widgetPanels, 1);
            
            // The item order fixes the index stored in the feature: 0 means a specified direction
            // and position, 1 means a reference axis.
            _rotationAxisOptions = new NeoComboBox();
            _rotationAxisOptions.addItem(AXIS_TYPE_SPECIFIED);
            _rotationAxisOptions.addItem(AXIS_TYPE_REFERENCE_AXIS);
            
            // Index 0 uses the imported coordinate system chosen in the combo. Index 1 uses a
            // reference coordinate system picked in the scene or the feature tree.
            _csysSourceOptions = new NeoComboBox();
            _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
            _csysSourceOptions.addItem(COORD_SYSTEM_REF);    
            
            Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
            classes.addElement(ReferenceAxis.class);
            _refAxisSelWidgetPanel = new SelectionWidgetPanel<Localizable>(classes, this, Color.RED, AXIS_TYPE_REFERENCE_AXIS);           
            _refAxisSelWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
            _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.RED, COORD_SYSTEM_REF);
            
            Simulation sim = _specificFeature.getModel().getSimulation();

            CadModelCoordinate direction = _specificFeature.getDirection();
            // If the field cannot be built from the stored coordinate, the coordinate's invalid
            // design parameter is deleted and the build is retried once. A second exception is not
            // caught here and leaves makePanel through the outer finally block.
            try 
            {
                _directionVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getImportedCoordinateSystem(), direction, _specificFeature.getModel());
            } catch (Exception e) 
            {
                direction.deleteInvalidDesignParameter();
                _directionVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getImportedCoordinateSystem(), direction, _specificFeature.getModel());
            }
            // Edits to the direction vector reach the preview through the shared ChangedObserver;
            // the position field below is wired the same way.
            _directionVectorField.getValueChangedObservable().addObserver(_dirChangedObserver);

            CadModelCoordinate position = _specificFeature.getPosition();
            try 
            {
                _positionVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getImportedCoordinateSystem(), position, _specificFeature.getModel());
            } catch (Exception e) 
            {
                position.deleteInvalidDesignParameter();
                _positionVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getImportedCoordinateSystem(), position, _specificFeature.getModel());
            }
            _positionVectorField.getValueChangedObservable().addObserver(_dirChangedObserver);

            // The label shows the component names the field reports for its current coordinate
            // system; coordinateSystemChanged rebuilds it when that system changes.
            _directionLabel = new JLabel(String.format("%s (%s):", DIRECTION, _directionVectorField.getLabels()));
            _positionLabel = new JLabel(String.format("%s (%s):", POSITION, _positionVectorField.getLabels()));
            _coordSys = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());

            // Preview readiness is switched off while the fields are moved to the new system and
            // then restored in finally. Any preview request made in between is therefore dropped,
            // and only the updatePreview call afterwards can produce one.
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
                    } finally 
                    {
                        _isPreviewReady = wasPreviewReady;
                    }
                    updatePreview();
                }
            });
            // Selecting the saved system may fire the listener above. Because
            // _isValueChangedProgramatically is still true here, computePreview does not push a
            // preview.
            _coordSys.setSelectedCoordinateSystem(_specificFeature.getImportedCoordinateSystem());
            _coordSys.setEnabled(true);
            
            _vectorPanel = NeoGui.createVerticalPanel(6);

            JPanel csysPanel = NeoGui.createVerticalPanel(6); 
            csysPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
            csysPanel.add(_csysSourceOptions);
            csysPanel.add(_refCsysSelWidgetPanel);
            csysPanel.add(_coordSys);
            _vectorPanel.add(csysPanel);
            
            // Builds a single column with rows in this order: direction label, direction field,
            // position label, position field.
            JPanel axisPanel = new JPanel(new GridLayout(0, 1, 12, 0));           
            axisPanel.add(_directionLabel);
            axisPanel.add(_directionVectorField);
            axisPanel.add(_positionLabel);
            axisPanel.add(_positionVectorField);
            _vectorPanel.add(axisPanel);

            _rotationAxisPanel = NeoGui.createVerticalPanel();
            _rotationAxisPanel.setBorder(NeoGui.createTitledBorder(ROTATION_AXIS));

            // The group layout gets three rows: the axis type chooser, the reference axis picker
            // under an empty label, and the vector panel on its own.
            List<List <? extends Component>> rotAxisComponents = new ArrayList<List <? extends Component>>();
            rotAxisComponents.add(Arrays.asList(new JComponent[] {new JLabel(AXIS_TYPE), _rotationAxisOptions}));
            rotAxisComponents.add(Arrays.asList(new JComponent[] {new JLabel(), _refAxisSelWidgetPanel}));
            rotAxisComponents.add(Arrays.asList(new JPanel[] {_vectorPanel}));
            _rotationAxisPanel.add(NeoGui.createGroupLayoutPanel(rotAxisComponents, 6));

            // Shows either the reference axis picker or the vector panel. Unless the panel was
            // opened in edit mode, it also moves focus to whichever panel the user must fill next.
            _rotationAxisOptions.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    boolean wasPreviewReady = _isPreviewReady;
                    _isPreviewReady = false;
                    try
                    {
                        // The identity check works because the combo items are the constant
                        // objects themselves.
                        if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS)
                        {
                            _refAxisSelWidgetPanel.setVisible(true);
                            _vectorPanel.setVisible(false);
                            if(!getEditModeOnEntry())
                                _refAxisSelWidgetPanel.setFocus();
                        }
                        else
                        {
                            _refAxisSelWidgetPanel.setVisible(false);
                            _vectorPanel.setVisible(true);
                            if(!getEditModeOnEntry())
                                getSelectionWidgetPanel().setFocus();
                        }
                    } finally
                    {
                        _isPreviewReady = wasPreviewReady;
                    }
                    updatePreview();
                }
            });

            // Switches between the imported-system combo and the reference coordinate system
            // picker. In both cases coordinateSystemChanged runs, so the vector fields follow the
            // new source, which is the lab system for a reference coordinate system.
            _csysSourceOptions.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    boolean wasPreviewReady = _isPreviewReady;
                    _isPreviewReady = false;
                    try
                    {
                        if(_csysSourceOptions.getSelectedItem()== COORD_SYSTEM_REF)
                        {
                            _coordSys.setVisible(false);
                            _refCsysSelWidgetPanel.setVisible(true);
                            if(!getEditModeOnEntry())
                                _refCsysSelWidgetPanel.setFocus();
                            // When nothing has been picked in this session, it falls back to the
                            // feature's saved reference system so the picker shows it.
                            if (_refCsys == null)
                            {
                                _refCsys = _specificFeature.getReferenceCoordinateSystem(); // reference coordinate system if any
                            }
                            _refCsysSelWidgetPanel.setRefCsys(_refCsys);                           
                        }
                        else
                        {   
                            // Focus is cleared first and set again below only when the panel was
                            // not opened in edit mode.
                            getSelectionWidgetPanel().clearFocus();
                            _coordSys.setVisible(true);
                            _refCsysSelWidgetPanel.setVisible(false);
                            if(!getEditModeOnEntry())
                                getSelectionWidgetPanel().setFocus();
                        }
                        coordinateSystemChanged();
                    } finally
                    {
                        _isPreviewReady = wasPreviewReady;
                    }
                    updatePreview();                 
                }
            });
            
            _angleLabel = new JLabel(ANGLE);
            // updateFeature later copies each scalar field's input back into the matching feature
            // quantity.
            _angle = new CadModelScalarQuantityFieldPanel(_specificFeature.getAngle(), _specificFeature.getModel());
            _number = new CadModelScalarQuantityFieldPanel(_specificFeature.getNumberCopy(), _specificFeature.getModel());
            _numberInstanceLabel = new JLabel(NUMBER_INSTANCES);
            _numberLayerLabel = new JLabel(NUMBER_LAYERS);
            _numberOfLayers = new CadModelScalarQuantityFieldPanel(_specificFeature.getNumberOfLayers(), _specificFeature.getModel());
            _distanceLabel = new JLabel(LAYER_DISTANCE);
            _distance = new CadModelScalarQuantityFieldPanel(_specificFeature.getLayerDistance(), _specificFeature.getModel());
            _instanceBodyLabel = new JLabel(INSTANCE_BODY);

            _distributionOptions = new NeoComboBox();
            _distributionOptions.addItem(DISTRIBUTION_SPECIFIED);
            _distributionOptions.addItem(DISTRIBUTION_EVEN);
            // Only the Specified distribution shows the angular increment row. Readiness is saved
            // and restored around the visibility change, so only the final updatePreview can
            // produce a preview.
            _distributionOptions.addActionListener(new ActionListener() 
            {
                @Override
                public void actionPerformed(ActionEvent evt) 
                {
                    boolean wasPreviewReady = _isPreviewReady;
                    _isPreviewReady = false;
                    if(_distributionOptions.getSelectedItem() == DISTRIBUTION_SPECIFIED)
                    {
                        _angleLabel.setVisible(true);
                        _angle.setVisible(true);
                    }
                    else if(_distributionOptions.getSelectedItem() == DISTRIBUTION_EVEN)
                    {
                        _angleLabel.setVisible(false);
                        _angle.setVisible(false);  
                    }
                    _isPreviewReady = wasPreviewReady;
                    updatePreview();
                }
            });            
            // Index 1 is Even, which matches isEvenDistibution. This selection may fire the
            // listener above, but _isValueChangedProgramatically is still true, so no preview is
            // pushed.
            if(_specificFeature.getIsEven())
                _distributionOptions.setSelectedIndex(1);
            else
                _distributionOptions.setSelectedIndex(0);
            _distributionLabel = new JLabel(DISTRIBUTION);

            _angle.getValueChangedObservable().addObserver(new NeoObserver() 
            {
                @Override
                public void update(NeoSubject subject, Object arg) 
                {
                    if(validateAngleInput())
                        updatePreview();
                }
            });
            
            // The checkbox shows and edits the skip flag of the instance currently chosen in
            // _instanceBody.
            _skip = new JCheckBox(SKIP);
            _instanceBody = new NeoComboBox();
            // The combo is filled before its listener is attached, which is why
            // updateInstanceBodyComboBox sets the checkbox itself instead of relying on the
            // selection event.
            updateInstanceBodyComboBox();           
            _instanceBody.addActionListener(new ActionListener() 
            {
                @Override
                public void actionPerformed(ActionEvent e) 
                {
                    // The guard skips an empty combo. That happens for counts out of range and for
                    // a single 1 by 1 body.
                    if(_instanceBody.getItemCount()>0)
                        _skip.setSelected(_skipArray[_instanceBody.getSelectedIndex()]);
                }   
            });                     
            _skip.addActionListener(new ActionListener() 
            {
                @Override
                public void actionPerformed(ActionEvent e) 
                {
                    if(_instanceBody.getItemCount()>0)
                    {
                        // Writes the flag at the combo's index, rebuilds the pair list from all
                        // the flags, then previews.
                        _skipArray[_instanceBody.getSelectedIndex()] = _skip.isSelected();
                        resetSkipPositions();
                        updatePreview();
                    }
                }   
            });            
            
            // A valid new instance count rebuilds the instance list and the flags. resetSkipFlags
            // then reapplies the skip pairs that still fall within range.
            _number.getValueChangedObservable().addObserver(new NeoObserver() 
            {
                @Override
                public void update(NeoSubject subject, Object arg) {
                    if(validateNumberInput())
                    {
                        updateInstanceBodyComboBox(); 
                        updatePreview();
                    }
                }
            });  
            
            // The layer count is handled the same way as the instance count, since both set the
            // size of the instance grid.
            _numberOfLayers.getValueChangedObservable().addObserver(new NeoObserver() 
            {
                @Override
                public void update(NeoSubject subject, Object arg) 
                {
                    if(validateNumberOfLayersInput())
                    {
                        updateInstanceBodyComboBox(); 
                        updatePreview();
                    }
                }
            });  
            
            _distance.getValueChangedObservable().addObserver(new NeoObserver() 
            {
                @Override
                public void update(NeoSubject subject, Object arg) 
                {
                    if(validateDistanceInput())
                        updatePreview();
                }
            });             
        } finally 
        {
            // These are always restored, even if building a field throws, so later user edits can
            // preview.
            _isValueChangedProgramatically = false;
            _isPreviewReady = true;
        }
    }

    /**
     * Rebuilds _skipPositions from _skipArray using the same index walk as
     * updateInstanceBodyComboBox. Zero-based instance i and layer j map to flag i*layers-1+j, with
     * the seed at i=j=0 excluded; a set flag appends the pair (i+1, j+1). With 3 instances and 2
     * layers, flags 0..4 are Body (1x2), (2), (2x2), (3), (3x2), so a set flag 3 adds the pair (3,
     * 1). Counts outside 1..720 instances, fewer than 1 layer, or a single 1 by 1 body leave the
     * list unchanged.
     */
    private void resetSkipPositions()
    {
        if((_number.getDoubleValue()<1) || (_number.getDoubleValue()>720))
            return;
        int number1 = (int) _number.getDoubleValue();
        int number2 = (int) _numberOfLayers.getDoubleValue();
        if(number1 < 1 || number2 < 1)
            return;
        if(number1 == 1 && number2 == 1)
            return;

        // The previous pairs are discarded, so only flags that are currently set survive,
        // including pairs that were out of range before.
        _skipPositions.clear();      

        for(int i=0; i<number1; i++)
        {
            // Layer 1 of each instance after the first has no j loop entry and sits at flag
            // i*layers-1.
            if(i!=0)
            {
                if(_skipArray[i*number2-1])
                {
                    _skipPositions.add(i+1);
                    _skipPositions.add(1);                        
                }
            }
            for(int j=1; j<number2; j++)
            {
                if(_skipArray[i*number2-1+j])
                {
                    _skipPositions.add(i+1);
                    _skipPositions.add(j+1);                        
                }
            }
        }         
    }
    
   /**
    * Does the inverse of resetSkipPositions and marks flags from the saved pairs. A pair (row,
    * col) sets flag (row-1)*layers+col-2; for example (3, 1) with 2 layers gives 2*2+1-2 = 3,
    * which is Body (3). Pairs beyond the current counts are ignored but stay in _skipPositions
    * until resetSkipPositions next rebuilds it from the flags.
    */
   private void resetSkipFlags()
    {
        // The list is loaded from the feature only on the first call; later calls reuse the list
        // kept in the panel.
        if(_skipPositions == null)
        {
            _skipPositions = new Vector<Integer>();
            IntVector positions = _specificFeature.getSkipPositions();
            for(int i=0; i<positions.size(); i++)
            {
                _skipPositions.add(positions.getComponent(i));              
            }        
        }
        int number = (int) _number.getDoubleValue();
        int numberOfLayers = (int) _numberOfLayers.getDoubleValue();
        if(number < 1 || numberOfLayers < 1)
            return;
        if(number == 1 && numberOfLayers == 1)
            return;
                
        // Entries are read two at a time; an odd trailing entry is ignored by the integer
        // division.
        for(int i=0; i<_skipPositions.size()/2; i++)
        {
            int rowNum = _skipPositions.get(2*i);
            int colNum = _skipPositions.get(2*i+1);
            if(rowNum <= number && colNum <= numberOfLayers)
                _skipArray[(rowNum-1)*numberOfLayers+colNum-2] = true;
        }
    }   
   
    /**
     * Rebuilds the instance combo and a fresh, all-false flag array for the current counts, then
     * reapplies saved skips. Instances outside 1..720, layers below 1, or exactly 1 by 1 leave the
     * combo empty and keep the old flag array. Counts are truncated by the int cast, so 2.9
     * instances count as 2.
     */
    private void updateInstanceBodyComboBox()
    {
        if((_number.getDoubleValue()<1) || (_number.getDoubleValue()>720))
        {        
            ComponentUtilities.comboBoxOperationWithoutTrigger(_instanceBody, () -> {
                    _instanceBody.setItems(Collections.emptyList());
            });
            return;
        }
        
        int number1 = (int) _number.getDoubleValue();
        int number2 = (int) _numberOfLayers.getDoubleValue();        
        if(number1 < 1 || number2 < 1)
        {
            ComponentUtilities.comboBoxOperationWithoutTrigger(_instanceBody, () -> {
                    _instanceBody.setItems(Collections.emptyList());
            });
            return;
        }

        if(number1 == 1 && number2 == 1)
        {       
            ComponentUtilities.comboBoxOperationWithoutTrigger(_instanceBody, () -> {
                    _instanceBody.setItems(Collections.emptyList());
            });
            return;
        }
        
        // There is one flag per body except the seed, so 3 instances by 2 layers give 5 flags.
        _skipArray = new boolean[number1*number2-1];
        List<String> instances = new LinkedList<String>();        
        for(int i=0; i<number1; i++)
        {
            int dir1Index = i+1;
            if(i!=0)
            {
                int dir2Index = 1;
                String instance = String.format(BODY_FORMAT, dir1Index);
                instances.add(instance);
                _skipArray[i*number2-1] = false;
            }
            for(int j=1; j<number2; j++)
            {
                int dir2Index = j+1;
                String instance = String.format(BODY_FORMAT2, dir1Index, dir2Index);
                instances.add(instance);
                _skipArray[i*number2-1+j] = false;
            }
        } 
        
        ComponentUtilities.comboBoxOperationWithoutTrigger(_instanceBody, () -> {
            _instanceBody.setItems(instances);
        });
        // This must follow the array rebuild, because it writes into the new flags.
        resetSkipFlags();
        // The first entry is Body (1x2) when there are several layers and Body (2) for a single
        // layer; the checkbox is synced to its flag.
        _instanceBody.setSelectedIndex(0);
        _skip.setSelected(_skipArray[0]);
    }    
    
    /**
     * Relies on the item order set in makePanel, where index 1 is Even.
     */
    private boolean isEvenDistibution()
    {
        return _distributionOptions.getSelectedIndex()==1;
    }

    /**
     * Points both vector fields at the coordinate system implied by the current source and
     * refreshes their labels. For a reference coordinate system, the simulation's lab system is
     * used instead of the combo selection.
     */
    public void coordinateSystemChanged() 
    {
        _coordSysItem = (CoordinateSystem) _coordSys.getSelectedItem();
        if (_csysSourceOptions.getSelectedItem()==COORD_SYSTEM_REF)
        {
                _coordSysItem = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
        }
            
        _directionVectorField.resetCoordinateSystem(_coordSysItem);
        _directionLabel.setText(String.format("%s (%s):", DIRECTION, _directionVectorField.getLabels()));
        _positionVectorField.resetCoordinateSystem(_coordSysItem);
        _positionLabel.setText(String.format("%s (%s):", POSITION, _positionVectorField.getLabels()));
    }

    /**
     * Completes setup once a scene exists. It passes the scene to the three extra pickers, reloads
     * the interacting entities, restores the saved axis and source options, and shows the matching
     * controls. The programmatic flag keeps combo listeners fired by setSelectedIndex from pushing
     * previews; one updatePreview at the end does. A null scene only reaches the base class.
     */
    @Override
    public void setScene(Scene s) 
    {
        super.setScene(s);
        if ((null != s)) 
        {
            _refAxisSelWidgetPanel.setScene(s);
            _refCsysSelWidgetPanel.setScene(s);
            _interactionBodiesPanel.setScene(s);
            // Bodies, groups and filters are merged into one list because the picker takes a
            // single mixed collection.
            Vector<Object> interactingObjects = new Vector<Object>();
            interactingObjects.addAll(_interactionBodies);
            interactingObjects.addAll(_interactionBodiesBodyGroups);
            interactingObjects.addAll(_interactionBodiesCadFilters);
            _interactionBodiesPanel.setObjects(interactingObjects);

            _isValueChangedProgramatically = true;
            _scene.updatePipeline();
            
            // These indices were stored by updateFeature and follow the item order set in
            // makePanel.
            _rotationAxisOptions.setSelectedIndex(_specificFeature.getRotationAxisOption());
            _csysSourceOptions.setSelectedIndex(_specificFeature.getCoordinateSystemSourceOption());
            
            if(_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS)
            {
                _refAxisSelWidgetPanel.setVisible(true);
                _vectorPanel.setVisible(false);  
                
                Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>();
                refGeoms.add(_refAxis);
                _refAxisSelWidgetPanel.setObjects(refGeoms);
            }
            else
            {
                // In specified-axis mode any cached reference axis is dropped, so the preview
                // receives none.
                _refAxis = null;
                
                _refAxisSelWidgetPanel.setVisible(false);
                _vectorPanel.setVisible(true);
                if(_csysSourceOptions.getSelectedItem()==COORD_SYSTEM_REF)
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
            
            if(!getEditModeOnEntry())
                getSelectionWidgetPanel().setFocus();
           
            _isValueChangedProgramatically = false;
            // Edit-mode-on-entry applies only to this first setup; after it, the listeners move
            // focus normally.
            setEditModeOnEntry(false);
            
            updatePreview();  
        }
    }

    public SelectionWidgetPanel getInteractionWidgetPanel() 
    {
        return _interactionBodiesPanel;
    } 
    
    /**
     * Copies the given elements into the existing list instead of replacing it, so a vector
     * obtained earlier from getInteractingBodies sees the change.
     */
    public void setInteractingBodies(Vector<Body> interactionBodies) 
    {
        _interactionBodies.clear();
        _interactionBodies.addAll(interactionBodies);
    }

    public void setInteractingBodiesCadFilters(Vector<CadFilter> filters) 
    {
        _interactionBodiesCadFilters.clear();
        _interactionBodiesCadFilters.addAll(filters);
    }

    public void setInteractingBodiesBodyGroups(Vector<BodyGroup> groups) 
    {
        _interactionBodiesBodyGroups.clear();
        _interactionBodiesBodyGroups.addAll(groups);
    }

    /**
     * Returns the panel's own list, not a copy; updateFromWidgetPanel clears and refills it.
     */
    public Vector<Body> getInteractingBodies() 
    {
        return _interactionBodies;
    }

    public Vector<BodyGroup> getInteractingBodiesBodyGroups() 
    {
        return _interactionBodiesBodyGroups;
    }

    public Vector<CadFilter> getInteractingBodiesCadFilters() 
    {
        return _interactionBodiesCadFilters;
    }
      
    /**
     * Copies the panel state into the feature. Scalar inputs, the distribution and both option
     * indices are always written. In reference-axis mode only the axis follows; otherwise the
     * reference system (when that source is chosen), the coordinate system and the direction and
     * position vectors are written. Skip pairs are rebuilt from the flags and stored as an
     * IntVector.
     */
    @Override
    protected void updateFeature() 
    {
        super.updateFeature();
        
        _specificFeature.getAngle().setInput(_angle.getInput());
        _specificFeature.getNumberCopy().setInput(_number.getInput());
        _specificFeature.setIsEven(isEvenDistibution());
        _specificFeature.getNumberOfLayers().setInput(_numberOfLayers.getInput());
        _specificFeature.getLayerDistance().setInput(_distance.getInput());
        
        _specificFeature.setRotationAxisOption(_rotationAxisOptions.getSelectedIndex());
        _specificFeature.setCoordinateSystemSourceOption(_csysSourceOptions.getSelectedIndex());
        
        if(_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS)
        {
            _specificFeature.setReferenceAxis(_refAxis);
        }
        else
        {
            if(_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
            {
               _specificFeature.setReferenceCoordinateSystem(_refCsys); 
            }
                
            _specificFeature.setImportedCoordinateSystem(_coordSysItem);

            updateCoordinate(_specificFeature.getDirection(),    _directionVectorField);
            updateCoordinate(_specificFeature.getPosition(),    _positionVectorField);            
        }
        resetSkipPositions();
        // The list is null when it was never loaded, for example when the counts never produced an
        // instance list; the feature's saved skip positions are then left as they are.
        if(null != _skipPositions)
        {
            int[] skipPositionsArray = new int[_skipPositions.size()];
            for(int i=0; i<_skipPositions.size(); i++)
            {
    			skipPositionsArray[i] = _skipPositions.get(i);
            }        
            IntVector skipPositions = new IntVector(skipPositionsArray);        
            _specificFeature.setSkipPositionsPair(skipPositions);
        }
    }
    
    /**
     * Runs the pattern-specific preview only when the base class reports that a preview may
     * update.
     */
    @Override
    protected boolean updatePreview()
    {
        if (super.updatePreview()) 
        {
            computePreview();
            return true;
        }
        return false;
    } 
    
    /**
     * Bounds the counts for the preview. Instances outside 1..720 become -1, and layers become -1
     * when below 1 or when layers times instances exceeds 10000. For example 720 instances with 20
     * layers give 14400, so layers are sent as -1, while 10 and 5 pass unchanged. When instances
     * are already -1 the product is negative, so any layer count of at least 1 passes. The bounded
     * values also appear as tooltips, and any exception returns false.
     */
    protected boolean computePreview() 
    {
        try 
        {
            int _number1 = -1;
            int _number2 = -1;
            int number = (int) _number.getDoubleValue();
            if ((number >= 1) && (number <= 720)) 
            {
                _number1 = number;
            }
            int numberOfLayers = (int) _numberOfLayers.getDoubleValue();
            if ((numberOfLayers >= 1) && ((numberOfLayers*_number1) <= 10000)) 
            {
                _number2 = numberOfLayers;
            }
            _number.setToolTipText(String.format("%d", _number1));
            _numberOfLayers.setToolTipText(String.format("%d", _number2));   

            Feature feature = getFeature();
            // The feature preview is pushed only outside programmatic updates, once the panel is
            // ready, and when no preview is already active.
            if (null != feature && !_isValueChangedProgramatically && _isPreviewReady && !isPreviewActive()) 
            {
                BodyCircularPatternPreview preview = (BodyCircularPatternPreview) feature.getPreview();
                if (null != preview) 
                {
                    // A fresh IntVector of the current pairs is built for each call, and null is
                    // passed when no skip list exists yet.
                    IntVector skipPositions = _skipPositions == null ? null : new IntVector(_skipPositions);
                    int rotAxisOption = _rotationAxisOptions.getSelectedIndex();
                    preview.updatePreview(new Vector(getSelectedBodies()), new Vector(getSelectedBodyGroups()),
                                    new Vector(getSelectedCadFilters()),_number1,_number2,_distance.getDoubleValue(),
                                    isEvenDistibution(),_angle.getDoubleValue(),_csysSourceOptions.getSelectedIndex(), _refCsys,_coordSysItem,
                                    _directionVectorField.getDoubleVector(),_positionVectorField.getDoubleVector(),skipPositions,
                                    _refAxis,rotAxisOption);
                }
            }
            return true;
        } catch (Exception e) 
        {
            return false;
        }
    }
    
    /**
     * Checks the base input first, then each field in turn, stopping at the first invalid one. It
     * then requires a picked reference axis or reference coordinate system for the chosen mode,
     * posting an info message when one is missing. Success clears the message, and the accept
     * state is finally set from the overall result.
     */
    @Override
    public boolean validateInput() 
    {
        if (!super.validateInput()) 
        {
            return false;
        }

        if (!validateDirectionInput()
                || !validatePositionInput()
                || !validateDistanceInput()
                || !validateAngleInput() 
                || !validateNumberInput() 
                || !validateNumberOfLayersInput()) 
        {
            return false;
        }
        boolean ok = true;

        // The reference coordinate system check applies only when the axis type is Specified,
        // because of the else-if below.
        if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS) 
        {
            if (_refAxis == null)
            {
                ok = false;
                setMessage(REF_AXIS_INFO, Level.INFO);
            }
        }
        else if (_csysSourceOptions.getSelectedItem()== COORD_SYSTEM_REF)
        {
            if(_refCsys==null)
            {
                ok = false;
                setMessage(REF_COORD_SYS_INFO, Level.INFO);
            }
        }
        if (ok) 
        {
            setMessage(null, null);
        }
        setAcceptEnabled(ok);
        return ok;
    }    
    
    /**
     * Each field check also sets the accept state from its own result, so the last check run
     * decides that state until validateInput sets it again.
     */
    private boolean validateDirectionInput() 
    {
        return setAcceptEnabled(validateInputField(_directionVectorField));
    }

    private boolean validatePositionInput() 
    {
        return setAcceptEnabled(validateInputField(_positionVectorField));
    }

    private boolean validateDistanceInput() 
    {
        return setAcceptEnabled(validateInputField(_distance));
    }

    private boolean validateAngleInput() 
    {
        return setAcceptEnabled(validateInputField(_angle));
    }   

    private boolean validateNumberInput() 
    {
        return setAcceptEnabled(validateInputField(_number));
    } 

    private boolean validateNumberOfLayersInput() 
    {
        return setAcceptEnabled(validateInputField(_numberOfLayers));
    }    
    
    /**
     * When the interacting-bodies picker reports a change, its selection is sorted by type into
     * the three interacting lists, replacing their contents; entities of any other type are
     * dropped. Every call then goes on to updateCoordinateSystem.
     */
    @Override
    protected void updateFromWidgetPanel(int panelId) 
    {
        super.updateFromWidgetPanel(panelId);       
        if (null != _interactionBodiesPanel && panelId == _interactionBodiesPanel.getId()) 
        {            
            _interactionBodies.clear();
            _interactionBodiesBodyGroups.clear();
            _interactionBodiesCadFilters.clear();            
            if (null != _interactionBodiesPanel) 
            {
                Vector<ClientServerObject> selection = (Vector<ClientServerObject>)_interactionBodiesPanel.getSelectedEntities();
                for (ClientServerObject cso: selection) 
                {
                    if(cso instanceof Body)
                    {
                        _interactionBodies.addElement((Body)cso);
                    }
                    else if(cso instanceof BodyGroup)
                    {
                        _interactionBodiesBodyGroups.addElement((BodyGroup) cso);
                    } 
                    else if(cso instanceof CadFilter)
                    {
                        _interactionBodiesCadFilters.addElement((CadFilter) cso);
                    }
                }
            }
        }
        updateCoordinateSystem(panelId);
    }
    
   /**
    * A reference axis pick is kept only when exactly one entity is selected and it is a
    * ReferenceAxis; otherwise the cached axis is cleared. A coordinate-system pick copies the
    * picker's current system. Changes from the interacting, reference axis, reference system or
    * seed panels then refresh the preview.
    */
   private void updateCoordinateSystem(int panelId)
   {
        if (null != _refAxisSelWidgetPanel && panelId == _refAxisSelWidgetPanel.getId()) 
        {
            _refAxis = null;
            if (_refAxisSelWidgetPanel.getSelectedEntities().size() == 1) 
            {
                Object obj = _refAxisSelWidgetPanel.getSelectedEntities().toArray()[0];
                {
                    if (obj instanceof ReferenceAxis) 
                    {
                        _refAxis = (ReferenceAxis) obj;
                    }
                }
            }
         } 
        else if (null != _refCsysSelWidgetPanel && panelId == _refCsysSelWidgetPanel.getId())
        {
            _refCsys = _refCsysSelWidgetPanel.getRefCsys();
        }

        if ((null != _interactionBodiesPanel && panelId == _interactionBodiesPanel.getId()) ||
            (null != _refAxisSelWidgetPanel && panelId == _refAxisSelWidgetPanel.getId())||
            (null != _refCsysSelWidgetPanel && panelId == _refCsysSelWidgetPanel.getId())||            
            (null != getSelectionWidgetPanel() && panelId == getSelectionWidgetPanel().getId())) 
        {
            updatePreview();
        }
   }
 
   /**
    * Sorts the given objects the same way as updateFromWidgetPanel, but through the setters, which
    * copy them into the existing lists; reference picks and the preview are then handled by
    * updateCoordinateSystem.
    */
   @Override
    public void updateInput(int panelId, Collection<Object> objects) 
    {
        super.updateInput(panelId, objects);

        if (null != _interactionBodiesPanel && panelId == _interactionBodiesPanel.getId()) 
        {
            Vector<Body> selectedBodies = new Vector<Body>();
            Vector<BodyGroup> selectedBodyGroups = new Vector<BodyGroup>();
            Vector<CadFilter> selectedCadFilter = new Vector<CadFilter>();
            for (Object sel : objects) 
            {
                if (sel instanceof Body) 
                {
                    selectedBodies.add((Body) sel);
                } 
                else if (sel instanceof BodyGroup) 
                {
                    selectedBodyGroups.add((BodyGroup) sel);
                } 
                else if(sel instanceof CadFilter)
                {
                    selectedCadFilter.add((CadFilter) sel);
                }
            } 
            setInteractingBodies(selectedBodies);
            setInteractingBodiesBodyGroups(selectedBodyGroups);
            setInteractingBodiesCadFilters(selectedCadFilter);
        }
        updateCoordinateSystem(panelId);
        
   }

   /**
    * Watches the direction and position fields. A change previews only when no preview is running
    * and both vectors validate, with direction checked first.
    */
   private class ChangedObserver implements Observer 
   {
        @Override
        public void update(Observable observable, Object arg) 
        {
            if (!isPreviewActive() && validateDirectionInput() && validatePositionInput()) {
                updatePreview();
            }
        }
    }

}
