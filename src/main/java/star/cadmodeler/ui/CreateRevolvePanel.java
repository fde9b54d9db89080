/*
 * Drives a Swing panel that edits a revolve: the angle fields, the direction, body-type and
 * one-way/two-way combos, and the rotation-axis choice. The axis can be a vector pair in a
 * coordinate system, a construction line of the input sketch, or a reference axis. Each control's
 * listener updates shared state fields (_revolveDirection, _revolveDistance, _dirOption,
 * _constructLine, _refAxis, _refCsys) and calls updatePreview, which sends the whole panel state
 * to the feature's RevolvePreview; updateFeature later writes the same state into the Revolve.
 * makePanel reads _revolve to build the controls, so _revolve must already be set, and setScene
 * with a non-null scene must run after makePanel because it builds the triad and angular widgets
 * from those controls. onClose and closeWidgets remove the widgets and the axis polyline again.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.Revolve;
import star.cadmodeler.RevolvePreview;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchBasedFeature;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitiveManager;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Panel for creating a revolve by picking a sketch and an axis of rotation.
 */
public class CreateRevolvePanel extends SketchBasedFeaturePanel
{   
    /**
     * Each label is looked up from Localizer by key. The combos hold these same String instances,
     * and listeners compare getSelectedItem() with == against them, so a combo item must be the
     * constant itself and not an equal copy.
     */
    @StarField("Angle:")
    public static final String REVOLVE_ANGLE = Localizer.getField("REVOLVE_ANGLE");
    
    @StarField("Direction:")
    public static final String DIRECTION = Localizer.getField("DIRECTION");
    
    @StarField("Normal")
    public static final String NORMAL = Localizer.getField("NORMAL");
    
    @StarField("Reverse")
    public static final String REVERSE = Localizer.getField("REVERSE");
    
    @StarField("Body Type:")
    public static final String BODY_TYPE = Localizer.getField("BODY_TYPE");

    @StarField("Solid")
    public static final String SOLID = Localizer.getField("SOLID");
        
    @StarField("Sheet")
    public static final String SHEET = Localizer.getField("SHEET");
    
    @StarField("Axis of Rotation")
    public static final String ROTATION_AXIS = Localizer.getField("ROTATION_AXIS");
    
    @StarField("Axis Type:")
    public static final String AXIS_TYPE = Localizer.getField("AXIS_TYPE");
        
    @StarField("Specified")
    public static final String AXIS_TYPE_SPECIFIED = Localizer.getField("AXIS_TYPE_SPECIFIED");

    @StarField("Construction Line")
    public static final String AXIS_TYPE_CONSTRUCTION_LINE = Localizer.getField("AXIS_TYPE_CONSTRUCTION_LINE");
    
    @StarField("Reference Axis")
    public static final String AXIS_TYPE_REFERENCE_AXIS = Localizer.getField("AXIS_TYPE_REFERENCE_AXIS");
    
    @StarField("Axis Position")
    public static final String AXIS_TYPE_SPEC_POSITION = Localizer.getField("AXIS_TYPE_SPEC_POSITION");

    @StarField("Axis Direction")
    public static final String AXIS_TYPE_SPEC_DIRECTION = Localizer.getField("AXIS_TYPE_SPEC_DIRECTION");
    
    @StarField("Coordinate System Source:")
    public static final String COORD_SYSTEM_SOURCE = Localizer.getField("COORD_SYSTEM_SOURCE");
    
    /**
     * Kept private. In _csysSourceOptions, COORD_SYSTEM_IMPORTED is item 0 and this is item 1, and
     * that index is what is stored through setCoordinateSystemSourceOption.
     */
    @StarField("Reference Coordinate System")
    private static final String COORD_SYSTEM_REF = Localizer.getField("COORD_SYSTEM_REF");
	
    @StarField("Imported")
    private static final String COORD_SYSTEM_IMPORTED = Localizer.getField("COORD_SYSTEM_IMPORTED");
    
    /**
     * These three options are added to _angleOptions in this order, so their indices 0, 1 and 2
     * are what setAngleOption and the preview receive.
     */
    @StarField("One Way")
    public static final String ONE_WAY = Localizer.getField("ONE_WAY");
     
    @StarField("Two Way Symmetric")
    public static final String TWO_WAY_SYMMETRIC = Localizer.getField("TWO_WAY_SYMMETRIC");
     
    @StarField("Two Way Asymmetric")
    public static final String TWO_WAY_ASYMMETRIC = Localizer.getField("TWO_WAY_ASYMMETRIC");
    
    @StarField("Revolve Options:")
    public static final String ANGLE_OPTIONS = Localizer.getField("ANGLE_OPTIONS");
    
    @StarField("Asymmetric Angle:")
    public static final String REVOLVE_ANGLE_ASYMMETRIC = Localizer.getField("REVOLVE_ANGLE_ASYMMETRIC");
    
    // private fields  
    private Revolve _revolve = null;

    /**
     * Item 0 is SOLID and item 1 is SHEET. The selected index is passed unchanged to the preview
     * and to setRevolvedBodyTypeOption.
     */
    protected NeoComboBox _revolvedBodyType = null;
    
    protected JLabel _angleLabel = null;
    /**
     * Main angle field. It is also the field that the first angular widget drives, except in
     * reverse two-way-asymmetric mode, where updateAngularWidget swaps the controls.
     */
    protected CadModelScalarQuantityFieldPanel _revolveAngle = null;
    
    protected JLabel _angleAsymmetricLabel = null;
    /**
     * Second angle, shown only while TWO_WAY_ASYMMETRIC is selected. It is always passed to the
     * preview, where the angle option index tells which angles apply.
     */
    protected CadModelScalarQuantityFieldPanel _revolveAngleAsymmetric = null;
    
    protected NeoComboBox _angleOptions = null;
    protected JLabel _angleOptionsLabel = null;
    
    protected JLabel _directionOptionsLabel = null;
    /**
     * Item 0 is NORMAL and item 1 is REVERSE, matching the stored direction option read in
     * makePanel and setScene.
     */
    protected NeoComboBox _directionOptions = null;
    
    /**
     * The items depend on the input: the construction-line entry exists only for a Sketch input.
     * Indices are therefore not stable, and every place that needs the stored 0/1/2 option maps it
     * from the selected item instead.
     */
    protected NeoComboBox _rotationAxisOptions = null;
    /**
     * Filled from _constructionLinesCache. It is disabled and emptied when the current sketch has
     * no construction lines.
     */
    protected NeoComboBox _constructionLineList = null;
    protected NeoComboBox _csysSourceOptions = null;
    
    /**
     * Holds the coordinate-system source combo, both coordinate-system pickers and the
     * direction/position fields. It is placed in layout row 1 when the specified axis is chosen.
     */
    protected JPanel _vectorPanel = null;

    /**
     * Selection panel for reference axes, set to single selection. updateFromWidgetPanel reads its
     * result into _refAxis.
     */
    protected SelectionWidgetPanel _refAxisPanel = null;
    protected CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;
    
    /**
     * Titled container that wraps _groupLayout.
     */
    protected JPanel _rotationAxisPanel = null;
    /**
     * Picker for the coordinate system used when the source is IMPORTED. It is hidden while the
     * REF source is selected.
     */
    private CadModelCoordinateSystemComboBox _coordSys = null;
    /**
     * Direction and position of the specified axis. Both report edits to _revolveChangedObserver.
     */
    private CadModelCoordinateFieldPanel _directionVectorField = null;
    private CadModelCoordinateFieldPanel _positionVectorField = null;
    private JLabel _directionLabel = null;
    private JLabel _positionLabel = null;
    
