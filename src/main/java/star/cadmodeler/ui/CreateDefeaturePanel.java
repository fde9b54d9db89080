/*
 * Lets the user build or edit a Defeature feature in one of two modes. In automatic mode it works
 * on bodies, body groups and filters with fillet, chamfer and hole size ranges; in manual mode it
 * works on picked faces, either deleting them or deleting interior faces with optional faces to
 * retain and delete. Each constructor seeds the selection vectors and mode fields and then calls
 * makePanel, which builds widget groups and listeners. Widget changes refill the vectors through
 * updateFromWidgetPanel, updatePreview sends them with the range values to the DefeaturePreview,
 * and updateFeature writes them into the Defeature. The _isPreviewReady flag holds back previews
 * while the layout is being built or rebuilt.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.openide.util.Utilities;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Defeature;
import star.cadmodeler.Defeature.DefeatureType;
import star.cadmodeler.DefeaturePreview;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Subclass of CreateFeaturePanel that plugs into its hooks: widget updates, input validation,
 * preview, highlight mode changes, scene attachment and writing the feature back.
 */
public class CreateDefeaturePanel extends CreateFeaturePanel 
  
{
    /*
     * SELECTED
     */
    private Vector<Body>           _selectedBodies             = new Vector<Body>();
    /**
     * Working copies of the user's picks, kept in separate vectors per entity kind so that
     * updatePreview and updateFeature can pass each kind on its own.
     */
    private Vector<Face>           _selectedFaces              = new Vector<Face>();
    /**
     * Retain and delete faces only count in manual DeleteInterior mode; in any other mode
     * updateFeature writes empty lists in their place.
     */
    private Vector<Face>           _retainFaces                = new Vector<Face>();
    private Vector<Face>           _deleteFaces                = new Vector<Face>();
    /**
     * Filters are split by their result type into face, body and body-group lists, so one filter
     * lands in at most one of these vectors.
     */
    private Vector<CadFilter>      _selectedFacesFilters       = new Vector<CadFilter>();
    private Vector<CadFilter>      _retainFacesFilters         = new Vector<CadFilter>();
    private Vector<CadFilter>      _deleteFacesFilters         = new Vector<CadFilter>();
    private Vector<CadFilter>      _selectedBodiesFilters      = new Vector<CadFilter>();
    private Vector<BodyGroup>      _selectedBodyGroups         = new Vector<BodyGroup>();
    private Vector<CadFilter>      _selectedBodyGroupFilters   = new Vector<CadFilter>();
    /*
     * WIDGETS
     */
    private SelectionWidgetPanel   _bodySelectionWidget        = null;
    /**
     * The three face widgets are only used in manual mode, and the retain and delete widgets only
     * for DeleteInterior.
     */
    private SelectionWidgetPanel   _faceSelectionWidget        = null;
    private SelectionWidgetPanel   _facesToRetainWidget        = null;
    private SelectionWidgetPanel   _facesToDeleteWidget        = null;
    /*
     * OBSERVERS
     */
    private DefeatureOptionsChangedObserver   _optionsChangedObserver        = new DefeatureOptionsChangedObserver();
    private HighlightFacesChangedObserver     _highlightFacesChangedObserver = new HighlightFacesChangedObserver();
    /*
     * OPTIONS
     */
    private Defeature              _deFeature                 = null;
    /**
     * Combo items are the localized constants, and the code compares the selected item to them
     * with ==, so the items must be these exact String objects.
     */
    private NeoComboBox<String>            _mode                      = null;
    private NeoComboBox<String>            _bodies                    = null;
    /**
     * Each range component holds a min and max value and a range option for one kind of feature,
     * and is read by updatePreview and updateFeature.
     */
    private RangeComponent         _filletPanel               = null;
    private RangeComponent         _holePanel                 = null;
    private RangeComponent         _chamferPanel              = null;
    
    /*
     * Model we are operating on
     */
    private CadModel _model = null;
    
    /**
     * While false, updatePreview does not send anything to the DefeaturePreview; it is cleared
     * during makePanel, setScene and panel rebuilds and set again once they finish.
     */
    private boolean                _isPreviewReady            = true;
    /*
     * LABELS
     */
    @StarField("Select Faces: ") 
    public static final String SELECT_FACES = Localizer.getField("SELECT_FACES");
    @StarField("Faces to Retain: ") 
    public static final String FACES_TO_RETAIN = Localizer.getField("FACES_TO_RETAIN");
    @StarField("Faces to Delete: ") 
    public static final String FACES_TO_DELETE = Localizer.getField("FACES_TO_DELETE");
    @StarField("Defeature") 
    public static final String CREATE_DEFEATURE = Localizer.getField("CREATE_DEFEATURE");
    @StarField("Automatic") 
    public static final String AUTOMATIC = Localizer.getField("AUTOMATIC");
    @StarField("Manual") 
    public static final String MANUAL = Localizer.getField("MANUAL");
    @StarField("All") 
    public static final String ALL = Localizer.getField("ALL");
    @StarField("Selected") 
    public static final String SELECTED = Localizer.getField("SELECTED");
    @StarField("Defeature Mode:  ") 
    public static final String DEFEATURE_MODE = Localizer.getField("DEFEATURE_MODE");
    @StarField("Bodies:  ") 
    public static final String BODIES = Localizer.getField("BODIES");
    @StarField("Select Bodies:  ") 
    public static final String BODIES_SELECTION_LABEL = Localizer.getField("BODIES_SELECTION_LABEL");
    @StarField("Bodies Selection") 
    public static final String BODIES_SELECTION = Localizer.getField("BODIES_SELECTION");
    @StarField("Defeature Bodies") 
    public static final String DEFEATURE_BODIES = Localizer.getField("DEFEATURE_BODIES");
    @StarField("Number of Selected Bodies:") 
    public static final String NUM_BODIES = Localizer.getField("NUM_BODIES");
    @StarField("Number of Selected Faces:") 
    public static final String NUM_FACES = Localizer.getField("NUM_FACES");
    @StarField("Fillets: ") 
    public static final String CHOOSE_FILLETS = Localizer.getField("CHOOSE_FILLETS");
    @StarField("Holes: ") 
    public static final String CHOOSE_HOLES = Localizer.getField("CHOOSE_HOLES");
    @StarField("Chamfers: ") 
    public static final String CHOOSE_CHAMFERS = Localizer.getField("CHOOSE_CHAMFERS");
    @StarField("Radius") 
    public static final String FILLET_RADIUS = Localizer.getField("FILLET_RADIUS");
    @StarField("Diameter") 
    public static final String HOLE_DIAMETER = Localizer.getField("HOLE_DIAMETER");
    @StarField("Width") 
    public static final String CHAMFER_DISTANCE = Localizer.getField("CHAMFER_DISTANCE");
    @StarField("Mode:  ") 
    public static final String SHOW_FACES = Localizer.getField("SHOW_FACES");
    @StarField("Result") 
    public static final String NO_FACES = Localizer.getField("NO_FACES");
    @StarField("Candidate Defeature Faces") 
    public static final String INPUT_FACES = Localizer.getField("INPUT_FACES");
    @StarField("Successfully Defeatured Faces") 
    public static final String SUCCESSFUL_FACES = Localizer.getField("SUCCESSFUL_FACES");
    @StarField("Unsuccessfully Defeatured Faces") 
    public static final String FAILED_FACES = Localizer.getField("FAILED_FACES");
    @StarField("Number of Highlighted Faces:") 
    public static final String NUM_HIGHLIGHTED_FACES = Localizer.getField("NUM_HIGHLIGHTED_FACES");
    @StarField("Defeature Faces") 
    public static final String DEFEATURE_FACES = Localizer.getField("DEFEATURE_FACES");
    @StarField("Faces to Retain") 
    public static final String FACES_TO_RETAIN_2 = Localizer.getField("FACES_TO_RETAIN_2");
    @StarField("Faces to Delete") 
    public static final String FACES_TO_DELETE_2 = Localizer.getField("FACES_TO_DELETE_2");
    @StarField("Delete Selected Faces") 
    public static final String DELETE_SELECTED_FACES = Localizer.getField("DELETE_SELECTED_FACES");
    @StarField("Delete Interior Faces") 
    public static final String DELETE_INTERIOR_FACES = Localizer.getField("DELETE_INTERIOR_FACES");
    @StarField("Method: ") 
    public static final String DELETE_FACES_MODE = Localizer.getField("DELETE_FACES_MODE");
    @StarField("Faces to Retain and Faces to Delete are incompatible with one another.") 
    public static final String INCOMPATIBLE_OVERRIDE_ERROR = Localizer.getField("INCOMPATIBLE_OVERRIDE_ERROR");
    
