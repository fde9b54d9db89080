/*
 * Builds the Swing panel that creates or edits a thicken feature. The user picks one of two input
 * modes: sheet bodies (with body groups and body-producing filters) or faces on solid bodies (with
 * face-producing filters), plus a side option, a thickness and a tolerance. Each constructor fills
 * the selection vectors and the mode, then calls setFeature and makePanel. setScene later binds
 * the selection widgets to a scene, creates the triad widget and asks for the first preview.
 * Selection changes arrive through updateInput, field and combo listeners refresh the preview, and
 * updateFeature copies the panel state into the feature.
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
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ThickenSheetBodies;
import star.cadmodeler.ThickenSheetBodiesPreview;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/** 
 * This is the dialog for creating a thicken sheet bodies feature.
 *
 */
public class CreateThickenSheetBodiesPanel extends CreateFeaturePanel
{
	@StarField("Thicken")
	public static final String THICKEN = Localizer.getField("THICKEN");

	@StarField("Tolerance")
	public static final String TOLERANCE = Localizer.getField("TOLERANCE");

	@StarField("Select one or more sheet bodies in the scene.")
	public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");
	
	@StarField("Direction")
	public static final String THICKEN_SIDE = Localizer.getField("THICKEN_SIDE");

	@StarField("Forward")
	public static final String FRONT_SIDE = Localizer.getField("FRONT_SIDE");
	
	@StarField("Backward")
	public static final String BACK_SIDE = Localizer.getField("BACK_SIDE");
	
	@StarField("Symmetric")
	public static final String EVENLY_BOTH_SIDES = Localizer.getField("EVENLY_BOTH_SIDES");

	@StarField("Thickness")
	public static final String THICKNESS = Localizer.getField("THICKNESS");
	
	@StarField("Sheet Bodies")
	public static final String SHEET_BODIES = Localizer.getField("SHEET_BODIES");
	
	@StarField("Faces on Solid Bodies")
	public static final String FACES_ON_SOLID_BODIES = Localizer.getField("FACES_ON_SOLID_BODIES");
	
	@StarField("Select Bodies")
	public static final String SELECT_BODIES = Localizer.getField("SELECT_BODIES");
	
	@StarField("Select Faces")
	public static final String SELECT_FACES = Localizer.getField("SELECT_FACES");
	
	/**
	 * The feature stores this as an ordinal through setThickenInputType, and the edit constructor
	 * reads it back with values()[int]. Reordering the constants therefore changes what stored
	 * values mean, and the order must also follow the _selectionOptions items.
	 */
	public static enum ThickenMode { SHEET_BODIES, FACES_ON_SOLID_BODIES }
	/**
	 * Order matches the _sideOptions combo items, because _sideOption is taken as
	 * values()[selectedIndex] and the same index is what setThickenSideOption stores.
	 */
	public static enum SideOption { FRONT_SIDE, BACK_SIDE, EVENLY_BOTH_SIDES }

	private ThickenSheetBodies _feature				         = null;
	private CadModelScalarQuantityFieldPanel _tolerance		 = null;
	private NeoComboBox _sideOptions 						 = null;
	private JLabel _sideOptionsLabel  						 = null;
	private CadModelScalarQuantityFieldPanel _thickness		 = null;
	private JLabel _thicknessLabel							 = null;
	private SelectionWidgetPanel _bodiesPanel				 = null;
	private SelectionWidgetPanel _facesPanel				 = null;
	/**
	 * Faces and face filters belong to the faces mode; bodies, body filters and body groups belong
	 * to the sheet mode. updateFeature and updatePreview read only the set for the active mode.
	 */
	private Vector<Face> _selectedThickenFaces				 = new Vector<>();
	private Vector<Body> _selectedThickenBodies 			 = new Vector<>();
	private Vector<CadFilter> _selectedFacesFilters		  	 = new Vector<>();
	private Vector<CadFilter> _selectedBodiesFilters		 = new Vector<>();
	private Vector<BodyGroup> _selectedBodyGroups			 = new Vector<>();
	private NeoComboBox _selectionOptions					 = null;
	private JLabel _selectBodiesLabel						 = null;
	private JLabel _selectFacesLabel						 = null;
	private JLabel _thickenLabel							 = null;
	/**
	 * Stays null until setScene creates it, so the code that touches it checks for null where it
	 * can run earlier.
	 */
	protected CreateThickenTriadWidget _triadWidget		     = null;