    /**
     * One observer is shared by the direction and position fields. It refreshes the axis polyline
     * and the preview after a valid edit.
     */
    private ChangedObserver _revolveChangedObserver = new ChangedObserver();
    
    // private fields for creating features   
    private ReferenceAxis _refAxis = null;	
    /**
     * Reference coordinate system chosen in _refCsysSelWidgetPanel, or taken from the revolve. It
     * is passed to the preview and the widgets whatever axis type is active.
     */
    private ReferenceCoordinateSystem _refCsys = null;
    /**
     * Current construction line used as the axis. It is null when the sketch has none or when
     * another axis type is active after setScene.
     */
    private LineSketchPrimitive _constructLine = null;
    /**
     * Construction lines of the current sketch. It is rebuilt only while _findConstructionLines is
     * true.
     */
    private Vector<LineSketchPrimitive> _constructionLinesCache = new Vector<LineSketchPrimitive>();
    /**
     * Set to true when the sketch or input type changes and cleared after a scan, so the primitive
     * scan runs once per sketch, not on every axis-type switch.
     */
    private boolean _findConstructionLines = true;
    
    /**
     * Row 0 holds the axis-type combo. Row 1 is swapped between _vectorPanel,
     * _constructionLineList and _refAxisPanel through set(1, ...).
     */
    private CadGroupLayout _groupLayout = new CadGroupLayout();
    
    /**
     * Blank label placed beside whatever input occupies layout row 1.
     */
    private JLabel _noLabel = new JLabel();

    /**
     * True while the construction-line polyline preview is on the model. hideAxisActor checks it
     * so the removal runs only while a polyline is marked as shown.
     */
    private boolean _axisDisplayed = false;
    
    // widgets
    protected CreateGenericTriadWidget _triadWidget;
    /**
     * Widget for the first angle. It drives whichever field updateAngularWidget assigns to it.
     */
    protected CreateGenericAngularWidget _angularWidget;
    /**
     * Widget for the second side of the revolve. It is shown for both two-way modes through
     * _showAngularAsymmetric.
     */
    protected CreateGenericAngularWidget _angularWidgetAsymmetric;
    
    private boolean _showAngular = true;
    /**
     * Set true for both two-way modes and false for one way by the angle-options listener.
     */
    private boolean _showAngularAsymmetric = false;
    /**
     * Enum copies of the combo choices. They are pushed into the widgets in updateTriadDirection
     * and updateAngularDirection.
     */
    private CadModelEnumerations.ExtendDirection _extDirOption = CadModelEnumerations.ExtendDirection.ANGULAR;
    private CadModelEnumerations.DirectionType _dirOption = CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED;
    private CadModelEnumerations.CoordSystem _coordSysOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
    private CadModelEnumerations.RevolveDirection _revolveDirection = CadModelEnumerations.RevolveDirection.NORMAL;
    private CadModelEnumerations.ExtrusionDistance _revolveDistance = CadModelEnumerations.ExtrusionDistance.ONE_WAY;

    /**
     * Create panel for CurveFeature
     * @param curveFeature - selected sketch
     */
    public CreateRevolvePanel(CurveFeature curveFeature)
    {
        // _revolve stays null here. makePanel, setScene and updateFeature dereference it, so a
        // revolve must be supplied through setRevolve before those run.
        super(curveFeature);
    }
	
    /**
     * Create panel for edges
     * @param inputEdges - vector of input edges
     */
    public CreateRevolvePanel(Vector<Edge> inputEdges)
    {
        super(inputEdges);
    }
    
    /**
     * Create panel for given revolve.
     * @param revolve - revolve to create panel for
     */
    public CreateRevolvePanel(Revolve revolve)
    {
        super(revolve);
        _revolve = revolve;
        
        // Seeds the axis selections from the saved revolve, so the preview and widgets start from
        // what was stored. setScene later clears the ones the active axis type does not use.
        _refAxis = _revolve.getReferenceAxis();
        _constructLine = _revolve.getAxis();
        _refCsys = _revolve.getReferenceCoordinateSystem();
    }
    
    /**
     * Create panel for given model.
     * @param model - model to create panel for
     */
    public CreateRevolvePanel(CadModel model)
    {
        super(model);
    }

    @Override
    protected boolean makeSceneTransparent()
    {
        return true;
    }
  
    /**
     * Does the same as the revolve constructor, then hands the revolve to the base panel as its
     * feature.
     */
    protected void setRevolve(Revolve revolve) {
        _revolve = revolve;
        _refAxis = _revolve.getReferenceAxis();
        _constructLine = _revolve.getAxis();
        _refCsys = _revolve.getReferenceCoordinateSystem();
        super.setFeature(revolve);
    }
    
    /**
    * Called when the panel is closed.
    */
    public void onClose()
    {
        // Removes the axis polyline if one is marked as shown, then closes the widgets before the
        // base panel closes.
        if ( _axisDisplayed )
            _model.hasDrawableHandler().removePolyLinePreview();
        
        closeWidgets();
        super.onClose();
    }
    