    /**
     * Defeature mode
     */
    private DefeatureMode _defeatureMode;
    /**
     * Manual mode option
     */
    private ManualModeOption _manualModeOption;
    /**
     * Bodies selection option
     */
    private BodiesSelectionOption _bodiesSelectionOption;
    
    /**
     * Combined with ManualModeOption, this maps to a DefeatureType ordinal through
     * getDefeatureTypeValue and back through getDefeatureModeFromDefeatureTypeValue.
     */
    private static enum DefeatureMode {
    	Automatic,
    	Manual
    };
    
    private static enum ManualModeOption{
    	DeleteSelected,
    	DeleteInterior
    };
    
    /**
     * The ordinal is stored in the Defeature and read back with values()[index], so the order All
     * then Selected must stay fixed.
     */
    private static enum BodiesSelectionOption{
    	All,
    	Selected
    };
    
    /**
     * The two toggles behave as an exclusive pair through their own listeners rather than through
     * a ButtonGroup.
     */
    private JToggleButton _deleteSelectedFaces = new JToggleButton();
    private JToggleButton _deleteInteriorFaces = new JToggleButton();
    
    /**
     * Each list holds inner lists of components handed to NeoGui.createGroupLayoutPanel; the mode
     * label and combo appear in both the automatic and the manual list, which works because only
     * one list is laid out at a time.
     */
    List<List<? extends Component>> _automaticComponents = new ArrayList<List<? extends Component>>();
    List<List<? extends Component>> _manualComponents = new ArrayList<List<? extends Component>>();
    List<List<? extends Component>> _selectedBodiesComponents = new ArrayList<List<? extends Component>>();
    List<List<? extends Component>> _deleteInteriorFacesComponents = new ArrayList<List<? extends Component>>();
    
    /**
     * All bodies of the model, fetched once at construction and used when the Bodies combo is set
     * to All.
     */
    private Collection<Body> _modelBodies = null;
    /**
     * Tracks whether the preview result is currently shown; partialSuccessModeChanged flips it and
     * it is sent as ShowPreviewResult.
     */
    private boolean _showPreviewResult = true;
    
    
    /**
     * A null argument keeps the empty default vector. Mode becomes Manual with DeleteSelected only
     * when no bodies remain; for example null bodies and three faces give Manual, while one body
     * gives Automatic.
     */
    public CreateDefeaturePanel(Vector<Body> bodies, Vector<Face> faces,Scene scene)
    {
    	_model = getFeatureManager(scene).getModel();
        
    	if(null != bodies)
    	{
    		// The field now refers to the caller's vector, so later clear and refill calls in
    		// updateFromWidgetPanel change that same vector.
    		_selectedBodies = bodies;
    	}
    	
    	if(null != faces)
    	{
    		_selectedFaces = faces;
    	}
    	
    	_defeatureMode = DefeatureMode.Automatic;
        
    	_manualModeOption = ManualModeOption.DeleteSelected;
    	if ( _selectedBodies.isEmpty() )
    	{
    		_defeatureMode = DefeatureMode.Manual;
    		_manualModeOption = ManualModeOption.DeleteSelected;
    	}
    	// Runs last because makePanel reads _defeatureMode and _manualModeOption when setting the
    	// initial toggle and combo state.
    	createDefeature();
    }
    
    
    /**
     * This constructor takes a vector of selection objects
     * that can be bodies, body groups, or cad filters. The list of objects is supplied
     * from outside this panel to allow the input selected entities to be pre-specified.
     * @param bodies
     * @param bodyGroups
     * @param cadFilters
     * @param faces
     * @param scene
     */
    public CreateDefeaturePanel(
    						Vector<Body> bodies,
    						Vector<BodyGroup> bodyGroups,
    						Vector<CadFilter> cadFilters,
    						Vector<Face> faces, 
    						Scene scene)
    {
    	// Later checks override earlier ones: faces set Manual, a non-empty body or body-group
    	// list sets Automatic, and each filter then overrides again, so the last filter of result
    	// type 2 or 3 decides. For example, faces, one body and then a type 2 filter end in
    	// Manual.
    	_model = getFeatureManager(scene).getModel();
    	
    	_defeatureMode = DefeatureMode.Automatic;
    	_manualModeOption = ManualModeOption.DeleteSelected;
    	
    	if(null != faces)
    	{
    		// A non-null but empty face vector still selects Manual here, unless bodies, groups or
    		// filters switch it back.
    		_defeatureMode = DefeatureMode.Manual;
    		_selectedFaces = faces;
    	}
    	
    	
    	if(null != bodies)
    	{
    		_selectedBodies = bodies;
        	if(!bodies.isEmpty())
        	{
        		_defeatureMode = DefeatureMode.Automatic;
        	}
    	}
    	
    	if(null != bodyGroups)
    	{
    		_selectedBodyGroups = bodyGroups;
    		if(!bodyGroups.isEmpty())
    		{
    			_defeatureMode = DefeatureMode.Automatic;
    		}
    	}
    	
    	if(null != cadFilters)
    	{
    		// Only result types 2 and 3 are taken; a filter of any other type, including 4, is
    		// neither stored nor changes the mode.
    		for(CadFilter f : cadFilters)
    		{
    			if( f.getResultType() == 2 )
    			{
    				_selectedFacesFilters.add(f);
    				_defeatureMode = DefeatureMode.Manual;
    				_manualModeOption = ManualModeOption.DeleteSelected;
    				
    			}
    			else if( f.getResultType() == 3 )
    			{
    				_selectedBodiesFilters.add(f);
    				_defeatureMode = DefeatureMode.Automatic;
    				
    			}
    		}
    	}
    	
    	createDefeature();
    	
    }
    
    /**
     * Shared tail of the creating constructors: it starts with Selected bodies, creates a new
     * Defeature through the model's feature manager, hands it to the base class and builds the
     * widgets.
     */
    private void createDefeature()
    {
    	_bodiesSelectionOption = BodiesSelectionOption.Selected;
    	_deFeature = _model.getFeatureManager().createDefeature_2();
    	_modelBodies = _model.getBodyManager().getBodies();
    	super.setFeature(_deFeature);
    	makePanel();
    }
    
    /**
     * Any value other than the Automatic ordinal maps to Manual; whether that is DeleteSelected or
     * DeleteInterior is left to the caller.
     */
    private DefeatureMode getDefeatureModeFromDefeatureTypeValue(int typeValue)
    {
    	if ( typeValue == DefeatureType.Automatic.ordinal() )
    	{
    		return DefeatureMode.Automatic;
    	}
    	else
    	{
    		return DefeatureMode.Manual;
    	}
    }
    
