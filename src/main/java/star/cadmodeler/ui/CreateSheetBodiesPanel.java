/*
 * Lets the user choose bodies, faces, body groups and CAD filters for a sheet-bodies feature, then
 * writes those choices into the feature. Each constructor fills the four selection vectors and the
 * one-body-per-face flag, then builds the panel. The values come either from an existing feature,
 * or from the caller's selection plus a new feature from the feature manager. A single selection
 * widget feeds updateInput, which rebuilds all four vectors, enables Accept only when any input
 * remains and refreshes the preview. setScene pushes the stored vectors back into the widget, and
 * updateFeature copies the vectors and the flag into the feature.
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

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CreateSheetBodiesFeature;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateSheetBodiesPanel extends CreateFeaturePanel {
	
	/**
	 * Set by every constructor before makePanel runs, because makePanel reads the feature's
	 * creation version.
	 */
	private CreateSheetBodiesFeature _feature = null;
	
	@StarField("Create Sheet Bodies")
	public final static String CREATE_SHEET_BODIES = Localizer.getField("CREATE_SHEET_BODIES");
	
    @StarField("Solid Bodies or Faces")
	public final static String DESCRIPTION = Localizer.getField("DESCRIPTION");

    @StarField("Create one Body per Face.")
    public final static String BODY_PER_FACE = Localizer.getField("BODY_PER_FACE");

    @StarField("Solid Bodies")
    public final static String SOLID_BODIES = Localizer.getField("SOLID_BODIES");

    @StarField("None")
    public final static String NONE = Localizer.getField("NONE");

    /**
     * Current selection split by type; updateInput replaces all four together and updateFeature
     * writes all four to the feature.
     */
    private Vector<Face> _selectedFaces = new Vector<Face>();
	private Vector<Body> _selectedBodies = new Vector<Body>();
	private Vector<CadFilter> _selectedCadFilters = new Vector<CadFilter>();
	private Vector<BodyGroup> _selectedBodyGroups = new Vector<BodyGroup>();
	/**
	 * Mirrors the check box state and is copied into the feature by updateFeature.
	 */
	private boolean _createBodyPerFace = false;

    private SelectionWidgetPanel _toolBodiesPanel = null;

    private JCheckBox _bodyPerFaceChkBox = null;

	/**
	 * Creates a new sheet bodies feature for the given bodies and faces in the scene.
	 */
	public CreateSheetBodiesPanel(Vector<Body> bodies, Vector<Face> faces, Scene scene) {
		// Both vectors go through addAll without null checks, so neither argument may be null
		// here.
		_selectedFaces.addAll(faces);
		_selectedBodies.addAll(bodies);
		_createBodyPerFace = false;
		FeatureManager fm = getFeatureManager(scene);
		createSheetBodies(fm);
	}
	
	public CreateSheetBodiesPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Vector<Face> faces, Scene scene) {
		// Faces must be non-null; the other three may be null and then stay empty.
		_selectedFaces.addAll(faces);
		if(null != bodies)
			_selectedBodies.addAll(bodies);
		if(null != bodyGroups)
			_selectedBodyGroups.addAll(bodyGroups);
		if(null != cadFilters)
			_selectedCadFilters.addAll(cadFilters);
		_createBodyPerFace = false;
		FeatureManager fm = getFeatureManager(scene);
		createSheetBodies(fm);
	}

	private void createSheetBodies(FeatureManager fm) {
		// The feature must exist before makePanel, which queries its creation version.
		_feature = fm.createSheetBodies_2();
		super.setFeature(_feature);
		makePanel();
	}

	/**
	 * Panel for an existing feature. When opened, present values from the
	 * feature to the user.
	 */
	public CreateSheetBodiesPanel(CreateSheetBodiesFeature feature) {
		super(feature);
		_feature = feature;
		_selectedFaces.addAll(feature.getFaces());
		_selectedBodies.addAll(feature.getBodies());
		_selectedCadFilters.addAll(feature.getCadFilters());
		_selectedBodyGroups.addAll(feature.getBodyGroups());
		// The check box starts from the stored option rather than false, so reopening the feature
		// keeps the earlier choice.
		_createBodyPerFace = _feature.getOneBodyPerFaceOption();
		makePanel();
	}
	

	/**
	 * Creates a new sheet bodies feature from the given CAD filters, using the
	 * feature manager of the first filter's model.
	 */
	public CreateSheetBodiesPanel(Vector<CadFilter> filters) {
		_createBodyPerFace = false;
		_selectedCadFilters.addAll(filters);
		// The manager comes from the first filter's model, so the vector must hold at least one
		// filter; firstElement throws on an empty vector.
		FeatureManager fm = filters.firstElement().getFilterManager().getModel().getFeatureManager();
		_feature = fm.createSheetBodies_2();
		super.setFeature(_feature);
		makePanel();
	}

	private void makePanel() {
		
		setTitle(CREATE_SHEET_BODIES);
		
	    // The widget accepts these four types, and updateInput sorts its selection back into the
	    // vectors by the same types.
	    Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
		classes.addElement(Body.class);
		classes.addElement(Face.class);
		classes.addElement(BodyGroup.class);
		classes.addElement(CadFilter.class);
		
        // create the panel to support the selection of bodies
		_toolBodiesPanel = new SelectionWidgetPanel<Localizable>(classes, this, Color.GREEN, SOLID_BODIES);
		_toolBodiesPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);

        _bodyPerFaceChkBox = new JCheckBox(new String(BODY_PER_FACE));
        _bodyPerFaceChkBox.setSelected(_createBodyPerFace);
        _bodyPerFaceChkBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Make the selected value the model value.
            	_createBodyPerFace = _bodyPerFaceChkBox.isSelected();
            }
        });
        
        // The option can only be changed for features whose creation version is above 2; at
        // version 2 or lower the box keeps its loaded value.
        _bodyPerFaceChkBox.setEnabled(_feature.getConcreteFeatureCreationVersion() > 2);

        // create the panel and place the selection widget into the panel
        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        // A single layout row that pairs the description label with the selection widget.
        components.add(Arrays.asList(new JComponent[]
        {
                NeoGui.createLabeledComponent(DESCRIPTION, _toolBodiesPanel), _toolBodiesPanel,
        }));

        // place this panel into the dialog
        add(NeoGui.createGroupLayoutPanel(components,
                2));

        add(NeoGui.relatedVerticalStrut());

        add(_bodyPerFaceChkBox);

        add(this.getBodyGroupCreationPanel());
	}
	
    protected void updateInput(int panelId, Collection<Object> selection) {
		// Only the bodies widget rebuilds the vectors; any other panel id goes straight to the
		// Accept and preview update with the current vectors.
		if (panelId == _toolBodiesPanel.getId()) { // the bodies panel changed
			_selectedBodies.clear();
			_selectedFaces.clear();
			_selectedBodyGroups.clear();
			_selectedCadFilters.clear();
			
			// Each object is tested against all four types, and objects of any other type are
			// dropped.
			for(Object s : selection) {
				if(s instanceof Body) {
					_selectedBodies.addElement((Body)s);
				}
				if(s instanceof Face) {
					_selectedFaces.addElement((Face)s);
				}
				if(s instanceof BodyGroup) {
					_selectedBodyGroups.addElement((BodyGroup)s);
				}
				if(s instanceof CadFilter) {
					_selectedCadFilters.addElement((CadFilter)s);
				}
			}
		}
		// Example: two faces and one filter give 3, which enables Accept; clearing the widget
		// gives 0 and disables it.
		int numInputs = _selectedBodies.size() + _selectedFaces.size() + _selectedBodyGroups.size() + _selectedCadFilters.size();
		if(numInputs > 0) {
			getScene().getSceneWidgetControl().setAcceptEnabled(true);
		}
		else {
			getScene().getSceneWidgetControl().setAcceptEnabled(false);
		}
		updatePreview();
	}
	
    protected void updateFromWidgetPanel(int panelId)
    {
        // Other panel ids are ignored.
        if (panelId == _toolBodiesPanel.getId())
        {
            _toolBodiesPanel.updatePanel(panelId);
        }
    }
    
    public void setScene(Scene scene) {
    	super.setScene(scene);
    	// With a null scene the widget is left untouched and only the wait state ends.
    	if (scene != null) {
    		
            _toolBodiesPanel.setScene(scene);
     
            // Focus goes to the widget only when the panel was not entered in edit mode; the flag
            // is cleared below, so later scene changes do set focus.
            if(!getEditModeOnEntry()) {
                _toolBodiesPanel.setFocus();
            }
                       
            // Reloads the widget from the stored vectors, so a feature opened for editing shows
            // its saved inputs.
            Vector<Localizable> objects = new Vector<Localizable>();
            objects.addAll(_selectedBodies);
            objects.addAll(_selectedFaces);
            objects.addAll(_selectedBodyGroups);
            objects.addAll(_selectedCadFilters);
            _toolBodiesPanel.setObjects(objects);
            
            setEditModeOnEntry(false);
            updatePreview();
    	}
        // Runs whether or not a scene was given.
        stopPanelWait();
    }
    
    protected int getMinimumNumBodies()
    {
    	// Zero, because faces, body groups or filters alone can supply the input; updateInput only
    	// enables Accept when the total of all four is above zero.
    	return 0;
    }
    
	protected void updateFeature() {
		// Writes the selection and the flag without checks, so an empty selection reaches the
		// feature as is.
		_feature.setFaces(_selectedFaces);
		_feature.setBodies(_selectedBodies);
		_feature.setBodyGroups(_selectedBodyGroups);
		_feature.setCadFilters(_selectedCadFilters);
		_feature.setOneBodyPerFaceOption(_createBodyPerFace);
	}
}