    /**
     * While true, updatePreview skips building a preview, so widget values the panel sets itself
     * do not start preview work.
     */
    protected boolean _isValueChangedProgramatically = false;
   

	private ThickenMode _thickenInputType;
	private SideOption _sideOption;

	/**
	 * Constructor
	 * @param bodies
	 * @param faces
	 * @param scene
	 */
    public CreateThickenSheetBodiesPanel(Vector<Body> bodies, Vector<Face> faces, Scene scene)
    {
		FeatureManager fm = getFeatureManager(scene);

		// A new, empty feature is created here; the panel fills it from its own state in
		// updateFeature.
		_feature = fm.createThickenBodiesFeature_2();

		_selectedThickenFaces.addAll(faces);
		_selectedThickenBodies.addAll(bodies);
		// Sheet mode is the default unless no bodies were passed. For example, bodies empty and
		// faces {f1} gives the faces mode, and both empty also gives the faces mode.
		_thickenInputType = ThickenMode.SHEET_BODIES;
		if (_selectedThickenBodies.isEmpty())
			_thickenInputType = ThickenMode.FACES_ON_SOLID_BODIES;
		
		super.setFeature(_feature);

		this.makePanel();
    }
    
    /**
	 * Constructor
	 * @param faces
	 * @param bodies
	 * @param bodyGroups
	 * @param cadFilters
	 * @param scene
	 */
    public CreateThickenSheetBodiesPanel(Vector<Face> faces, Vector<Body> bodies, Vector<BodyGroup> bodyGroups,
    		Vector<CadFilter> cadFilters, Scene scene)
    {
		FeatureManager fm = getFeatureManager(scene);

		_feature = fm.createThickenBodiesFeature_2();

		_selectedThickenFaces.addAll(faces);
		_selectedThickenBodies.addAll(bodies);
		_selectedBodyGroups.addAll(bodyGroups);
		// Filters whose result type is none of 2, 3 or 4 are left out of both filter lists.
		for (CadFilter f : cadFilters) {
			int resultType = f.getResultType();
			// result type 2 yields faces, 3 and 4 yield bodies
			if (resultType == 2) {
				_selectedFacesFilters.add(f);			
			}
			else if (resultType == 3 || resultType == 4) {
				_selectedBodiesFilters.add(f);
			}
		}

		_thickenInputType = ThickenMode.SHEET_BODIES;
		// Any body, body group or body filter keeps the sheet mode; for example, a single face
		// filter alone switches to the faces mode.
		if (_selectedThickenBodies.isEmpty() && _selectedBodyGroups.isEmpty() && _selectedBodiesFilters.isEmpty())
			_thickenInputType = ThickenMode.FACES_ON_SOLID_BODIES;
		
		super.setFeature(_feature);

		this.makePanel();
    }
    
    /**
     * Edit constructor: wraps an existing feature instead of creating one, and reads the mode back
     * from the feature's stored ordinal.
     */
    public CreateThickenSheetBodiesPanel(ThickenSheetBodies feature) {    	
    	super(feature);    
    	_feature = feature;
		_selectedThickenBodies.addAll(feature.getBodies());
		_selectedThickenFaces.addAll(feature.getFaces());
		_selectedBodyGroups.addAll(feature.getBodyGroups());		
		_thickenInputType = ThickenMode.values()[_feature.getThickenInputType()];
		// All stored filters go to the list of the stored mode, since updateFeature writes only
		// the active mode's filters into the feature.
		if (_thickenInputType == ThickenMode.SHEET_BODIES)
		{
			_selectedBodiesFilters.addAll(feature.getCadFilters());
		}
		else {
			_selectedFacesFilters.addAll(feature.getCadFilters());
		}
		
		super.setFeature(_feature);
		this.makePanel();	
    } 
   