    /**
     * Method that gets the defeature type from the manual mode 
     * option and defeature mode attributes for the panel.
     * 
     * @return defeature type value
     */
    private int getDefeatureTypeValue()
    {
    	// For example Manual with DeleteInterior returns DefeatureType.DeleteInterior.ordinal(),
    	// which the editing constructor maps back to Manual and DeleteInterior.
    	if ( _defeatureMode == DefeatureMode.Automatic)
    	{
    		return DefeatureType.Automatic.ordinal();
    	}
    	else
    	{
    		if (_manualModeOption == ManualModeOption.DeleteSelected)
    		{
    			return DefeatureType.DeleteSelected.ordinal();
    		}
    		else
    		{
    			return DefeatureType.DeleteInterior.ordinal();
    		}
    	}
    }
    
    /**
     * Editing constructor: copies the existing feature's lists into the panel's own vectors and
     * rebuilds the mode fields from the stored type, without creating a new feature.
     */
    public CreateDefeaturePanel(Defeature deFeature) 
    {
    	super(deFeature);
    	
    	_deFeature = deFeature;
        _model = _deFeature.getModel();

        _selectedBodies.addAll(deFeature.getBodies());
        _selectedFaces.addAll(deFeature.getFaces());
        _retainFaces.addAll(deFeature.getFacesToRetain());
        _deleteFaces.addAll(deFeature.getFacesToDelete());
        _selectedBodyGroups.addAll(deFeature.getBodyGroups());
        
        int defeatureTypeValue = deFeature.getDefeatureType();
        
        _defeatureMode = getDefeatureModeFromDefeatureTypeValue(defeatureTypeValue);
        // The stored integer indexes the enum directly, so 0 means All and 1 means Selected; any
        // other value would throw.
        _bodiesSelectionOption = BodiesSelectionOption.values() [deFeature.getBodiesSelectionOption()];
        
        Vector<CadFilter> filters = deFeature.getCadFilters();
        
        if ( _defeatureMode == DefeatureMode.Automatic )
        {
        	_manualModeOption = ManualModeOption.DeleteSelected;
        	
        	// Each saved filter is classified by its result type. Result type 4 sends it to the
        	// body-group list, any other type to the body list. This matches updateFeature, which
        	// stores both lists in one.
        	for( CadFilter filter : filters )
        	{
        		if( filter.getResultType() != 4 )
        		{
        			_selectedBodiesFilters.add(filter);
        		}
        		else
        		{
        			_selectedBodyGroupFilters.add(filter);
        		}
        	}
        }
        else
        {
        	// In manual mode every stored filter is treated as a face filter, and the retain and
        	// delete filters are read from their own lists.
        	_selectedFacesFilters.addAll(filters);
        	_retainFacesFilters.addAll(deFeature.getFacesToRetainFilters());
        	_deleteFacesFilters.addAll(deFeature.getFacesToDeleteFilters());
        	
        	// Any manual type other than DeleteSelected is read as DeleteInterior.
        	if (defeatureTypeValue == DefeatureType.DeleteSelected.ordinal())
        	{
        		_manualModeOption = ManualModeOption.DeleteSelected;	
        	}
        	else
        	{
        		_manualModeOption = ManualModeOption.DeleteInterior;
        	}
        	
        }
        

         
        _modelBodies = _model.getBodyManager().getBodies();

        makePanel();
       
    }
    
    /**
     * The vector must hold at least one filter, since firstElement throws on an empty vector. Only
     * the first filter's result type decides where the whole vector goes; a type other than 2, 3
     * or 4 adds nothing and leaves Automatic mode.
     */
    public CreateDefeaturePanel(Vector<CadFilter> filters) 
    {
    	_model = filters.firstElement().getFilterManager().getCadModel();
        _defeatureMode = DefeatureMode.Automatic;
        _manualModeOption = ManualModeOption.DeleteSelected;
        _bodiesSelectionOption = BodiesSelectionOption.Selected;
        
        if( filters.firstElement().getResultType() == 2)
        {
        	_defeatureMode = DefeatureMode.Manual;
        	_selectedFacesFilters.addAll(filters);
        }
        else if ( filters.firstElement().getResultType() == 3  )
        {
        	_selectedBodiesFilters.addAll(filters);
        }
        else if ( filters.firstElement().getResultType() == 4 )
        {
        	_selectedBodyGroupFilters.addAll(filters);
        }
        
        _deFeature = _model.getFeatureManager().createDefeature_2();
        _modelBodies = _model.getBodyManager().getBodies();
        super.setFeature(_deFeature);
       
        makePanel();
    }
    