    /**
     * Generates the panel
     */
    protected void makePanel()
    {
        // The base panel builds its part first. The controls below are added on top of it.
        super.makePanel();
        
        // Keeps updatePreview from drawing while the controls are built and their initial
        // selections fire listeners. It is set back to true at the end of this method.
        _isPreviewReady = false;
        
        _directionOptions = new NeoComboBox();
        _directionOptions.addItem(NORMAL);
        _directionOptions.addItem(REVERSE);
        // Index 0 is NORMAL and 1 is REVERSE. The selection is set before the listener below is
        // attached, so _revolveDirection keeps its NORMAL default until setScene assigns it.
        _directionOptions.setSelectedIndex(_revolve.getDirectionOption());
        
        _directionOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any item other than NORMAL counts as REVERSE.
                if ( _directionOptions.getSelectedItem() == NORMAL )
                    _revolveDirection = CadModelEnumerations.RevolveDirection.NORMAL;
                else
                    _revolveDirection = CadModelEnumerations.RevolveDirection.REVERSE;
                
                // Passing false keeps the sketch origin and direction as they are; only the
                // widgets and the preview are refreshed.
                updatePreview(true, false);
            }
        });
        
        _directionOptionsLabel = new JLabel(DIRECTION);
        
        // Each field edits one of the revolve's angle quantities. Changes stay in the panel until
        // updateFeature copies the field input back.
        _revolveAngle = new CadModelScalarQuantityFieldPanel(_revolve.getAngle(), _model);
        _revolveAngleAsymmetric = new CadModelScalarQuantityFieldPanel(_revolve.getAngleAsymmetric(), _model);
        _revolveAngle.setColumns(16);
        _revolveAngleAsymmetric.setColumns(16);
        
        _angleLabel = new JLabel(REVOLVE_ANGLE);
        _angleAsymmetricLabel = new JLabel(REVOLVE_ANGLE_ASYMMETRIC);
        
        // add change listeners       
        _revolveAngle.getValueChangedObservable().addObserver(
            new NeoObserver()
            {                
                public void update(NeoSubject subject, Object arg) 
                {
                    // Validation also switches the accept button through setAcceptEnabled, so an
                    // invalid angle both blocks the preview and disables accept.
                    if ( validateRevolveAngleInput() )
                    {
                        updatePreview(true, false);
                    }
                }
            });
        
        _revolveAngleAsymmetric.getValueChangedObservable().addObserver(
            new NeoObserver()
            {                
                public void update(NeoSubject subject, Object arg) 
                {
                    if ( validateRevolveAngleAsymmetricInput() )
                    {
                        updatePreview(true, false);
                    }
                }
            });
        
        // reference axis
        Vector<Class<? extends ClientServerObject>> classes = new Vector<Class<? extends ClientServerObject>>();
        classes.addElement(ReferenceAxis.class);
        // Highlights picks in red and allows one reference axis at a time.
        _refAxisPanel = new SelectionWidgetPanel<>(classes, this, Color.RED, AXIS_TYPE_REFERENCE_AXIS);
        _refAxisPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        
        // reference coordinate system
        _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.RED, COORD_SYSTEM_REF);
       
        // revolved body type options
        _revolvedBodyType = new NeoComboBox();
        _revolvedBodyType.addItem(SOLID);
        _revolvedBodyType.addItem(SHEET);
        // Item 0 is SOLID and 1 is SHEET, matching the stored option.
        _revolvedBodyType.setSelectedIndex(_revolve.getRevolvedBodyTypeOption());      
        
        Simulation sim = _revolve.getModel().getSimulation();
        
        // specified axis options    
        CadModelCoordinate direction = _revolve.getSpecifiedAxisDirection();
        // Building the field can throw when the stored direction holds an invalid design
        // parameter. The catch removes that parameter and tries once more; a second failure
        // propagates out of makePanel.
        try
        {
            _directionVectorField = new CadModelCoordinateFieldPanel(sim, _revolve.getImportedCoordinateSystem(), direction, _revolve.getModel());
        }
        catch(Exception e)
        {
            // Replace invalid values with valid values
            direction.deleteInvalidDesignParameter();
            _directionVectorField = new CadModelCoordinateFieldPanel(sim, _revolve.getImportedCoordinateSystem(), direction, _revolve.getModel());
        }
        _directionVectorField.getValueChangedObservable().addObserver(_revolveChangedObserver);
        // The label shows the component labels of the field's current coordinate system.
        // coordinateSystemChanged rebuilds it whenever that system changes.
        _directionLabel = new JLabel(String.format("%s (%s):", AXIS_TYPE_SPEC_DIRECTION, _directionVectorField.getLabels()));
        
        // Same recovery as the direction field: drop invalid design parameters and rebuild once.
        CadModelCoordinate position = _revolve.getSpecifiedAxisPosition();
        try
        {
            _positionVectorField = new CadModelCoordinateFieldPanel(sim, _revolve.getImportedCoordinateSystem(), position, _revolve.getModel());
        }
        catch(Exception e)
        {
            // Replace invalid values with valid values
            position.deleteInvalidDesignParameter();
            _positionVectorField = new CadModelCoordinateFieldPanel(sim, _revolve.getImportedCoordinateSystem(), position, _revolve.getModel());
        }
        _positionVectorField.getValueChangedObservable().addObserver(_revolveChangedObserver);
        _positionLabel = new JLabel(String.format("%s (%s):", AXIS_TYPE_SPEC_POSITION, _positionVectorField.getLabels()));
        
        // coordinate systems    
        _coordSys = new CadModelCoordinateSystemComboBox(_revolve.getModel());
        _coordSys.setEnabled(true);
        
        // The construction-line entry is offered only when the input is a Sketch, because
        // construction lines are collected from a Sketch's primitives.
        _rotationAxisOptions = new NeoComboBox();
        _rotationAxisOptions.addItem(AXIS_TYPE_SPECIFIED);
        if ( _curveFeature instanceof Sketch )
            _rotationAxisOptions.addItem(AXIS_TYPE_CONSTRUCTION_LINE);
        _rotationAxisOptions.addItem(AXIS_TYPE_REFERENCE_AXIS);
        
        // Order fixes the stored indices: 0 is IMPORTED and 1 is REF.
        _csysSourceOptions = new NeoComboBox();
        _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
        _csysSourceOptions.addItem(COORD_SYSTEM_REF);
        
        // specified axis position and direction
        JPanel axisPanel = new JPanel(new GridLayout(0, 1, 6, 6));
        axisPanel.add(_directionLabel);
        axisPanel.add(_directionVectorField);
        axisPanel.add(_positionLabel);
        axisPanel.add(_positionVectorField);
        
        // holds the imported coordinate system and the specified axes
        _vectorPanel = NeoGui.createVerticalPanel(6);
        _vectorPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
        _vectorPanel.add(_csysSourceOptions);
        _vectorPanel.add(_refCsysSelWidgetPanel);
        _vectorPanel.add(_coordSys);
        _vectorPanel.add(axisPanel);
        
        _coordSys.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Clears the preview flag while coordinateSystemChanged and updateAxisActor run,
                // so nested events draw nothing. The finally restores it even on an exception, and
                // a single preview follows.
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                try
                {
                    coordinateSystemChanged();
                    updateAxisActor();
                }
                finally
                {
                    _isPreviewReady = wasPreviewReady;
                }
                
                updatePreview(true, false);
            }
        });
        
        // Selecting the stored system after the listener is attached runs the listener, which
        // retitles the vector fields. The preview it asks for is skipped because _isPreviewReady
        // is still false.
        _coordSys.setSelectedCoordinateSystem(_revolve.getImportedCoordinateSystem());
        
        _constructionLineList = new NeoComboBox();
                
        _constructionLineList.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // The cast result can be null when the list has no selection. updateAxisActor then
                // leaves no polyline drawn.
                _constructLine = (LineSketchPrimitive)_constructionLineList.getSelectedItem();
                updateAxisActor();
                updatePreview(true, false);
            }
        });
        
        _rotationAxisOptions.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Starts from showing the triad. Only the specified-axis branch keeps it, because
                // the triad edits the specified direction and position.
                _showTriad = true;
                if ( _rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS )
                {
                    _dirOption = CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS;
                    _showTriad = false;
                    _groupLayout.set(1, _noLabel, _refAxisPanel);
                    // In edit mode on entry, focus is not moved to the selection panel.
                    if ( !getEditModeOnEntry() )
                        _refAxisPanel.setFocus();
                }
                else if ( _rotationAxisOptions.getSelectedItem() == AXIS_TYPE_CONSTRUCTION_LINE )
                {
                    _dirOption = CadModelEnumerations.DirectionType.CONSTRUCTION_LINE;
                    _groupLayout.set(1, _noLabel, _constructionLineList);
                    _showTriad = false;
                    setFocusOnInputPanel();
                    
                    // Scans the sketch only once per sketch change. Later switches back to this
                    // option reuse the cache.
                    if ( _findConstructionLines && _curveFeature != null && _curveFeature instanceof Sketch )
                    {
                        _findConstructionLines = false;
                        Sketch sketch = (Sketch)_curveFeature;
                        
                        // loop through sketch primitives and find construction lines
                        Collection<SketchPrimitive> primitives = sketch.getSketchPrimitiveManager().getSketchPrimitives();
                    
                        _constructionLinesCache.clear();
                        for (SketchPrimitive sp : primitives)
                        {
                            // Only lines flagged as construction geometry qualify. Regular sketch
                            // lines and other primitive types are skipped.
                            if ( (sp instanceof LineSketchPrimitive) && sp.isConstruction() )
                                _constructionLinesCache.add((LineSketchPrimitive)sp);
                        }
                    }
                    // With no candidates, the list is disabled and the axis cleared. The preview
                    // then gets a null construction line.
                    if ( _constructionLinesCache.isEmpty() )
                    {
                        // disable dropdown
                        _constructionLineList.setEnabled(false);
                        _constructLine = null;
                    }
                    else
                    {
                        // enable dropdown
                        _constructionLineList.setEnabled(true);
                        // Repopulates the list without firing its listener, so intermediate
                        // selections do not overwrite _constructLine. The setSelectedItem below
                        // then fires it once with the chosen line.
                        ComponentUtilities.comboBoxOperationWithoutTrigger(_constructionLineList, 
                        () -> {
                            _constructionLineList.removeAllItems();
                            _constructionLineList.setItems(_constructionLinesCache);
                        });
                        // Defaults to the first construction line when none of this sketch was
                        // chosen yet; a line already chosen in this sketch is kept.
                        if ( _constructLine == null || !_constructionLinesCache.contains(_constructLine) )
                            _constructLine = _constructionLinesCache.firstElement();
                        _constructionLineList.setSelectedItem(_constructLine);
                    }
                }
                else // AXIS_TYPE_SPECIFIED
                {
                    _dirOption = CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED;
                    _groupLayout.set(1, _noLabel, _vectorPanel);
                    setFocusOnInputPanel();
                }
                
                // Every axis-type change refreshes the polyline: shown only for a construction
                // line, removed for the other two types.
                updateAxisActor();
                updatePreview(true, false);
            }
        });
        
        // Row 0 of the layout. Listeners replace row 1 with the input for the chosen axis type.
        _groupLayout.add(new JLabel(AXIS_TYPE), _rotationAxisOptions);       
        _groupLayout.makePanel();
        
        // create rotation axis panel 
        _rotationAxisPanel = NeoGui.createVerticalPanel(6);
        _rotationAxisPanel.setBorder(NeoGui.createTitledBorder(ROTATION_AXIS));
        _rotationAxisPanel.add(_groupLayout);
              
        // add angle options
        _angleOptions = new NeoComboBox();
        _angleOptions.addItem(ONE_WAY);
        _angleOptions.addItem(TWO_WAY_SYMMETRIC);
        _angleOptions.addItem(TWO_WAY_ASYMMETRIC);
        
        _angleOptionsLabel = new JLabel(ANGLE_OPTIONS);
        
        // Maps the angle mode to _revolveDistance and the second widget's visibility. For example,
        // TWO_WAY_SYMMETRIC shows the second angular widget but keeps the asymmetric angle field
        // hidden.
        _angleOptions.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Mode state is updated only while the angle label is enabled; otherwise only the
                // preview is refreshed.
                if (_angleLabel.isEnabled())
                {
                    boolean twoWayAsymmetric = false;
                    if (_angleOptions.getSelectedItem() == TWO_WAY_ASYMMETRIC)
                    {
                        twoWayAsymmetric = true;
                        _showAngularAsymmetric = true;
                        _revolveDistance = CadModelEnumerations.ExtrusionDistance.TWO_WAY_ASYMMETRIC;
                    }
                    else if (_angleOptions.getSelectedItem() == TWO_WAY_SYMMETRIC)
                    {
                        _revolveDistance = CadModelEnumerations.ExtrusionDistance.TWO_WAY_SYMMETRIC;
                        _showAngularAsymmetric = true;
                    }
                    else if (_angleOptions.getSelectedItem() == ONE_WAY)
                    {
                        _revolveDistance = CadModelEnumerations.ExtrusionDistance.ONE_WAY;
                        _showAngularAsymmetric = false;
                    }
                    _angleAsymmetricLabel.setVisible(twoWayAsymmetric);
                    _revolveAngleAsymmetric.setVisible(twoWayAsymmetric);
                    
                }
             
                updatePreview(true, false);
            }
        });
        
        // Set after the listener is attached, so the stored option runs it. For example, a stored
        // 2 selects TWO_WAY_ASYMMETRIC and shows the second angle field.
        _angleOptions.setSelectedIndex(_revolve.getAngleOption());
        
        // control coordinate system source
        _csysSourceOptions.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {   
                // Same guard as the coordinate-system listener: nested changes draw nothing until
                // the final preview call.
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                try
                {
                    if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
                    {
                        _coordSys.setVisible(false);
                        _refCsysSelWidgetPanel.setVisible(true);
                        
                        if (!getEditModeOnEntry())
                            _refCsysSelWidgetPanel.setFocus();
                        
                        // The revolve's stored reference system is used only when none has been
                        // chosen yet.
                        if (_refCsys == null)
                            _refCsys = _revolve.getReferenceCoordinateSystem();
                        
                        _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                    }
                    else
                    {
                        _coordSys.setVisible(true);
                        _refCsysSelWidgetPanel.setVisible(false);
                        setFocusOnInputPanel();
                    }
                    
                    coordinateSystemChanged();
                    updateAxisActor();
                }
                finally
                {
                    _isPreviewReady = wasPreviewReady;
                }
                
                // Unlike the other listeners, this one-argument call also recomputes the sketch
                // origin and direction.
                updatePreview(true);
            }
        });
        
        // From here on, control events may draw previews.
        _isPreviewReady = true;
    }
    
    /**
     * In TWO_WAY_ASYMMETRIC with NORMAL direction, the first widget drives the main angle and the
     * second drives the asymmetric angle; REVERSE swaps them. In the other modes both widgets
     * drive the main angle. Both widgets are then reconfigured.
     */
    public void updateAngularWidget()
    {
        if (_angularWidget != null)
        {
            if (_angleOptions.getSelectedItem() == TWO_WAY_ASYMMETRIC)
            {
                if (_revolveDirection == CadModelEnumerations.RevolveDirection.NORMAL)
                {
                    _angularWidget.setDistanceControl(_revolveAngle);
                    _angularWidgetAsymmetric.setDistanceControl(_revolveAngleAsymmetric);
                }
                else
                {
                    _angularWidget.setDistanceControl(_revolveAngleAsymmetric);
                    _angularWidgetAsymmetric.setDistanceControl(_revolveAngle);
                }
            }
            else
            {
                _angularWidget.setDistanceControl(_revolveAngle);
                _angularWidgetAsymmetric.setDistanceControl(_revolveAngle);
            }
              
            updateAngularDirection(_showAngular, _angularWidget, _revolveAngle);
            updateAngularDirection(_showAngularAsymmetric, _angularWidgetAsymmetric, _revolveAngleAsymmetric);
        }
    }
    
    // turn off preview.
    protected void disablePreview()
    {
        // Uses the widgets without null checks, so it is only valid after setScene has created
        // them.
        super.disablePreview();
        _triadWidget.show(false);
        _angularWidget.show(false);
        _angularWidgetAsymmetric.show(false);
    }
    
    // turn on preview.
    protected void enablePreview()
    {
        super.enablePreview();
        _triadWidget.show(true);
        _angularWidget.show(true);
        _angularWidgetAsymmetric.show(true);
    }

    /**
     * Pushes the current settings into the widgets before resetting their visibility.
     */
    public void updateWidgets()
    {
        updateTriadDirection();
        updateAngularWidget();
        updateTriad();
        updateAngular();
    }

    /**
     * Runs the base panel's one-argument update, then this class's, which ends in the
     * three-argument form with the sketch direction recomputed.
     */
    protected boolean updatePreview()
    {
        super.updatePreview(true);
        return updatePreview(true);
    }
    
    /**
     * Same pattern, with the sketch-direction refresh always requested.
     */
    protected boolean updatePreview(boolean updateTriad)
    {
        super.updatePreview(updateTriad, true);
        return updatePreview(updateTriad, true);
    }
    
    
    /**
     * Update the revolve preview
     * @return whether preview actually updated
     */
    protected boolean updatePreview(boolean updateTriad, boolean updateSketchDirection)
    {
        // The base panel's check gates everything. When it refuses, nothing is drawn and false is
        // returned.
        if (super.updatePreview())
        {
            try
            {
                Feature feature = getFeature();
                // Skipped while values are being set by code, as in setScene.
                if (feature!=null && !_isValueChangedProgramatically)
                {
                    // Also skipped during batched changes (_isPreviewReady false) and while a
                    // preview is already active.
                    if (_isPreviewReady && !isPreviewActive())
                    {               
                        // Widgets are refreshed only when the feature's auto-preview is on. The
                        // preview geometry below is updated either way.
                        if (updateTriad && feature.getAutoPreview())
                        {
                            if ( updateSketchDirection )
                                updateSketchDirection();
                            
                            updateTriadDirection();
                            updateAngularWidget();
                        }
                        
                        // A missing preview object leaves nothing to draw, but the method still
                        // reports true.
                        RevolvePreview preview = (RevolvePreview)feature.getPreview();
                        if (preview != null)
                        {
                            CoordinateSystem csys = null;
                            // A coordinate system is passed only for the specified axis. With the
                            // REF source the lab system is sent and the reference system travels
                            // separately as _refCsys.
                            if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_SPECIFIED)
                            {
                                if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
                                {
                                    csys = _revolve.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
                                }
                                else
                                {
                                    csys = (CoordinateSystem) _coordSys.getSelectedItem();
                                }
                            }
                            
                            // Maps by item because indices shift. For a Sketch3D the combo holds
                            // Specified and Reference Axis, so Reference Axis sits at index 1 but
                            // must be sent as 2.
                            int axisOption = 0;
                            if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_SPECIFIED)
                            {
                                axisOption = 0;
                            }
                            else if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_CONSTRUCTION_LINE)
                            {
                                axisOption = 1;
                            }
                            else if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS)
                            {
                                axisOption = 2;
                            }
                            
                            // Sends the whole panel state, including selections for inactive axis
                            // types. The chosen axis option tells the preview which ones apply.
                            preview.updatePreview(_revolveAngle.getDoubleValue(), _revolveAngleAsymmetric.getDoubleValue(), _angleOptions.getSelectedIndex(), _revolvedBodyType.getSelectedIndex(), _directionOptions.getSelectedIndex(), 
                                axisOption, _csysSourceOptions.getSelectedIndex(), _refCsys, _inputType, _curveFeature, _inputFeatureEdges, _inputFeatureEdgesFilter, _constructLine, _refAxis,
                                csys, _directionVectorField.getDoubleVector(), _positionVectorField.getDoubleVector());
                                                        
                        }
                    }
                }
                
                // True means the base panel allowed a preview, even if a guard above skipped
                // drawing. Any exception on the way yields false.
                return true;
            }
            catch(Exception e)
            {
                return false;
            }
        }
        
        return false;
    } 

    /**
     * Called when the selected sketch changes; refreshes the rotation axis options and construction lines.
     * @param previousCurveFeature previously selected curve feature
     */
    protected void sketchChanged(CurveFeature previousCurveFeature)
    {
        // Forces a fresh construction-line scan, because the cache belongs to the previous sketch.
        _findConstructionLines = true;        
        // Rebuilding is needed when the input switches between Sketch and Sketch3D, or when there
        // was no previous input, because only a Sketch offers construction lines. Sketch to Sketch
        // keeps the combo.
        boolean sketchTypeChanged = false;
        if ( previousCurveFeature != _curveFeature &&
             ((previousCurveFeature instanceof Sketch && _curveFeature instanceof Sketch3D) ||
              (previousCurveFeature instanceof Sketch3D && _curveFeature instanceof Sketch) ||
              (previousCurveFeature == null)) )
            sketchTypeChanged = true;
        
        // Records the current choice as 0/1/2 before the combo is rebuilt, so it can be restored
        // afterwards.
        int axisOption = 0;
        if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_SPECIFIED)
        {
            axisOption = 0;
        }
        else if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_CONSTRUCTION_LINE)
        {
            axisOption = 1;
        }
        else if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS)
        {
            axisOption = 2;
        }
        
        if ( sketchTypeChanged && _curveFeature != null && _curveFeature != previousCurveFeature )
        {
            _rotationAxisOptions.removeAllItems();
            // Refills the items without firing the axis-type listener for each addition.
            ComponentUtilities.comboBoxOperationWithoutTrigger(_rotationAxisOptions,
            () -> {
            _rotationAxisOptions.removeAllItems();
            _rotationAxisOptions.addItem(AXIS_TYPE_SPECIFIED);
            });
            if ( _curveFeature instanceof Sketch )
                ComponentUtilities.comboBoxOperationWithoutTrigger(_rotationAxisOptions,
                () -> _rotationAxisOptions.addItem(AXIS_TYPE_CONSTRUCTION_LINE));
            ComponentUtilities.comboBoxOperationWithoutTrigger(_rotationAxisOptions,
            () -> _rotationAxisOptions.addItem(AXIS_TYPE_REFERENCE_AXIS));
            
            
            // For a Sketch the indices line up with 0/1/2 again. For anything else a
            // construction-line choice falls back to Specified, and a reference axis is kept by
            // item.
            if ( _curveFeature instanceof Sketch )
                _rotationAxisOptions.setSelectedIndex(axisOption);
            else if ( axisOption == 0 || axisOption == 1 )
                _rotationAxisOptions.setSelectedItem(AXIS_TYPE_SPECIFIED);
            else if ( axisOption == 2 )
                _rotationAxisOptions.setSelectedItem(AXIS_TYPE_REFERENCE_AXIS);            
        }
        else if ( _curveFeature != null && _curveFeature != previousCurveFeature )
        {
            // update the Construction lines combo box
            if ( _rotationAxisOptions.getSelectedItem() == AXIS_TYPE_CONSTRUCTION_LINE )
            {
                // Same sketch type, construction line still selected: rescans the new sketch and
                // keeps the current line only if the new sketch contains it; otherwise the first
                // line is taken.
                _groupLayout.set(1, _noLabel, _constructionLineList);
                setFocusOnInputPanel();
                
                if ( _findConstructionLines && _curveFeature != null && _curveFeature instanceof Sketch )
                {
                    _findConstructionLines = false;
                    Sketch sketch = (Sketch)_curveFeature;
                    
                    // loop through sketch primitives and find construction lines
                    Collection<SketchPrimitive> primitives = sketch.getSketchPrimitiveManager().getSketchPrimitives();
                
                    _constructionLinesCache.clear();
                    for (SketchPrimitive sp : primitives)
                    {
                        if ( (sp instanceof LineSketchPrimitive) && sp.isConstruction() )
                            _constructionLinesCache.add((LineSketchPrimitive)sp);
                    }
                }
                
                if ( _constructionLinesCache.isEmpty() )
                {
                    // disable dropdown
                    _constructionLineList.setEnabled(false);
                    _constructLine = null;
                }
                else
                {
                    // enable dropdown
                    _constructionLineList.setEnabled(true);
                    ComponentUtilities.comboBoxOperationWithoutTrigger(_constructionLineList,
                    () -> {
                    _constructionLineList.removeAllItems();
                    _constructionLineList.setItems(_constructionLinesCache);
                    });
                    if ( _constructLine == null || !_constructionLinesCache.contains(_constructLine) )
                        _constructLine = _constructionLinesCache.firstElement();
                    _constructionLineList.setSelectedItem(_constructLine);
                }
            }
        }
        else if ( _curveFeature == null && _rotationAxisOptions.getSelectedItem() == AXIS_TYPE_CONSTRUCTION_LINE )
        {
            // Without a sketch there are no construction lines: the list is cleared and disabled
            // and the axis dropped.
            _groupLayout.set(1, _noLabel, _constructionLineList);
            setFocusOnInputPanel();
            _constructionLinesCache.clear();
            _constructionLineList.setEnabled(false);
            _constructLine = null;
            ComponentUtilities.comboBoxOperationWithoutTrigger(_constructionLineList,
            () -> _constructionLineList.removeAllItems());
            
        }
        
        // Recomputes the sketch origin and direction for the new input before refreshing the
        // preview.
        updateSketchDirection();
        updatePreview();
    }
    
    protected void changedInputTypeOfOperation(SketchBasedFeature.InputType inputType)
    {
        super.changedInputTypeOfOperation(inputType);
        // Edge input offers only Specified and Reference Axis, and the construction-line list is
        // emptied.
        if ( inputType == SketchBasedFeature.InputType.eEdgesBased )
        {
            
            _rotationAxisOptions.removeAllItems();
            ComponentUtilities.comboBoxOperationWithoutTrigger(_rotationAxisOptions, 
            () -> _rotationAxisOptions.addItem(AXIS_TYPE_SPECIFIED));
            ComponentUtilities.comboBoxOperationWithoutTrigger(_rotationAxisOptions, 
            () -> _rotationAxisOptions.addItem(AXIS_TYPE_REFERENCE_AXIS));
            
            ComponentUtilities.comboBoxOperationWithoutTrigger(_constructionLineList, 
            () -> _constructionLineList.removeAllItems());
            
        }
        else if ( inputType == SketchBasedFeature.InputType.eSketchBased )
        {
            // Sketch input rebuilds the axis-type items, then defaults to a construction line for
            // a Sketch and to Specified otherwise.
            if ( _curveFeature != null )
            {
                _rotationAxisOptions.removeAllItems();
                ComponentUtilities.comboBoxOperationWithoutTrigger(_rotationAxisOptions, 
                () -> {
                _rotationAxisOptions.removeAllItems();
                _rotationAxisOptions.addItem(AXIS_TYPE_SPECIFIED);
                });
                if ( _curveFeature instanceof Sketch )
                    ComponentUtilities.comboBoxOperationWithoutTrigger(_rotationAxisOptions,
                    () -> _rotationAxisOptions.addItem(AXIS_TYPE_CONSTRUCTION_LINE));
                ComponentUtilities.comboBoxOperationWithoutTrigger(_rotationAxisOptions,
                () -> _rotationAxisOptions.addItem(AXIS_TYPE_REFERENCE_AXIS));
                
                if ( _curveFeature instanceof Sketch )
                    _rotationAxisOptions.setSelectedItem(AXIS_TYPE_CONSTRUCTION_LINE);
                else 
                    _rotationAxisOptions.setSelectedItem(AXIS_TYPE_SPECIFIED);
                // The input changed, so the construction lines must be rescanned.
                _findConstructionLines = true;

                // update the Construction lines combo box
                if ( _rotationAxisOptions.getSelectedItem() == AXIS_TYPE_CONSTRUCTION_LINE )
                {
                    _groupLayout.set(1, _noLabel, _constructionLineList);
                    setFocusOnInputPanel();
                    
                    if ( _findConstructionLines && _curveFeature != null && _curveFeature instanceof Sketch )
                    {
                        _findConstructionLines = false;
                        Sketch sketch = (Sketch)_curveFeature;
                        
                        // loop through sketch primitives and find construction lines
                        Collection<SketchPrimitive> primitives = sketch.getSketchPrimitiveManager().getSketchPrimitives();
                    
                        _constructionLinesCache.clear();
                        for (SketchPrimitive sp : primitives)
                        {
                            if ( (sp instanceof LineSketchPrimitive) && sp.isConstruction() )
                                _constructionLinesCache.add((LineSketchPrimitive)sp);
                        }
                    }
                    
                    // A sketch without construction lines falls back to Specified. This selection
                    // runs the axis-type listener, which swaps in the vector panel.
                    if ( _constructionLinesCache.isEmpty() )
                    {
                        // disable dropdown
                        _constructionLineList.setEnabled(false);
                        _constructLine = null;
                        _rotationAxisOptions.setSelectedItem(AXIS_TYPE_SPECIFIED);
                    }
                    else
                    {
                        // enable dropdown
                        _constructionLineList.setEnabled(true);
                        ComponentUtilities.comboBoxOperationWithoutTrigger(_constructionLineList,
                        () -> {
                        _constructionLineList.removeAllItems();
                        _constructionLineList.setItems(_constructionLinesCache);
                        });
                        if ( _constructLine == null || !_constructionLinesCache.contains(_constructLine) )
                            _constructLine = _constructionLinesCache.firstElement();
                        _constructionLineList.setSelectedItem(_constructLine);
                    }
                }
            }
            else if ( _curveFeature == null && _rotationAxisOptions.getSelectedItem() == AXIS_TYPE_CONSTRUCTION_LINE )
            {
                _groupLayout.set(1, _noLabel, _constructionLineList);
                setFocusOnInputPanel();
                _constructionLinesCache.clear();
                
                _constructionLineList.setEnabled(false);
                _constructLine = null;
                ComponentUtilities.comboBoxOperationWithoutTrigger(_constructionLineList,
                () -> _constructionLineList.removeAllItems());
            }
        }   
        // Calls the base focus method directly, bypassing any override in this class.
        super.setFocusOnInputPanel();
    }
    
    /**
     * Chooses the system that the direction and position fields are expressed in. The REF source
     * always uses the lab system; otherwise the picker's selection is used. The field labels are
     * then retitled to match.
     */
    public void coordinateSystemChanged()
    {
        _coordSysOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;
        
        CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
        if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
        {
            _coordSysOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
            csys = _revolve.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
        }
        
        _directionVectorField.resetCoordinateSystem(csys);
        _directionLabel.setText(String.format("%s (%s):", AXIS_TYPE_SPEC_DIRECTION, _directionVectorField.getLabels()));
        
        _positionVectorField.resetCoordinateSystem(csys);
        _positionLabel.setText(String.format("%s (%s):", AXIS_TYPE_SPEC_POSITION, _positionVectorField.getLabels()));
    }
    
    /**
     * Validators run in order and stop at the first failure. Each one sets the accept button, so,
     * for example, a bad asymmetric angle leaves accept disabled and the vector fields unchecked.
     */
    @Override
    public boolean validateInput()
    { 
        if (validateRevolveAngleInput() && validateRevolveAngleAsymmetricInput() && validateDirectionInput() && validatePositionInput())
            return true;
        
        return false;
    }
    
    /**
     * Returns the result of setAcceptEnabled for the angle field's validity, so accept follows the
     * most recent check.
     */
    private boolean validateRevolveAngleInput()
    {
        return setAcceptEnabled(validateInputField(_revolveAngle));
    }
    
    private boolean validateRevolveAngleAsymmetricInput()
    {
        return setAcceptEnabled(validateInputField(_revolveAngleAsymmetric));
    }
        
    private boolean validateDirectionInput()
    {
        return setAcceptEnabled(validateInputField(_directionVectorField));
    }
    
    private boolean validatePositionInput()
    {
        return setAcceptEnabled(validateInputField(_positionVectorField));
    }
    
    /**
     * Updates Revolve to match the panel.
     */
    @Override
    protected void updateFeature()
    {
        // Copies each angle field's input into the revolve's quantities. The option indices are
        // then copied as they stand in the combos.
        _revolve.getAngle().setInput(_revolveAngle.getInput());
        _revolve.getAngleAsymmetric().setInput(_revolveAngleAsymmetric.getInput());
        _revolve.setAngleOption(_angleOptions.getSelectedIndex());
        _revolve.setRevolvedBodyTypeOption(_revolvedBodyType.getSelectedIndex());
        _revolve.setDirectionOption(_directionOptions.getSelectedIndex());
        // Same item-to-option mapping as in the preview, so the stored value does not depend on
        // which items the combo holds.
        int axisOption = 0;
        if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_SPECIFIED)
        {
            axisOption = 0;
        }
        else if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_CONSTRUCTION_LINE)
        {
            axisOption = 1;
        }
        else if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS)
        {
            axisOption = 2;
        }
        _revolve.setRotationAxisOption(axisOption);
        // Stored for every axis type, so the source choice survives a switch to another axis type.
        _revolve.setCoordinateSystemSourceOption(_csysSourceOptions.getSelectedIndex());
        // Only the active axis type's geometry is written. Selections stored for the other types
        // on the revolve are left as they were.
        if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS)
        {
            _revolve.setReferenceAxis(_refAxis);
        }
        else if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_CONSTRUCTION_LINE)
        {
            _revolve.setAxis(_constructLine);
        }
        else
        {
            // For the REF source the reference system is stored and the lab system becomes the
            // imported system, matching how the vector fields were expressed in
            // coordinateSystemChanged.
            CoordinateSystem csys =  (CoordinateSystem) _coordSys.getSelectedItem();
            if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
            {
                _coordSysOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
                _revolve.setReferenceCoordinateSystem(_refCsys);
                csys = _revolve.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
            }

            _revolve.setImportedCoordinateSystem(csys);
            // Writes the field values into the revolve's specified direction and position
            // coordinates.
            updateCoordinate(_revolve.getSpecifiedAxisDirection(), _directionVectorField);
            updateCoordinate(_revolve.getSpecifiedAxisPosition(), _positionVectorField);
        }
        
        // The input type is stored by its enum ordinal.
        _revolve.setFeatureInputType(_inputType.ordinal());
        
        // The base update runs after all revolve-specific values are set.
        super.updateFeature();
    }
    
    /**
     * closeWidgets runs before super.setScene, so the old widgets are closed against the scene
     * held before the switch.
     */
    public void setScene(Scene s)
    {
        if (s != null)
        {
            closeWidgets();
        }
        super.setScene(s);
        if ( s != null )
        {
            _refAxisPanel.setScene(s);
            _refCsysSelWidgetPanel.setScene(s);
        
            // Both flags block previews while the stored state is pushed back into the controls.
            // Listener calls during this block draw nothing.
            _isValueChangedProgramatically = true;

            _isPreviewReady = false;

            // The triad is linked to the position and direction fields and starts with the current
            // extend direction.
            _triadWidget = new CreateGenericTriadWidget(this, this.getSketchSelectionWidgetPanel(), _revolve, _scene, _revolveAngle); 
            _triadWidget.getTriadWidget();
            _triadWidget.setAxisPositionField(_positionVectorField);
            _triadWidget.setAxisDirectionField(_directionVectorField);
            _triadWidget.setExtendDirection(_extDirOption);

            _angularWidget = new CreateGenericAngularWidget(this, false, this.getSketchSelectionWidgetPanel(), _revolve, _scene, _revolveAngle);
            _angularWidget.getAngularWidget();

            _angularWidgetAsymmetric = new CreateGenericAngularWidget(this, true, this.getSketchSelectionWidgetPanel(), _revolve, _scene, _revolveAngleAsymmetric);
            _angularWidgetAsymmetric.getAngularWidget();
            _angularWidget.setDistanceControl(_revolveAngle);
            // The second widget starts as a symmetric control on the main angle.
            // updateAngularWidget reassigns both widgets' fields later.
            _angularWidgetAsymmetric.setDistanceControlSymmetric(_revolveAngle);

            // Index 0 means NORMAL; any other value means REVERSE.
            int dirOption = _revolve.getDirectionOption();
            _directionOptions.setSelectedIndex(dirOption);
            if ( dirOption == 0 )
            {
                _revolveDirection = CadModelEnumerations.RevolveDirection.NORMAL;
            }
            else
            {
                _revolveDirection = CadModelEnumerations.RevolveDirection.REVERSE;
            }
            
            // Maps 0, 1 and 2 to items. Any other value leaves the current selection unchanged.
            int axisOption = _revolve.getRotationAxisOption();
            if (axisOption == 0)
            {
                _rotationAxisOptions.setSelectedItem(AXIS_TYPE_SPECIFIED);
            }
            else if (axisOption == 1)
            {
                _rotationAxisOptions.setSelectedItem(AXIS_TYPE_CONSTRUCTION_LINE);
            }
            else if (axisOption == 2)
            {
                _rotationAxisOptions.setSelectedItem(AXIS_TYPE_REFERENCE_AXIS);
            }

            _csysSourceOptions.setSelectedIndex(_revolve.getCoordinateSystemSourceOption());
            // Clears selections the active axis type does not use. For example, a reference-axis
            // revolve drops _constructLine, so the preview and updateFeature see only the axis.
            if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS)
            {
                _groupLayout.set(1, _noLabel, _refAxisPanel);
                Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>();
                refGeoms.add(_refAxis);
                _refAxisPanel.setObjects(refGeoms);
                _constructLine = null;
            }
            else if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_CONSTRUCTION_LINE)
            {
                _groupLayout.set(1, _noLabel, _constructionLineList);
                _refAxis = null;
            }
            else
            {
                _groupLayout.set(1, _noLabel, _vectorPanel);
                _refAxis = null;
                _constructLine = null;
                
                // Shows the picker matching the stored source and sets _coordSysOption, which the
                // widgets read.
                if ( _csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF )
                {
                    _coordSysOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
                    _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                    _coordSys.setVisible(false);
                    _refCsysSelWidgetPanel.setVisible(true);
                }
                else
                {
                    _coordSysOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;
                    _coordSys.setVisible(true);
                    _refCsysSelWidgetPanel.setVisible(false);
                }
            }

            setFocusOnInputPanel();

            _isValueChangedProgramatically = false;

            // Previews are allowed again; the single updatePreview below draws the restored state.
            _isPreviewReady = true;

            // From now on, axis-type changes may move focus into their selection panels.
            setEditModeOnEntry(false);
            
            updateAxisActor();
            updatePreview();
        }
    }
    
    /**
     * Blocks previews while the base panel and this method absorb the selection, then draws once
     * if the selection came from one of this class's two panels.
     */
    protected void updateFromWidgetPanel(int panelId)
    {
        _isPreviewReady = false;
        super.updateFromWidgetPanel(panelId);
        
        if (null != _refAxisPanel && panelId == _refAxisPanel.getId())
        {
            // we only ever allow one selection at a time
            _refAxis = null;
   
            // A reference axis is taken only when exactly one entity is selected and it is a
            // ReferenceAxis. Zero or several selections leave _refAxis null.
            if (_refAxisPanel.getSelectedEntities().size() == 1)
            {
                Object obj = _refAxisPanel.getSelectedEntities().toArray()[0];
                if (obj instanceof ReferenceAxis)
                    _refAxis = (ReferenceAxis)obj;
            }
        }
        else if ( null != _refCsysSelWidgetPanel && panelId == _refCsysSelWidgetPanel.getId())
        {
            _refCsys = _refCsysSelWidgetPanel.getRefCsys();
        }
        _isPreviewReady = true;
        
        if ( (null != _refAxisPanel && panelId == _refAxisPanel.getId()) ||
             ( null != _refCsysSelWidgetPanel && panelId == _refCsysSelWidgetPanel.getId()))
            updatePreview(true, false);
    }
    
    /**
     * Reacts to edits of the specified direction or position. It does nothing while a preview is
     * active or while either field is invalid.
     */
    private class ChangedObserver implements Observer
    {
        public void update(Observable observable, Object arg)
        {
            if(!isPreviewActive() && validateDirectionInput() && validatePositionInput())
            {
                updateAxisActor();
                updatePreview(true, false);
            }
        }
    }
    
    /**
     * Removes the polyline only if one is marked as shown and clears the mark, so repeated calls
     * do nothing.
     */
    private void hideAxisActor()
    {
        if ( _axisDisplayed )
        {
            _model.hasDrawableHandler().removePolyLinePreview();
            _axisDisplayed = false;
        }
    }
    
    /**
     * Only a construction-line axis is drawn. Reference-axis and specified-axis choices remove any
     * drawn polyline.
     */
    private void updateAxisActor()
    {
        if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS)
        {
            hideAxisActor();
        }
        else if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_CONSTRUCTION_LINE)
        {
            if ( _constructLine != null )
            {
               
                // Walks from the line to its primitive manager and then to the owning Sketch, to
                // reach the plane that maps sketch coordinates to world coordinates.
                SketchPlane sp = ((Sketch)((SketchPrimitiveManager)_constructLine.getParent()).getParent()).getSketchPlane();
                
                // The start point's world coordinates are followed by the end point's in one
                // vector, which the polyline preview draws as the axis.
                DoubleVector points = sp.getWorldPoint(_constructLine.getStartPoint().getPoint().toDoubleArray());
                points.addAll(sp.getWorldPoint(_constructLine.getEndPoint().getPoint().toDoubleArray()));
                
                _model.hasDrawableHandler().createPolyLinePreview(points, false, true);
                _axisDisplayed = true;
            }
            else if ( _axisDisplayed )
            {
                hideAxisActor();
            }
        }
        else
        {
            // For the Specified axis, a displayed polyline is removed for either source.
            if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF && _axisDisplayed)
            {
                hideAxisActor();
            }
            if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_IMPORTED)
            {
                hideAxisActor();
            }
        }
    }
    
    private void updateTriad()
    { 
        // Resets the triad with the current _showTriad flag.
        _triadWidget.reset(_showTriad);
    }
    
    private void updateAngular()
    { 
        // Resets both angular widgets with their own visibility flags.
        _angularWidget.reset(_showAngular);
        _angularWidgetAsymmetric.reset(_showAngularAsymmetric);
    }
    
    /**
     * When the triad is shown, pushes the current selections, options and specified vectors into
     * it and resets it; otherwise it is hidden. The main angular widget's visibility is set in
     * both cases.
     */
    protected void updateTriadDirection()
    {
        if ( _triadWidget != null )
        {
            if ( _showTriad )
            {
                _triadWidget.setReferenceAxisControl(_refAxis);
                _triadWidget.setReferenceCoordinateSystemControl(_refCsys);
                _triadWidget.setExtendDirection(_extDirOption);
                _triadWidget.setCoordinateSystemControl(_revolve.getImportedCoordinateSystem());
                _triadWidget.setCoordSystem(_coordSysOption);
                
                // Copies the field values, so the triad gets its own vector rather than the
                // field's data.
                DoubleVector axis = new DoubleVector(_directionVectorField.getDoubleVector());
                _triadWidget.setAxisDirection(axis);
                DoubleVector axisPosition = new DoubleVector(_positionVectorField.getDoubleVector());
                _triadWidget.setAxisPosition(axisPosition);
                _triadWidget.setOrientationWidgetVisible(true);
                updateTriad();
            }
            else
            {
                _triadWidget.show(false);
            }
            _angularWidget.show(_showAngular);
        }
    }
    
    private void updateAngularDirection(boolean showAngular, CreateGenericAngularWidget angularWidget, CadModelScalarQuantityFieldPanel panel)
    {
        // Delegates with the panel's scalar field.
        updateAngularDirection(showAngular, angularWidget, panel.getScalarField());
    }
    
    /**
     * When shown, pushes the current selections, enums and axis vectors (from the fields' internal
     * values) into the widget, then resets it. As a side effect, _showTriad becomes true only for
     * the specified axis. Hidden widgets are just turned off.
     */
    private void updateAngularDirection(boolean showAngular, CreateGenericAngularWidget angularWidget, CadModelScalarQuantityField revolveAngle)
    {
        if ( angularWidget != null )
        {
            if ( showAngular )
            {
                angularWidget.setReferenceAxisControl(_refAxis);
                angularWidget.setReferenceCoordinateSystemControl(_refCsys);
                angularWidget.setConstructionLine(_constructLine);
                angularWidget.setExtendDirection(_extDirOption);
                angularWidget.setDirectionType(_dirOption);
                angularWidget.setCoordSystem(_coordSysOption);
                angularWidget.setRevolveDirection(_revolveDirection);
                angularWidget.setRevolveDistance(_revolveDistance);
                
                angularWidget.setCoordinateSystemControl(_revolve.getImportedCoordinateSystem());
                DoubleVector axis = new DoubleVector(_directionVectorField.getInternalValue());
                angularWidget.setAxisDirection(axis);
                DoubleVector axisPosition = new DoubleVector(_positionVectorField.getInternalValue());

                angularWidget.setAxisPosition(axisPosition);
                
                _showTriad = true;
                if (_dirOption != CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED)
                {
                    _showTriad = false;
                }

                angularWidget.reset(showAngular);
            }
            else
            {
                angularWidget.show(false);
            }
        }
    }

    /**
     * update angular and triad sketch direction
     */
    private void updateSketchDirection()
    {
        // Same item-to-option mapping as in updatePreview and updateFeature.
        int axisOption = 0;
        if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_SPECIFIED)
        {
            axisOption = 0;
        }
        else if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_CONSTRUCTION_LINE)
        {
            axisOption = 1;
        }
        else if (_rotationAxisOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS)
        {
            axisOption = 2;
        }
        
        // Get revolve properties from the model to update the triad with sketch position and direction
        NeoProperty response = _revolve.getRevolveProperties(0.00001, 0.00001,  // small values for both angles
                 _angleOptions.getSelectedIndex(), _revolvedBodyType.getSelectedIndex(), _directionOptions.getSelectedIndex(), 
                 axisOption, _csysSourceOptions.getSelectedIndex(), _refCsys, _inputType, _curveFeature, _inputFeatureEdges,
                 _inputFeatureEdgesFilter, _constructLine, _refAxis, _revolve.getImportedCoordinateSystem(),
                 new DoubleVector(_directionVectorField.getSILabValue()), new DoubleVector(_positionVectorField.getSILabValue()));

        // Position sets the sketch origin on all three widgets. Direction is read only when
        // Position is present. With no usable response, the triad and the main angular widget stop
        // using a sketch reference.
        if (response != null && response.containsKey("RevolveProperties"))
        {
            NeoProperty revolveProperties = response.getNeoProperty("RevolveProperties");
            if (revolveProperties.containsKey("Position"))
            {
                Vector3 sketchOrigin = new Vector3(revolveProperties.getDoubleVector("Position").toDoubleArray());
                _triadWidget.setSketchOrigin(sketchOrigin);
                _angularWidget.setSketchOrigin(sketchOrigin);
                _angularWidgetAsymmetric.setSketchOrigin(sketchOrigin);

                if (revolveProperties.containsKey("Direction"))
                {
                    Vector3 sketchDirection = new Vector3(revolveProperties.getDoubleVector("Direction").toDoubleArray());
                    _triadWidget.setSketchDirection(sketchDirection);
                    _angularWidget.setSketchDirection(sketchDirection);
                    _angularWidgetAsymmetric.setSketchDirection(sketchDirection);
                } 
            }
            
        }
        else
        {
            _triadWidget.setSketchReference(false);
            _angularWidget.setSketchReference(false);
        }       
    }
    
    /**
     * Call when we close the panel to remove the widgets
     */
    final public void closeWidgets()
    {
        // Each widget is null-checked because onClose can run before setScene has created them.
        if (_triadWidget != null)
        {
            _triadWidget.close(_scene);
        }
        if (_angularWidget != null)
        {
            _angularWidget.close(_scene);
        }
        if (_angularWidgetAsymmetric != null)
        {
            _angularWidgetAsymmetric.close(_scene);
        }
        
        // Also removes the construction-line polyline, so closing leaves nothing of this panel
        // drawn.
        hideAxisActor();
    }
}