    public CreateThickenSheetBodiesPanel(Vector<CadFilter> filters) {
    	// The feature manager is reached through the first filter, so the vector must be
    	// non-empty; firstElement throws NoSuchElementException otherwise.
    	FeatureManager fm = filters.firstElement().getFilterManager().getModel().getFeatureManager();
    	_feature = fm.createThickenBodiesFeature_2();
    	// result type 2 yields faces, 3 yields bodies
    	if(filters.firstElement().getResultType() == 2) {	    		
    		_selectedFacesFilters.addAll(filters);
    		_thickenInputType = ThickenMode.FACES_ON_SOLID_BODIES; 
    	}
    	if(filters.firstElement().getResultType() == 3)	{
    		_selectedBodiesFilters.addAll(filters);
    		_thickenInputType = ThickenMode.SHEET_BODIES; 
    	}
    	super.setFeature(_feature);
    	this.makePanel();	   	   	 	  	    	
    }


	@SuppressWarnings("unchecked")
	protected void makePanel()
	{
		// Set for the whole build so listener calls caused by setting initial values do no preview
		// work; the finally block resets it even if construction throws.
		_isValueChangedProgramatically = true;

		try
		{
			setTitle(THICKEN);

			//
			// Create the thicken input type selector
			//
			this._selectionOptions = new NeoComboBox();
			// The listener compares the selected item by reference against these same String
			// constants, so the items must be the constants themselves.
			this._selectionOptions.addItem(SHEET_BODIES);
			this._selectionOptions.addItem(FACES_ON_SOLID_BODIES);
			this._thickenLabel = new JLabel(THICKEN);
						
			//
			// Create the body selection widget
			//
			this._selectBodiesLabel = new JLabel(SELECT_BODIES);
			Vector<Class<? extends Object>> classes = new Vector<>();
			classes.addElement(Body.class);
			classes.addElement(BodyGroup.class);
			classes.addElement(star.cadmodeler.CadFilter.class);	
		    // Body widget accepts bodies, body groups and filters, limited to sheet bodies.
		    _bodiesPanel = new SelectionWidgetPanel(classes, this, Color.green, SHEET_BODIES);
		    _bodiesPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SHEET);
		   
		    //
		    // Create the face selection widget
		    //
		    this._selectFacesLabel = new JLabel(SELECT_FACES);
		    Vector<Class<? extends Object>> classesForManual = new Vector<>();
		    classesForManual.addElement(Face.class);
		    classesForManual.addElement(star.cadmodeler.CadFilter.class);		    		
		    // Face widget accepts faces and filters, limited to faces from solid bodies.
		    _facesPanel = new SelectionWidgetPanel(classesForManual, this, Color.green, FACES_ON_SOLID_BODIES);
		    _facesPanel.getOptions().setFaceType(SelectionWidgetPanel.WidgetPanelFaceType.FACE_FROM_SOLID);
		    _facesPanel.getOptions().setSupportsDoubleClickAsSingleClick(true);

		    //
			// Create the side options panel: Thicken side
			//
			this._sideOptions = new NeoComboBox();
			this._sideOptions.addItem(FRONT_SIDE);
			this._sideOptions.addItem(BACK_SIDE);
			this._sideOptions.addItem(EVENLY_BOTH_SIDES);
			// Provisional default; it is replaced below by the feature's stored side option once
			// the listener is attached.
			this._sideOptions.setSelectedIndex(0);
			this._sideOption = SideOption.FRONT_SIDE;
			this._sideOptionsLabel = new JLabel(THICKEN_SIDE);
	   	
			//
			// Build the thickness Panel
			//
		    this._thicknessLabel = new JLabel(THICKNESS);
			this._thickness = new CadModelScalarQuantityFieldPanel(_feature.getThickness(), _feature.getModel());   		
			// Every thickness edit revalidates it, which also drives the accept button; the
			// preview is rebuilt only for a valid value.
			this._thickness.getValueChangedObservable().addObserver(new NeoObserver() {
				@Override
				public void update(NeoSubject subject, Object arg) {
					if (validateThicknessInput())
					{
						updatePreview();
					}
				}
			});

			//
			// Build the tolerance Panel
			//
			this._tolerance = new CadModelScalarQuantityFieldPanel(_feature.getTolerance(), _feature.getModel());  		
			// Same pattern as thickness: the preview is refreshed only when the tolerance
			// validates.
			this._tolerance.getValueChangedObservable().addObserver(new NeoObserver() {
				@Override
				public void update(NeoSubject subject, Object arg) {
					if (validateToleranceInput())
					{
						updatePreview();
					}
				}
			});
			
			this._sideOptions.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{			
					// Setting _showTriad lets updateTriadDirection reposition the triad for the
					// new side.
					_showTriad = true;
					_sideOption = SideOption.values()[_sideOptions.getSelectedIndex()];
					updatePreview();
				}
			});
			
			// Any listener call this causes reaches updatePreview while
			// _isValueChangedProgramatically is still true, so no preview is built here.
			this._sideOptions.setSelectedIndex(_feature.getThickenSideOption());
			_sideOption = SideOption.values()[_sideOptions.getSelectedIndex()];

			this._selectionOptions.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{			
					// Switching modes hides and clears the other mode's widget, then refills the
					// shown widget from the stored vectors so an earlier selection reappears.
					if (_selectionOptions.getSelectedItem() == SHEET_BODIES)
					{
						_thickenInputType = ThickenMode.SHEET_BODIES;
						_facesPanel.setVisible(false);
						_selectFacesLabel.setVisible(false);
						_facesPanel.clearSelection();
						_bodiesPanel.setVisible(true);
						_selectBodiesLabel.setVisible(true);
						_bodiesPanel.setFocus();
                        // The listener can run before setScene, for example from makePanel during
                        // construction; in that case seeding the widget is left to setScene.
                        if (getScene() != null) {
                            Vector<Object> input = new Vector<>();
                            input.addAll(_selectedThickenBodies);
                            input.addAll(_selectedBodyGroups);
                            input.addAll(_selectedBodiesFilters);
                            _bodiesPanel.setObjects(input);
                            // Accept is enabled as soon as one body, group or filter is selected.
                            int numSelectedBodies = _selectedThickenBodies.size() + _selectedBodiesFilters.size() + _selectedBodyGroups.size();
                            getScene().getSceneWidgetControl().setAcceptEnabled(numSelectedBodies > 0);
                        }
					}
					else if (_selectionOptions.getSelectedItem() == FACES_ON_SOLID_BODIES)
					{
						_thickenInputType = ThickenMode.FACES_ON_SOLID_BODIES;
						_bodiesPanel.setVisible(false);
						_selectBodiesLabel.setVisible(false);
						_bodiesPanel.clearSelection();
						_facesPanel.setVisible(true);
						_selectFacesLabel.setVisible(true);
						_facesPanel.setFocus();
						if (getScene() != null) {
							Vector<Object> input = new Vector<>();
							input.addAll(_selectedThickenFaces);						
							input.addAll(_selectedFacesFilters);
							_facesPanel.setObjects(input);
	                        int numSelectedFaces = _selectedThickenFaces.size() + _selectedFacesFilters.size();
	                        getScene().getSceneWidgetControl().setAcceptEnabled(numSelectedFaces > 0);
	                    }
					}     
					// Points the triad at the first face of the new mode's selection.
					if(null != _triadWidget)
						_triadWidget.setSelectedFace(getFirstSelectedFace());
					updatePreview();
				}
			});
			
			// Each row pairs a label with its control for the group layout.
			List<List<? extends Component>> components = new ArrayList<>();

			//
			// Add the panels to the display
			//			
		    components.add(Arrays.asList(new JComponent[]{_thickenLabel, _selectionOptions}));
			components.add(Arrays.asList(new JComponent[]{_selectBodiesLabel, _bodiesPanel}));
			components.add(Arrays.asList(new JComponent[]{_selectFacesLabel, _facesPanel}));
			components.add(Arrays.asList(new JComponent[]{_sideOptionsLabel, _sideOptions}));
			components.add(Arrays.asList(new JComponent[]{_thicknessLabel, _thickness}));
			components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(TOLERANCE, _tolerance), _tolerance}));
			
			
			this.add(NeoGui.createGroupLayoutPanel(components, 6, 6));
			this.add(NeoGui.relatedVerticalStrut());
			this.add(this.getPreviewPanel());		
		}
		finally
		{
			_isValueChangedProgramatically = false;
		}
		// Done after the flag is cleared, so if this fires the mode listener, its visibility
		// changes for the initial mode take effect.
		this._selectionOptions.setSelectedItem(_thickenInputType == ThickenMode.SHEET_BODIES ? SHEET_BODIES : FACES_ON_SOLID_BODIES);
	}
	

	@Override
	protected void updateFeature()
	{	
		// Side option and mode are written as integer indexes, which the edit constructor decodes
		// again with values().
		this._feature.setThickenSideOption(this._sideOptions.getSelectedIndex()); 
		this._feature.getThickness().setInput(this._thickness.getInput());
		this._feature.getTolerance().setInput(this._tolerance.getInput());
		this._feature.setThickenInputType(_thickenInputType.ordinal());
		// The inactive mode's inputs are replaced with empty vectors, so switching modes leaves
		// none of the old selection in the feature.
		if(_thickenInputType == ThickenMode.FACES_ON_SOLID_BODIES)
		{
			this._feature.setThickenFaces(this._selectedThickenFaces);
			this._feature.setBodies(new Vector<>());
			this._feature.setBodyGroups(new Vector<>());
			this._feature.setCadFilters(_selectedFacesFilters);
		}
		else
		{
			this._feature.setThickenFaces(new Vector<>());
			this._feature.setBodies(_selectedThickenBodies);
			this._feature.setBodyGroups(_selectedBodyGroups);		
			this._feature.setCadFilters(_selectedBodiesFilters);
		}
	}
	

	@Override
	public void onClose()
	{	
		// The triad is closed against this panel's scene before the base class closes.
		this.closeWidgets();
		super.onClose();
	}

	public final void closeWidgets()
	{
		if(this._triadWidget != null){
			this._triadWidget.close(this._scene);
		}
	}


	@Override
	public void setScene(Scene s)
	{
		super.setScene(s);
		
		if(s != null)
		{
			// Preview stays disabled while the widgets are being seeded, so callbacks from
			// setObjects do no preview work.
			this._isPreviewReady = false;
			this._scene = s;

			this._isValueChangedProgramatically = true;
			CadModelInteractor interactor = CadModelInteractor.get(s);
			// Clears the scene's existing selection before the widgets are filled from the stored
			// vectors.
			interactor.clearSelectionAndTree();

			this._bodiesPanel.setScene(s);
			this._facesPanel.setScene(s);
			if (_thickenInputType == ThickenMode.SHEET_BODIES)
			{
				Vector<Object> input = new Vector<>();
				input.addAll(_selectedThickenBodies);
				input.addAll(_selectedBodyGroups);
				input.addAll(_selectedBodiesFilters);
				_bodiesPanel.setObjects(input);
				
				// Focus is moved to the widget only when the panel is not entering edit mode; the
				// edit-mode flag is then cleared so later calls do move focus.
				if (!this.getEditModeOnEntry()) {
					_bodiesPanel.setFocus();
				}
			}
			else {
				Vector<Object> input = new Vector<>();
				input.addAll(_selectedThickenFaces);
				input.addAll(_selectedFacesFilters);
				_facesPanel.setObjects(input);
				
				if (!this.getEditModeOnEntry()) {
					_facesPanel.setFocus();
				}
			}

			this._isValueChangedProgramatically = false;
			this.setEditModeOnEntry(false);

			//
			// Show the triad
			//
			_triadWidget = new CreateThickenTriadWidget(this, _feature, _scene, _thickness);
			_triadWidget.getTriadWidget();
			_triadWidget.setSelectedFace(getFirstSelectedFace());

			// Only now is the preview enabled, and the first preview is requested.
			this._isPreviewReady = true;

			this.updatePreview();
		}
	}
	


	@Override
	protected void updateInput(int panelId, Collection<Object> objects)
	{		
		// Rebuilds the active mode's lists from the widget's objects. Objects of other types are
		// ignored; for example, {body, filter} gives a count of 2 and enables accept.
		if (_thickenInputType == ThickenMode.SHEET_BODIES)
		{
			this._selectedThickenBodies.clear();		
			this._selectedBodiesFilters.clear();
			this._selectedBodyGroups.clear();
			for(Object o: objects)
			{
				if(o instanceof Body)
				{
					this._selectedThickenBodies.addElement((Body)o);
				}
				if(o instanceof CadFilter)
				{
					this._selectedBodiesFilters.add((CadFilter)o);
				}
				if(o instanceof BodyGroup) {
					this._selectedBodyGroups.add((BodyGroup) o);
				}
			}
			int numSelectedBodies = _selectedThickenBodies.size() + _selectedBodiesFilters.size() + _selectedBodyGroups.size();
			this.getScene().getSceneWidgetControl().setAcceptEnabled(numSelectedBodies  >= 1);

		}
		else
		{
			this._selectedThickenFaces.clear();		
			this._selectedFacesFilters.clear();
			
			for(Object o: objects)
			{
				if(o instanceof Face)
				{
					this._selectedThickenFaces.addElement((Face)o);
				}
				if(o instanceof CadFilter)
				{
					this._selectedFacesFilters.add((CadFilter)o);
				}	
			}
			int numSelectedFaces = _selectedThickenFaces.size() + _selectedFacesFilters.size();
			this.getScene().getSceneWidgetControl().setAcceptEnabled(numSelectedFaces  >= 1);
		}
		
		// The triad exists only once setScene has created it.
		if (null != _triadWidget)
			_triadWidget.setSelectedFace(getFirstSelectedFace());
		this.updatePreview();
	}


	@Override
	protected void updateFromWidgetPanel(int panelId)
	{
		// Routes the refresh to whichever widget owns the id, then re-targets the triad.
		if (panelId == this._bodiesPanel.getId())
		{
			this._bodiesPanel.updatePanel(panelId);
		}
		else if (panelId == this._facesPanel.getId())
		{
			this._facesPanel.updatePanel(panelId);
		}
		Face face = getFirstSelectedFace();
		_triadWidget.setSelectedFace(face);
	}
	
	@Override
	protected void disablePreview() 
	{
		super.disablePreview();
		// Hiding the triad keeps it in step with the preview state.
		_triadWidget.show(false);
	}
	
	@Override
	protected void enablePreview() 
	{
		super.enablePreview();
		// Position is recomputed before showing, so the triad appears at the current selection.
		_triadWidget.updatePosition();
		_triadWidget.show(true);
	}
	
	@Override
	public boolean validateInput()
	{
		// Short-circuits: when thickness is invalid, tolerance is not checked, and the accept
		// state comes from the thickness check alone.
		return validateThicknessInput() && validateToleranceInput();
	}
	
	private boolean validateThicknessInput()
	{
		// Returns the result of setAcceptEnabled, so validation and the accept button state change
		// together.
		return setAcceptEnabled(validateInputField(_thickness)); 
	}
	
	private boolean validateToleranceInput()
	{
		return setAcceptEnabled(validateInputField(_tolerance)); 
	}

	@Override
	public void updateWidgets() {
		// Direction settings are pushed first, then the triad is reset with the current
		// _showTriad.
		updateTriadDirection();
		updateTriad();
	}
	/**
	 * Show the thicken preview if one can be created.
	 *
	 * @return - true if the preview can be updated, false otherwise.
	 */
	@Override
	protected boolean updatePreview()
	{
		return updatePreview(true);
	}
	/**
	 * Show the thicken preview if one can be created.
	 * @param updateTriad
	 *
	 * @return - true if the preview can be updated, false otherwise.
	 */
	@Override
	protected boolean updatePreview(boolean updateTriad)
	{
		// The base check must pass first. The preview is skipped while values change
		// programmatically, before setScene finishes, or while a preview is already active, yet it
		// still returns true; any exception gives false.
		if (super.updatePreview())
		{
			try
			{
				if ((this._feature != null) && !this._isValueChangedProgramatically && this._isPreviewReady && !this.isPreviewActive())
				{
					// Passing false lets callers rebuild the preview without reapplying triad
					// settings.
					if (updateTriad)
						updateTriadDirection();
					
					ThickenSheetBodiesPreview preview = ((ThickenSheetBodiesPreview)this._feature.getPreview());
					if(preview != null)
					{
						int sideOption = this._sideOptions.getSelectedIndex();
					
						// Fresh vectors are passed so the preview gets lists separate from the
						// panel's fields; the unused mode's lists stay empty.
						Vector<Face> selectedFaces = new Vector<>();
						Vector<Body> selectedBodies = new Vector<>();
						Vector<CadFilter> selectedFilters =  new Vector<>();
						Vector<BodyGroup> selectedBodyGroups = new Vector<>();
						if (_thickenInputType == ThickenMode.SHEET_BODIES)
						{
							selectedBodies.addAll(this._selectedThickenBodies);
							selectedBodyGroups.addAll(_selectedBodyGroups);
							selectedFilters.addAll(_selectedBodiesFilters);
						}
						else{
							selectedFaces.addAll(this._selectedThickenFaces);
							selectedFilters.addAll(_selectedFacesFilters);
						}					
						// The final argument tells the preview which mode the lists come from.
						preview.updatePreview(selectedBodies, selectedFaces, selectedBodyGroups, selectedFilters, sideOption,
								this._thickness.getDoubleValue(), this._tolerance.getDoubleValue(),
								_thickenInputType == ThickenMode.SHEET_BODIES);
					}
				}
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		return false;
	}

	public SelectionWidgetPanel getFacePanel() {
		return _facesPanel;
	}
	public SelectionWidgetPanel getBodyPanel() {
		return _bodiesPanel;
	}

	private void updateTriad(){
		if(null != _triadWidget) {
			_triadWidget.reset(_showTriad);
		}
	}
	
	@Override
	protected void updateTriadDirection()
	{
		// Triad settings are applied only when _showTriad is set, for example after the user
		// changes the side option.
		if(null != _triadWidget && this._showTriad ) {
			_triadWidget.setIsNewLocation(true);
			_triadWidget.setThickenMode(_thickenInputType);
			_triadWidget.setSideOption(_sideOption);
			_triadWidget.setDistanceControl(_thickness);
			updateTriad();
		}
	}
	
	private Face getFirstSelectedFace() {
		// In the faces mode the first explicit face wins; otherwise the first Face among the face
		// filters' results, in filter order.
		if (_thickenInputType == ThickenMode.FACES_ON_SOLID_BODIES){
			if(!_selectedThickenFaces.isEmpty()) {
				return _selectedThickenFaces.firstElement();
			}
			for(CadFilter filter: _selectedFacesFilters) {
				Vector<TopologicalEntity> filterFaces = filter.getResults();
				for (TopologicalEntity faceTopol : filterFaces) {
					if (faceTopol instanceof Face) {
						return (Face) faceTopol;
					}
				}
			}
		} else {
			// In the sheet mode the search order is the first explicit body, then the first child
			// body of the first group that has any, then the first Body result of a filter. The
			// first face of the chosen body is taken in the face manager's order.
			if (!_selectedThickenBodies.isEmpty()) {
				Body body = _selectedThickenBodies.firstElement();
				if(body != null){
					Object[] faceList = body.getFaceManager().getFaces().toArray();
					return (Face)faceList[0];
				}
			}
			for (BodyGroup group : _selectedBodyGroups) {
				Vector<Body> bodies = group.getAllChildBodies();
				if(null != bodies && !bodies.isEmpty()) {
					Body body = bodies.firstElement();
					Object[] faceList = body.getFaceManager().getFaces().toArray();
					return (Face)faceList[0];
				}
			}
			for (CadFilter filter: _selectedBodiesFilters) {
				Vector<TopologicalEntity> filterBodies = filter.getResults();
				for (TopologicalEntity faceTopol : filterBodies) {
					if (faceTopol instanceof Body) {
						Body body = (Body) faceTopol;
						Object[] faceList = body.getFaceManager().getFaces().toArray();
						return (Face)faceList[0];
					}
				}
			}
		}
		// Null when nothing in the active mode yields a face; the triad receives that null through
		// setSelectedFace.
		return null;
	}

}