    /**
     * Builds all widgets and both component groups, wires the listeners and adds the automatic
     * group with the preview panel; the group for manual mode is laid out later by
     * updatePanelBasedOnDefeatureMode.
     */
    private void makePanel()
    {
    	setTitle(CREATE_DEFEATURE);
    	// Keeps previews off while widgets and listeners are half built; setScene and
    	// updatePanelBasedOnDefeatureMode set it back to true.
    	_isPreviewReady = false;
    	
    	
    	NeoGui.setVerticalLayout(this, 6);
    	
    	/*
    	 * Bodies Selection Widget for the Automatic mode;
    	 */
    	Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    	classes.addElement(Body.class);
    	classes.addElement(BodyGroup.class);
    	classes.addElement(CadFilter.class);
    	// The body widget accepts bodies, body groups and filters, which updateFromWidgetPanel
    	// sorts back into their own vectors.
    	_bodySelectionWidget = new SelectionWidgetPanel<>(classes, this, Color.green, DEFEATURE_BODIES);
    	
    	/*
    	 * Face Selection Widgets for the Manual mode;
    	 */
    	Vector<Class<? extends Object>> classesForManual = new Vector<Class<? extends Object>>();
    	classesForManual.addElement(Face.class);
    	classesForManual.addElement(CadFilter.class);
    	_faceSelectionWidget = new SelectionWidgetPanel<>(classesForManual, this, Color.green, DEFEATURE_FACES);
    	_facesToRetainWidget = new SelectionWidgetPanel<>(classesForManual, this, Color.blue, FACES_TO_RETAIN_2);
    	_facesToDeleteWidget = new SelectionWidgetPanel<>(classesForManual, this, Color.red, FACES_TO_DELETE_2);
    	
    	
    	// The same option is set on all three face widgets so they react to double clicks alike.
    	_faceSelectionWidget.getOptions().setSupportsDoubleClickAsSingleClick(true);
    	_facesToRetainWidget.getOptions().setSupportsDoubleClickAsSingleClick(true);
    	_facesToDeleteWidget.getOptions().setSupportsDoubleClickAsSingleClick(true);
    	
    	Vector<SelectionWidgetPanel> faceSelectionPanels = new Vector<SelectionWidgetPanel>();
    	faceSelectionPanels.add(_faceSelectionWidget);
    	faceSelectionPanels.add(_facesToRetainWidget);
    	faceSelectionPanels.add(_facesToDeleteWidget);
    	
    	// The three face widgets are registered with the base class as one related group.
    	addWidgetPanelRelation(faceSelectionPanels, 0);
    	
    	_mode = new NeoComboBox<String>();
    	_mode.addItem(AUTOMATIC);
    	_mode.addItem(MANUAL);
    	
    	/*
    	 * Group 1: components for the 'manual mode'
    	 */
    	
    	JLabel modeLabel = NeoGui.createLabeledComponent(DEFEATURE_MODE, _mode);
    	// The mode label and combo objects are also put in the automatic group further down, so
    	// these rows show the same components in either layout.
    	_manualComponents.add(Arrays.asList(modeLabel, _mode));
    	_manualComponents.add(Arrays.asList((Component)NeoGui.relatedVerticalStrut()));
    	JLabel facesSelLabel = new JLabel(SELECT_FACES);
    	
    	_manualComponents.add(Arrays.asList(facesSelLabel, _faceSelectionWidget));
    	_manualComponents.add(Arrays.asList((Component)NeoGui.relatedVerticalStrut()));
    	
    	Insets insets = new Insets(0, 0, 0, 0);
    	
    	// Both toggle icons are loaded from the classpath through the NetBeans Utilities image
    	// loader.
    	_deleteSelectedFaces.setIcon( new ImageIcon( Utilities.loadImage("star/cadmodeler/icons/defeatureSelected.png") ));
    	_deleteSelectedFaces.setToolTipText(DELETE_SELECTED_FACES);
    	_deleteSelectedFaces.setRolloverEnabled(true);
    	_deleteSelectedFaces.setMargin(insets);
    	_deleteSelectedFaces.setFocusable(false);
    	
    	_deleteInteriorFaces.setIcon( new ImageIcon( Utilities.loadImage("star/cadmodeler/icons/defeatureInternal.png") ));
    	_deleteInteriorFaces.setToolTipText(DELETE_INTERIOR_FACES);
    	_deleteInteriorFaces.setRolloverEnabled(true);
    	_deleteInteriorFaces.setMargin(insets);
    	_deleteInteriorFaces.setFocusable(false);
    	
    	JPanel deleteFacesOptionsPanel = NeoGui.createHorizontalPanel(2);
    	
    	// The initial toggle state mirrors _manualModeOption as set by the constructor, so exactly
    	// one toggle starts selected.
    	if ( _manualModeOption == ManualModeOption.DeleteSelected )
    	{
    		_deleteSelectedFaces.setSelected(true);
    	}
    	else
    	{
    		_deleteInteriorFaces.setSelected(true);
    	}
    	
    	JLabel deleteFacesModeLabel = new JLabel(DELETE_FACES_MODE);
    	
    	deleteFacesOptionsPanel.add(_deleteSelectedFaces);
    	deleteFacesOptionsPanel.add(NeoGui.minimumHorizontalStrut());
    	deleteFacesOptionsPanel.add(_deleteInteriorFaces);
    	
    	
    	_manualComponents.add(Arrays.asList(deleteFacesModeLabel, deleteFacesOptionsPanel));
    	
    	// Retain and delete widgets are offered only for features whose creation version is above
    	// 4; for older features the list stays empty and every show or hide loop over it does
    	// nothing.
    	if(_deFeature.getFeatureCreationVersion() > 4)
    	{
    		JLabel facesToRetainLabel = new JLabel(FACES_TO_RETAIN);
    		_deleteInteriorFacesComponents.add(Arrays.asList((Component)NeoGui.relatedVerticalStrut()));
    		_deleteInteriorFacesComponents.add(Arrays.asList(facesToRetainLabel, _facesToRetainWidget));
    		
    		JLabel facesToDeleteLabel = new JLabel(FACES_TO_DELETE);
    		_deleteInteriorFacesComponents.add(Arrays.asList((Component)NeoGui.relatedVerticalStrut()));
    		_deleteInteriorFacesComponents.add(Arrays.asList(facesToDeleteLabel, _facesToDeleteWidget));
    		
    	}
    	
    	_manualComponents.addAll(_deleteInteriorFacesComponents);
    	
    	_deleteSelectedFaces.addActionListener( new ActionListener()
    	{

			@Override
			public void actionPerformed(ActionEvent e) 
			{

				// Clicking a JToggleButton flips its selection, so clicking the already active
				// option would unselect it; the else branch selects it again to keep one option
				// on.
				if ( _manualModeOption != ManualModeOption.DeleteSelected )
				{
					_manualModeOption = ManualModeOption.DeleteSelected;
					_deleteInteriorFaces.setSelected(false);
					// Only the widgets are cleared and hidden; the _retainFaces and _deleteFaces
					// vectors keep their contents, which the DeleteInterior listener reloads into
					// the widgets when that option is chosen again.
					_facesToRetainWidget.clearSelection();
					_facesToDeleteWidget.clearSelection();
					_facesToRetainWidget.setActiveState(false);
					_facesToDeleteWidget.setActiveState(false);
					
					for ( List<? extends Component> comps : _deleteInteriorFacesComponents )
					{
						for ( Component comp : comps )
						{
							comp.setVisible(false);
						}
					}
					
					
					_faceSelectionWidget.setFocus();
					updatePreview();
				}
				else
				{
					_deleteSelectedFaces.setSelected(true);
				}

			}
    		
    	});
    	
    	
_deleteInteriorFaces.addActionListener( new ActionListener()
    	{

			@Override
			public void actionPerformed(ActionEvent e) 
			{
				if ( _manualModeOption != ManualModeOption.DeleteInterior )
				{
					_manualModeOption = ManualModeOption.DeleteInterior;
					_deleteSelectedFaces.setSelected(false);
					
					// Same version gate as the widget rows, so on older features this option only
					// changes the mode and reruns the preview.
					if ( _deFeature.getFeatureCreationVersion() > 4 )
					{
						_facesToRetainWidget.clearSelection();
						_facesToRetainWidget.setActiveState(true);
						
						Vector<Object> facesToRetain = new Vector<Object>();
						facesToRetain.addAll(_retainFaces);
						facesToRetain.addAll(_retainFacesFilters);
						_facesToRetainWidget.setObjects(facesToRetain);
						
						_facesToDeleteWidget.clearSelection();
						_facesToDeleteWidget.setActiveState(true);
						
						Vector<Object> facesToDelete = new Vector<Object>();
						facesToDelete.addAll(_deleteFaces);
						facesToDelete.addAll(_deleteFacesFilters);
						_facesToDeleteWidget.setObjects(facesToDelete);
						
						
						for ( List<? extends Component> comps : _deleteInteriorFacesComponents )
						{
							for ( Component comp : comps )
							{
								comp.setVisible(true);
							}
						}
					}
					
					_faceSelectionWidget.setFocus();
					updatePreview();
				}
				else
				{
					_deleteInteriorFaces.setSelected(true);
				}

			}
    		
    	});
    	
    	
    	/*
    	 * Group 2: components pertaining to the 'Automatic' mode
    	 */
    	
    	/*
    	 * Bodies-Widget Visible only if Bodies Combo is Selected
    	 */
    	
    	_automaticComponents.add(Arrays.asList(modeLabel, _mode));
    	_automaticComponents.add(Arrays.asList((Component)NeoGui.relatedVerticalStrut()));
    	_bodies = new NeoComboBox<String>();
    	_bodies.addItem(ALL);
    	_bodies.addItem(SELECTED);
    	
    	// Switching between All and Selected shows or hides the body selection rows and reloads or
    	// clears the body widget, then reruns the preview.
    	_bodies.addActionListener( new ActionListener() 
    	{
    		
    		@Override
    		public void actionPerformed(ActionEvent e) 
    		{
		    	// With All, the body vectors are left as they are; updatePreview and updateFeature
		    	// then ignore them and use the model's bodies or an empty list.
		    	if(_bodies.getSelectedItem() == ALL)
		    	{
		    		_bodiesSelectionOption = BodiesSelectionOption.All;
		    		for ( List<? extends Component> comps : _selectedBodiesComponents )
		    		{
		    			for ( Component comp : comps )
		    			{
		    				comp.setVisible(false);
		    			}
		    		}
		    		// Widget calls need an attached scene, so without one only the visibility
		    		// changes.
		    		if(getScene() != null)
		    		{
		    			_bodySelectionWidget.clearSelection();
		    			_bodySelectionWidget.setActiveState(false);
		    		}
		    	}
		    	else
		    	{
		    		_bodiesSelectionOption = BodiesSelectionOption.Selected;
		    		for ( List<? extends Component> comps : _selectedBodiesComponents )
		    		{
		    			for ( Component comp : comps )
		    			{
		    				comp.setVisible(true);
		    			}
		    		}
		    		if(getScene() != null)
		    		{
		    			_bodySelectionWidget.setActiveState(true);

		    		 	if( !getEditModeOnEntry() )
		    		 	{
	    	    			_bodySelectionWidget.setFocus();
		    		 	}
		    			
		    			_bodySelectionWidget.clearSelection();
		    			
		    			// The widget is refilled in the order bodies, body groups, body filters,
		    			// body-group filters from the panel's vectors.
		    			Vector<Object> input = new Vector<Object>();
		    			input.addAll(_selectedBodies);
		    			input.addAll(_selectedBodyGroups);
		    			input.addAll(_selectedBodiesFilters);
		    			input.addAll(_selectedBodyGroupFilters);
		    			_bodySelectionWidget.setObjects(input);

		    		}
		    	}
		    	updatePreview();   	
    		}
    	});
    	
    	// The Bodies combo row; the selection rows that follow are the ones hidden when All is
    	// chosen.
    	_automaticComponents.add(Arrays.asList(NeoGui.createLabeledComponent(BODIES, _bodies), _bodies));
    	_automaticComponents.add(Arrays.asList((Component)NeoGui.relatedVerticalStrut()));    	

    	JLabel bodiesSelLabel = new JLabel(BODIES_SELECTION_LABEL);
    	
    	_selectedBodiesComponents.add(Arrays.asList(bodiesSelLabel, _bodySelectionWidget));
    	_selectedBodiesComponents.add(Arrays.asList((Component)NeoGui.relatedVerticalStrut()));
    	
    	_automaticComponents.addAll(_selectedBodiesComponents);
    	
    	// Each range component starts from the feature's stored option and its min and max
    	// quantities; a nonzero option enables it, and the option also indexes RangeMode.values(),
    	// so stored options must stay within that enum.
    	_filletPanel = new RangeComponent(
    			_model,
    			this,
    			CHOOSE_FILLETS,
    			FILLET_RADIUS,
    			true,
    			_deFeature.getFilletOption() != 0,
    			RangeComponent.RangeMode.values()[_deFeature.getFilletOption()],
    			_deFeature.getMinFilletRadius(),
    			_deFeature.getMaxFilletRadius());
    	
    	_automaticComponents.addAll(_filletPanel.getComponentList());
    	_automaticComponents.add(Arrays.asList((Component)NeoGui.relatedVerticalStrut()));
    	
    	_chamferPanel = new RangeComponent(
    			_model,
    			this,
    			CHOOSE_CHAMFERS,
    			CHAMFER_DISTANCE,
    			false,
    			_deFeature.getChamferOption() != 0,
    			RangeComponent.RangeMode.values()[_deFeature.getChamferOption()],
    			_deFeature.getMinChamferDistance(),
    			_deFeature.getMaxChamferDistance());
    	
    	_automaticComponents.addAll(_chamferPanel.getComponentList());
    	_automaticComponents.add(Arrays.asList((Component)NeoGui.relatedVerticalStrut()));
    	
    	_holePanel = new RangeComponent(
    			_model,
    			this,
    			CHOOSE_HOLES,
    			HOLE_DIAMETER,
    			true,
    			_deFeature.getHoleOption() != 0,
    			RangeComponent.RangeMode.values()[_deFeature.getHoleOption()],
    			_deFeature.getMinHoleDiameter(),
    			_deFeature.getMaxHoleDiameter());
    	
    	_automaticComponents.addAll(_holePanel.getComponentList());
    	_automaticComponents.add(Arrays.asList((Component)NeoGui.relatedVerticalStrut()));
    	
    	// Any change in one of the three range components schedules a preview refresh through the
    	// options observer.
    	_filletPanel.getComponentChangedObservable().addObserver(_optionsChangedObserver);
    	_chamferPanel.getComponentChangedObservable().addObserver(_optionsChangedObserver);
    	_holePanel.getComponentChangedObservable().addObserver(_optionsChangedObserver);
    	
    	_mode.addActionListener( new ActionListener()
    	{

			@Override
			public void actionPerformed(ActionEvent e) 
			{

				// Returns early when the selected item already matches the current mode, so a
				// repeated selection does not rebuild the panel.
				if((_defeatureMode == DefeatureMode.Automatic && _mode.getSelectedItem() == AUTOMATIC) ||
						(_defeatureMode == DefeatureMode.Manual && _mode.getSelectedItem() == MANUAL))
				{
					return;
				}
				
				updatePanelBasedOnDefeatureMode();
				
			}
    		
    	});
    	
    	// The automatic group is laid out first whatever the mode; setScene later calls
    	// updatePanelBasedOnDefeatureMode, which lays out the group matching the mode.
    	add(NeoGui.createGroupLayoutPanel(_automaticComponents, 2, 2));
    	
        
    	add(getPreviewPanel());
    	
    	// The initial combo values come from the option fields set by the constructor.
    	ComponentUtilities.comboBoxOperationWithoutTrigger(_bodies, () -> 
    	{
    		_bodies.setSelectedItem(_bodiesSelectionOption == BodiesSelectionOption.All?ALL:SELECTED);
    	});
    	
    	ComponentUtilities.comboBoxOperationWithoutTrigger(_mode, () -> {
    		_mode.setSelectedItem(_defeatureMode == DefeatureMode.Automatic?AUTOMATIC:MANUAL);
    	});
    	
    	
    	
    }
    /*
     * - Updates panel
     * - (Re enables Preview ready)
     * - Defeature Mode AUTOMATIC: Depending on the bodies selection option updates body selection widget
     * - otherwise Defeature mode MANUAL: If scene is active then: Selection widget content updates accordingly (like bodies)
     * - Triggers update preview
     */
    private void updatePanelBasedOnDefeatureMode()
    {
    	// Rebuilds the panel from scratch, so every component is removed and the chosen group and
    	// preview panel are added again; previews stay off until the rebuild is done.
    	removeAll();
    	_isPreviewReady = false;
    	_showPreviewResult = true;
    	if(_mode.getSelectedItem() == AUTOMATIC)
    	{
    		_defeatureMode = DefeatureMode.Automatic;
    		add(NeoGui.createGroupLayoutPanel(_automaticComponents, 2, 2));
        	// With Selected, the body widget is activated and reloaded from the four body-side
        	// vectors; with All, the selection rows are hidden.
        	if(_bodies.getSelectedItem() != ALL)
        	{
        		if(getScene() != null)
        		{
        			_bodySelectionWidget.setActiveState(true);
        			_bodySelectionWidget.clearSelection();
        			Vector<Object> input = new Vector<Object>();
        			input.addAll(_selectedBodies);
        			input.addAll(_selectedBodyGroups);
        			input.addAll(_selectedBodiesFilters);
        			input.addAll(_selectedBodyGroupFilters);
        			_bodySelectionWidget.setObjects(input);
        		}
        	}
        	else
        	{
        		for ( List<? extends Component> comps : _selectedBodiesComponents )
        		{
        			for ( Component comp : comps )
        			{
        				comp.setVisible(false);
        			}
        		}
        	}
        	
        	// The insertion order Result, candidate faces, successfully defeatured faces,
        	// unsuccessfully defeatured faces is kept by LinkedHashMap and shown as the highlight
        	// choices in automatic mode only.
        	LinkedHashMap<String, Color> partialSuccessModes = new LinkedHashMap<String, Color>();
        	partialSuccessModes.put(NO_FACES, Color.GRAY);
    		partialSuccessModes.put(INPUT_FACES, Color.BLUE);
    		partialSuccessModes.put(SUCCESSFUL_FACES, Color.GREEN);
    		partialSuccessModes.put(FAILED_FACES, Color.RED);
    		
    		showPartialSuccessMode(true, SHOW_FACES, partialSuccessModes, NUM_HIGHLIGHTED_FACES);
    		
        	add(getPreviewPanel());
        	
        	// Face widgets are cleared and deactivated so face picks do not interfere while bodies
        	// are being selected.
        	if(getScene() != null)
    		{
        		_faceSelectionWidget.clearSelection();
        		_faceSelectionWidget.setActiveState(false);
        		
        		_facesToRetainWidget.clearSelection();
        		_facesToRetainWidget.setActiveState(false);
        		
        		_facesToDeleteWidget.clearSelection();
        		_facesToDeleteWidget.setActiveState(false);
    		}
        	
        	// Focus moves to the body widget unless the panel was opened for editing.
        	if( !getEditModeOnEntry() )
        	{
        		_bodySelectionWidget.setFocus();
        	}
        	
    		
    	}
    	else if(_mode.getSelectedItem() == MANUAL)
    	{
    		_defeatureMode = DefeatureMode.Manual;
    		// The body widget is cleared and deactivated, and the face widget is reloaded from the
    		// face and face-filter vectors.
    		if(getScene() != null)
    		{
    			_bodySelectionWidget.clearSelection();
    			_bodySelectionWidget.setActiveState(false);
    			
    			_faceSelectionWidget.setActiveState(true);
    			_faceSelectionWidget.clearSelection();
    			Vector<Object> input = new Vector<Object>();
    			input.addAll(_selectedFaces);
    			input.addAll(_selectedFacesFilters);
    			_faceSelectionWidget.setObjects(input);
    			
    			_facesToRetainWidget.clearSelection();
    			_facesToDeleteWidget.clearSelection();
    			
    			// Version 5 or later is the same test as the greater-than-4 gate used when the
    			// retain and delete rows were built.
    			if(_manualModeOption == ManualModeOption.DeleteInterior &&
    					_deFeature.getFeatureCreationVersion() >= 5)
    			{
    				_facesToRetainWidget.setActiveState(true);
        			Vector<Object> facesToRetain = new Vector<Object>();
        			facesToRetain.addAll(_retainFaces);
        			facesToRetain.addAll(_retainFacesFilters);
        			_facesToRetainWidget.setObjects(facesToRetain);
        			
        			_facesToDeleteWidget.setActiveState(true);
        			Vector<Object> facesToDelete = new Vector<Object>();
        			facesToDelete.addAll(_deleteFaces);
        			facesToDelete.addAll(_deleteFacesFilters);
        			_facesToDeleteWidget.setObjects(facesToDelete);
    			}
    			else
    			{
    				_facesToRetainWidget.setActiveState(false);
    				_facesToDeleteWidget.setActiveState(false);
    			}
    			
    		}
    		
    		if( !getEditModeOnEntry() )
        	{
    			_faceSelectionWidget.setFocus();
        	}
    		
    		add(NeoGui.createGroupLayoutPanel(_manualComponents, 2, 2));
    		
    		if(_manualModeOption == ManualModeOption.DeleteInterior
    				&&_deFeature.getFeatureCreationVersion() >= 5)
    		{
    			for( List<? extends Component> comps : _deleteInteriorFacesComponents)
    			{
    				for( Component comp : comps)
    				{
    					comp.setVisible(true);
    				}
    			}
    		}
    		else
    		{
    			for( List<? extends Component> comps : _deleteInteriorFacesComponents)
    			{
    				for( Component comp : comps)
    				{
    					comp.setVisible(false);
    				}
    			}
    		}
    		
    		// Manual mode turns the highlight selector off with an empty mode map.
    		showPartialSuccessMode(false, "", new LinkedHashMap<String, Color>(), NUM_HIGHLIGHTED_FACES);
    		add(getPreviewPanel());
    		
    	}
    	// The ready flag must be set before the final call, or updatePreview would skip sending
    	// the request.
    	revalidate();
    	_isPreviewReady = true;
		updatePreview();
    }
    /*
     * Based on the selection widget panel that is activated appropriate attribute
     * is cleared and updated with the panels changes and updates preview.
     */
    @Override
    protected void updateFromWidgetPanel(int panelId)
    {
    	// Only this panel's four widgets lead to a preview refresh; other ids still run the mode
    	// branches below.
    	boolean updatePreview = _bodySelectionWidget.getId() == panelId ||
    			_faceSelectionWidget.getId() == panelId ||
    			_facesToRetainWidget.getId() == panelId ||
    			_facesToDeleteWidget.getId() == panelId;
    	
    	if( _defeatureMode == DefeatureMode.Automatic )
    	{
        	// Body-side vectors are rebuilt only for the body widget while Selected is chosen;
        	// with All the widget is inactive and the vectors are kept.
        	if (_bodySelectionWidget.getId() == panelId && _bodies.getSelectedItem() == SELECTED )
        	{
        		_selectedBodies.clear();
        		_selectedBodiesFilters.clear();
        		_selectedBodyGroups.clear();
        		_selectedBodyGroupFilters.clear();
        		// Each entity is sorted by its runtime type; filters with result types other than
        		// 3 or 4 are dropped.
        		Collection objects = _bodySelectionWidget.getSelectedEntities();
        		for ( Object o : objects )
        		{
        			if ( o instanceof Body )
        			{
        				_selectedBodies.addElement((Body)o);
        			}
        			if ( o instanceof CadFilter )
        			{
        				CadFilter filter = (CadFilter)o;
        				if ( filter.getResultType() == 4 )
        				{
        					_selectedBodyGroupFilters.add(filter);
        				}
        				else if ( filter.getResultType() == 3 )
        				{
        					_selectedBodiesFilters.add(filter);
        				}
        				
        			}
        			if ( o instanceof BodyGroup )
        			{
        				_selectedBodyGroups.add((BodyGroup)o);
        			}
        		}
        	}
    	}
    	else if(_defeatureMode == DefeatureMode.Manual)
    	{
    		// In manual mode the face vectors are rebuilt from the face widget whichever widget id
    		// triggered the call.
    		_selectedFaces.clear();
    		_selectedFacesFilters.clear();
    		Collection faces = _faceSelectionWidget.getSelectedEntities();
    		
    		for ( Object obj : faces)
    		{
    			if ( obj instanceof Face )
    			{
    				_selectedFaces.addElement((Face)obj);
    			}
    			if ( obj instanceof CadFilter)
    			{
    				_selectedFacesFilters.add((CadFilter)obj);
    			}
    		}
    		
    		// Retain and delete vectors are refilled only for DeleteInterior; in DeleteSelected
    		// they keep their last contents, which updateFeature replaces with empty lists.
    		if ( _manualModeOption == ManualModeOption.DeleteInterior )
    		{
    			_retainFaces.clear();
    			_retainFacesFilters.clear();
    			Collection facesToRetain = _facesToRetainWidget.getSelectedEntities();
    			
    			for ( Object obj : facesToRetain)
    			{
    				if ( obj instanceof Face )
    	    		{
    					_retainFaces.addElement((Face)obj);
    	    		}
    				if ( obj instanceof CadFilter)
    				{
    					_retainFacesFilters.add((CadFilter)obj);
    				}
    			}
    			
    			Collection facesToDelete = _facesToDeleteWidget.getSelectedEntities();
    			_deleteFaces.clear();
    			_deleteFacesFilters.clear();
    			for ( Object obj : facesToDelete)
    			{
    				if ( obj instanceof Face )
    	    		{
    					_deleteFaces.addElement((Face)obj);
    	    		}
    				if ( obj instanceof CadFilter)
    				{
    					_deleteFacesFilters.add((CadFilter)obj);
    				}
    			}
    		    
    		}

    	}
    	if(updatePreview)
    	{
    		updatePreview();
    	}
    }

    
	//Defeature valid if at least one body/face/filter is selected.

	@Override
	public boolean validateInput() 
	{

		// Accept is enabled when there is something to defeature. For example, Automatic with All
		// needs at least one body in the model, and Manual needs at least one face or face filter.
		boolean ok = true;
		boolean incompatible = false;
		
		if(_defeatureMode == DefeatureMode.Automatic)
		{
			if( _bodies.getSelectedItem() == ALL )
			{
				ok = !_modelBodies.isEmpty();
			}
			else
			{
				ok =   ( !_selectedBodies.isEmpty() || 
					   !_selectedBodiesFilters.isEmpty() || 
					   !_selectedBodyGroups.isEmpty() || 
					   !_selectedBodyGroupFilters.isEmpty() );
			}
		}
		else
		{
			ok =   !_selectedFaces.isEmpty() ||
				 !_selectedFacesFilters.isEmpty();
			
			if ( _manualModeOption == ManualModeOption.DeleteInterior &&
					ok)
			{
				// For DeleteInterior the feature itself checks the base, retain and delete sets
				// against each other; a false result is reported as the incompatible override
				// error.
				ok = _deFeature.validateInput(DefeatureType.DeleteInterior,
											  _selectedFaces,
											  _retainFaces,
											  _deleteFaces,
											  _selectedFacesFilters,
											  _retainFacesFilters,
											  _deleteFacesFilters);
				
				if (!ok)
				{
					
					incompatible = true;
				}
				
			}
			
		}
		
		if ( incompatible )
		{
			setMessage( INCOMPATIBLE_OVERRIDE_ERROR, Level.SEVERE );
		}
		else
		{
			// Any earlier error message is cleared when the input is valid or merely empty.
			setMessage( null, null );
		}
		
		// The accept button follows the same result that is returned.
		setAcceptEnabled(ok);
		return ok;
	}
	
    /**
     * Preview refreshes from range changes are queued on the event thread; any exception from
     * updatePreview ends the task without reaching the caller.
     */
    private class DefeatureOptionsChangedObserver extends NeoObserver 
    {
        public void update(NeoSubject obj, Object arg) 
        {
        	EdtUtils.invokeLater( new Runnable()
        	{
				@Override
				public void run() 
				{
                	try
                	{
                		updatePreview();
                	}
                	catch(Exception e)
                	{
                		return;	
                	}	
				}
        	});
    	}		
    }
    /**
	 * Triggered when the highlighted faces change, then invokes the methods
	 * to show the corresponding highlighted faces.
	 */
	private class HighlightFacesChangedObserver extends NeoObserver
	{
		/**
		 * Queues partialSuccessModeChanged on the event thread when the preview's highlighted
		 * faces change, dropping any exception it throws.
		 */
		public HighlightFacesChangedObserver()
		{

		}

		@Override
		public void update(NeoSubject obj, Object arg)
		{
			EdtUtils.invokeLater( new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						partialSuccessModeChanged();
					}
					catch( Exception e )
					{
						return;
					}
				}
			});

		}

	}	
	
	/**
	 * Sends a request only when the base class allows it, a feature exists, the panel is ready and
	 * no preview is already running; it still returns true whenever the base class does, even if
	 * nothing was sent.
	 */
	@Override
	public boolean updatePreview()
	{
		if(super.updatePreview())
		{
			if((_deFeature != null) && _isPreviewReady && !isPreviewActive())
			{
				DefeaturePreview preview = (DefeaturePreview)_deFeature.getPreview();
				if(preview != null)
				{
		    		double maxFilletRadius = 0;
		    		double minFilletRadius = 0;
		    		
		    		double maxHoleDiameter = 0;
		    		double minHoleDiameter = 0;
		    		
		    		double maxChamferDistance = 0;
		    		double minChamferDistance = 0;
		    		
		    		
		    		// Range values are read before anything is built; if any component cannot
		    		// supply a number, no preview is sent and false is returned.
		    		try{
			    		minFilletRadius = _filletPanel.getDoubleValue1();
			    		minHoleDiameter = _holePanel.getDoubleValue1();
			    		minChamferDistance = _chamferPanel.getDoubleValue1();
			    		
			    		maxFilletRadius = _filletPanel.getDoubleValue2();
			    		maxHoleDiameter = _holePanel.getDoubleValue2();
			    		maxChamferDistance = _chamferPanel.getDoubleValue2();
		    		}
		    		catch(Exception e)
		    		{
		    			return false;
		    		}
		    		
		    		
		    		// Each argument starts empty, so the lists of the inactive mode reach the
		    		// preview as empty vectors.
		    		Vector<Face> selectedFaces = new Vector<Face>();
		    		Vector<Face> facesToRetain = new Vector<Face>();
		    		Vector<Face> facesToDelete = new Vector<Face>();
		    		
					Vector<Body> selectedBodies = new Vector<Body>();
					Vector<CadFilter> selectedFilters = new Vector<CadFilter>();
					Vector<CadFilter> facesToRetainFilters = new Vector<CadFilter>();
		    		Vector<CadFilter> facesToDeleteFilters = new Vector<CadFilter>();
		    		
					Vector<BodyGroup> selectedBodyGroups = new Vector<BodyGroup>();
					
					
		    		if (_defeatureMode == DefeatureMode.Automatic)
		    		{
		    			if ( _bodies.getSelectedItem() == ALL )
		    			{
		    				// With All, a new vector of every model body is sent instead of the
		    				// panel's selection.
		    				selectedBodies = new Vector<Body>(_modelBodies);
		    			}
		    			else
		    			{
		    				// The panel's own vector is passed directly, not a copy.
		    				selectedBodies = _selectedBodies;
		    			}
		    			
		    			selectedFilters.addAll( _selectedBodiesFilters);
		    			selectedFilters.addAll( _selectedBodyGroupFilters );
		    			selectedBodyGroups.addAll( _selectedBodyGroups );
		    		}
		    		else
		    		{
		    			selectedFaces = _selectedFaces;
		    			facesToRetain = _retainFaces;
			    		facesToDelete = _deleteFaces;
			    		
			    		selectedFilters.addAll( _selectedFacesFilters );
			    		facesToRetainFilters.addAll( _retainFacesFilters );
			    		facesToDeleteFilters.addAll( _deleteFacesFilters);
		    		}

		    		
		    		NeoProperty args = new NeoProperty();
		    		// Range options are sent as ordinals and the type as the DefeatureType ordinal
		    		// from getDefeatureTypeValue, for example 0 and Automatic's ordinal when a
		    		// range is off in automatic mode.
		    		args.put("DefeatureType", getDefeatureTypeValue());
		    		args.put("FilletOption", _filletPanel.getRangeOption().ordinal());
		    		args.put("MinFilletRadius", minFilletRadius );
		    		args.put("MaxFilletRadius", maxFilletRadius );
		    		args.put("HoleOption", _holePanel.getRangeOption().ordinal());
		    		args.put("MinHoleDiameter", minHoleDiameter );
		    		args.put("MaxHoleDiameter", maxHoleDiameter );
		    		args.put("ChamferOption", _chamferPanel.getRangeOption().ordinal());
		    		args.put("MinChamferWidth", minChamferDistance );
		    		args.put("MaxChamferWidth", maxChamferDistance );
		    		args.put("ShowPreviewResult", _showPreviewResult);
		    		// The highlight observer is attached before each request so the panel hears
		    		// about highlighted faces this preview produces.
		    		preview.getHighlightedFacesChangedObservable().addObserver(_highlightFacesChangedObserver);
		    		// The last argument tells the preview whether the automatic, body-based inputs
		    		// or the manual, face-based inputs apply.
		    		preview.updatePreview( args, 
		    							   selectedFaces, 
		    							   facesToRetain, 
		    							   facesToDelete, 
		    							   selectedBodies, 
		    							   selectedBodyGroups, 
		    							   selectedFilters,
		    							   facesToRetainFilters,
		    							   facesToDeleteFilters, 
		    							   _defeatureMode == DefeatureMode.Automatic );
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Clears the highlights, then in automatic mode highlights the faces for a nonzero mode and
	 * hides the preview result once; mode 0 shows the result again and may move focus to the body
	 * widget.
	 */
	@Override
	protected void partialSuccessModeChanged()
	{
		
		if(_deFeature== null)
		{
			return;
		}
		
		DefeaturePreview preview = (DefeaturePreview) _deFeature.getPreview();
		
		// Highlights are cleared before the preview null check, so stale highlights go away even
		// when no preview exists.
		setHighlightedEntities(	new Vector<>() );
		
		if(preview== null)
		{
			return;
		}
		
		if(_defeatureMode == DefeatureMode.Automatic)
		{
			if ( getPartialSuccessMode() != 0)
			{
				Collection<Face> highlightedFaces = preview.findHighlightFaces(getPartialSuccessMode());
				setHighlightedEntities(	new Vector<>(highlightedFaces));
				// The flag ensures showFeaturePreviewResult is called only on a change, for
				// example once when moving from mode 0 to a highlight mode, not on each further
				// mode change.
				if( _showPreviewResult ){
					preview.showFeaturePreviewResult(false);
					_showPreviewResult = false;
				}
			}
			else{
				if( !_showPreviewResult){
					preview.showFeaturePreviewResult(true);
					_showPreviewResult = true;
				}
				if ( _bodies.getSelectedItem() != ALL)
				{
					if( !getEditModeOnEntry() )
		    		{
						_bodySelectionWidget.setFocus();
		    		}
				}
			}
			
		}
		
		// After the first highlight change the panel no longer counts as freshly opened for
		// editing, so later mode 0 changes may move focus.
		setEditModeOnEntry(false);
		
	}
	
	/**
	 * On a non-null scene it clears the interactor's face and body picks, gives the scene to all
	 * four widgets, activates those for the current mode and rebuilds the panel; with a null scene
	 * it only re-enables and reruns the preview.
	 */
	@Override
    public void setScene(Scene scene)
    {
    	super.setScene(scene);
        if(scene != null)
        {
    		// Held false so that widget setup below does not start previews midway.
    		_isPreviewReady = false;
    	    CadModelInteractor interactor = CadModelInteractor.get(getScene());
    	    SelectTopologicalEntityState stes = null;
    	    // The interactor's selection is cleared only when its current state is a topological
    	    // entity selection.
    	    if ( interactor.getCurrentState() instanceof SelectTopologicalEntityState)
    	    {
    	       stes = (SelectTopologicalEntityState) interactor.getCurrentState();
    	       stes.setSelectedFaces(new Vector<Face>());
    	       stes.setSelectedBodies(new Vector<Body>());
    	    }
    		_bodySelectionWidget.setScene(scene);
    		_faceSelectionWidget.setScene(scene);
    		
    		_facesToRetainWidget.setScene(scene);
    		_facesToDeleteWidget.setScene(scene);
    		
        	
        	if( _defeatureMode == DefeatureMode.Automatic )
        	{
        		_bodySelectionWidget.setBoundaryDisplayMode(true);
        		_bodySelectionWidget.setActiveState(true);

    			if( !getEditModeOnEntry() )
        		{
                  _bodySelectionWidget.setFocus();
        		}

        	}
        	else
        	{
        		_faceSelectionWidget.setActiveState(true);
        		_facesToRetainWidget.setActiveState(true);
        		_facesToDeleteWidget.setActiveState(true);
        	
        		if( !getEditModeOnEntry() )
        		{
        			_faceSelectionWidget.setFocus();
        		}
        	}
        	
        	// The rebuild sets the ready flag and runs a preview itself, so with a scene the
        	// preview request is made twice.
        	updatePanelBasedOnDefeatureMode();
        }
        
        _isPreviewReady = true;
		updatePreview();
    		
    }

	@Override
	protected boolean makeSceneTransparent()
	{
		// Returning true asks the base class to make the scene transparent while the panel is
		// open; onClose turns transparency off again.
		return true;
	}
	
	@Override
    public void onClose()
    {
    	super.onClose();
    	// Needs a scene to be attached when the panel closes.
    	getScene().makeTransparent(false);
    }
    
    /**
     * Writes the panel state into the feature; each mode sets the lists of the other mode to empty
     * so that no stale selection survives a mode change.
     */
    protected void updateFeature() 
    {
        if ( _deFeature == null )
        {
        	return;
        }
        _deFeature.setDefeatureType(getDefeatureTypeValue());
        
        if ( _defeatureMode == DefeatureMode.Manual )
        {
        	_deFeature.setFaces(_selectedFaces);
        	_deFeature.setCadFilters(_selectedFacesFilters);
        	_deFeature.setBodies(new Vector<Body>());
        	_deFeature.setBodyGroups(new Vector<BodyGroup>());
        	// Manual features store Selected as the bodies option, so reopening one never starts
        	// in All.
        	_deFeature.setBodiesSelectionOption(BodiesSelectionOption.Selected.ordinal());
        	
        	if( _manualModeOption == ManualModeOption.DeleteInterior )
        	{
                _deFeature.setFacesToRetain(_retainFaces);
                _deFeature.setFacesToDelete(_deleteFaces);
                _deFeature.setFacesToRetainFilters(_retainFacesFilters);
                _deFeature.setFacesToDeleteFilters(_deleteFacesFilters);
        	}
        	else
        	{
        		// DeleteSelected stores empty retain and delete lists even when the vectors still
        		// hold earlier picks.
        		_deFeature.setFacesToDelete(Collections.<Face>emptyList());
                _deFeature.setFacesToRetain(Collections.<Face>emptyList());
                _deFeature.setFacesToRetainFilters(Collections.<CadFilter>emptyList());
                _deFeature.setFacesToDeleteFilters(Collections.<CadFilter>emptyList());
        	}

        }
        else
        {
        	// With All, the body list is stored empty; filters and body groups are still written.
        	_deFeature.setBodiesSelectionOption(_bodiesSelectionOption.ordinal());
        	if ( _bodiesSelectionOption != BodiesSelectionOption.All )
        	{
        		_deFeature.setBodies(_selectedBodies);
        	}
        	else
        	{
        		_deFeature.setBodies(new Vector<Body>());
        	}

        	// Both kinds of filter are stored in one list. The constructor that takes a Defeature
        	// sorts each saved filter back by its result type.
        	Vector<CadFilter> cadFilters = new Vector<CadFilter>(_selectedBodiesFilters);
        	cadFilters.addAll(_selectedBodyGroupFilters);
        	_deFeature.setCadFilters(cadFilters);

        	_deFeature.setBodyGroups(_selectedBodyGroups);
        	
        	_deFeature.setFaces(new Vector<Face>());
        	_deFeature.setFacesToDelete(Collections.<Face>emptyList());
            _deFeature.setFacesToRetain(Collections.<Face>emptyList());
            _deFeature.setFacesToRetainFilters(Collections.<CadFilter>emptyList());
            _deFeature.setFacesToDeleteFilters(Collections.<CadFilter>emptyList());
        	
        	// The range inputs are copied onto the feature's own quantities, together with each
        	// range option ordinal.
        	_deFeature.getMinFilletRadius().setInput( _filletPanel.getValue1().getInput() );
	        _deFeature.getMaxFilletRadius().setInput( _filletPanel.getValue2().getInput() );
	        _deFeature.getMinChamferDistance().setInput( _chamferPanel.getValue1().getInput() );
	        _deFeature.getMaxChamferDistance().setInput( _chamferPanel.getValue2().getInput() );
	        _deFeature.getMinHoleDiameter().setInput( _holePanel.getValue1().getInput() );
	        _deFeature.getMaxHoleDiameter().setInput( _holePanel.getValue2().getInput() );
	        _deFeature.setFilletOption(_filletPanel.getRangeOption().ordinal());
	        _deFeature.setChamferOption(_chamferPanel.getRangeOption().ordinal());
	        _deFeature.setHoleOption(_holePanel.getRangeOption().ordinal());
        	 
        }
    }
}
