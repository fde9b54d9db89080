/*
 * Builds the dialog panel for a feature that deletes body groups, started either from a fresh
 * selection of body groups and CAD filters or from an existing DeleteBodyGroupsFeature. Each
 * constructor fills the two selection vectors, ties the panel to a feature and then calls
 * makePanel, which creates a single selection widget accepting both body groups and filters.
 * setScene later seeds that widget from the vectors; updateFromWidgetPanel replaces the vectors
 * with what the widget holds and revalidates, and updateFeature copies both vectors onto the
 * feature. Accept is enabled only while at least one body group or filter is selected.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoGui;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.DeleteBodyGroupsFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Class that implements the delete body groups command
 */
public class CreateDeleteBodyGroupsPanel extends CreateFeaturePanel {  
  @StarField ("Delete") public static final String CREATE_DELETE_FEATURE = Localizer.getField ("CREATE_DELETE_FEATURE");
  
  @StarField ("Body Groups to Delete") 
    public static final String BODYGROUP_TO_DELETE = Localizer.getField ("BODYGROUP_TO_DELETE");
  @StarField ("Specify body groups.") public static final String BODYGROUPS_INFO = Localizer.getField ("BODYGROUPS_INFO");
  
  /**
   * Created in makePanel; setScene and updateFromWidgetPanel dereference it, so makePanel must
   * have run first.
   */
  private SelectionWidgetPanel _bodyGroupSelectionWidget = null;
  private CadModel _model = null;
  private DeleteBodyGroupsFeature _deleteBodyGroupFeature = null;
  /**
   * The two selection vectors are cleared and refilled in place, never replaced, and updateFeature
   * hands these same instances to the feature.
   */
  private Vector<BodyGroup> _selectedBodyGroups = new Vector<BodyGroup>();
  protected Vector<CadFilter> _selectedCadFilters = new Vector<CadFilter>();

  /**
   * Preselects only body groups; bodyGroups must not be null, since addAll is called on it
   * directly.
   */
  public CreateDeleteBodyGroupsPanel(Vector<BodyGroup> bodyGroups, Scene scene) {
    _model = getSceneModel(scene);    
    _selectedBodyGroups.addAll(bodyGroups);
    
    _deleteBodyGroupFeature = _model.getFeatureManager().createDeleteBodyGroupsFeature();
    super.setFeature(_deleteBodyGroupFeature);
    makePanel();   
  } // CreateDeleteBodyGroupsPanel

  public CreateDeleteBodyGroupsPanel(Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene) {
    _model = getSceneModel(scene);    
    // Null or empty inputs leave that selection empty, which validateInput then reports with the
    // info message.
    if(null!=bodyGroups && !bodyGroups.isEmpty()) {
      _selectedBodyGroups.addAll(bodyGroups);
    } 
    
    if(null!=cadFilters && !cadFilters.isEmpty()) {
      _selectedCadFilters.addAll(cadFilters);
    }
    
    _deleteBodyGroupFeature = _model.getFeatureManager().createDeleteBodyGroupsFeature();
    super.setFeature(_deleteBodyGroupFeature);
    makePanel();  
  }
  
  /**
   * Reopens an existing feature for editing: the model comes from the feature rather than a scene,
   * and the stored body groups and filters reach the widget once setScene runs.
   */
  public CreateDeleteBodyGroupsPanel(DeleteBodyGroupsFeature deleteBodyGroupFeature) {
    super(deleteBodyGroupFeature);
    _deleteBodyGroupFeature = deleteBodyGroupFeature;
    _model = _deleteBodyGroupFeature.getModel();
    _selectedBodyGroups.addAll(deleteBodyGroupFeature.getBodyGroups());
    _selectedCadFilters.addAll(deleteBodyGroupFeature.getCadFilters());
    makePanel();    
  }
  
  private void makePanel() {
    this.setTitle(this.CREATE_DELETE_FEATURE);
    NeoGui.setVerticalLayout(this, 2);
    
    List<List<? extends Component>> selectionComponents = 
        new ArrayList<List<? extends Component>>();
    
    // ADD Body Group selection box
    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    classes.addElement(BodyGroup.class);
    classes.addElement(CadFilter.class);
    _bodyGroupSelectionWidget = new SelectionWidgetPanel<>(classes, this, Color.GREEN, this.BODYGROUP_TO_DELETE);
    // MULTI lets the user pick several body groups and filters in the one widget.
    _bodyGroupSelectionWidget.getOptions()
        .setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
  
    selectionComponents.add(Arrays.asList(new JComponent[]{new JLabel(this.BODYGROUP_TO_DELETE), 
                                                            _bodyGroupSelectionWidget}));
    
    // add these to the panel        
    this.add(NeoGui.createGroupLayoutPanel(selectionComponents, 2));
  }
  
  /**
   * Update the feature.
   */
  protected void updateFeature() {
    DeleteBodyGroupsFeature feature = 
        (DeleteBodyGroupsFeature)this.getFeature();
    // Does nothing when no feature has been set on the base panel.
    if (null != feature) {
      feature.setBodyGroups(_selectedBodyGroups);
      feature.setCadFilters(_selectedCadFilters);
    }
  }
  
  /**
   * Validate information entered in the dialog.
   *
   * @return true if all validation requirements are met.
   */
  public boolean validateInput() {
    boolean ok = false;
    
    // Example: two body groups and no filters pass and clear the message; an empty selection shows
    // BODYGROUPS_INFO and disables Accept.
    if (_selectedBodyGroups.isEmpty() && 
        _selectedCadFilters.isEmpty()) {
      setMessage(BODYGROUPS_INFO, Level.INFO);
    } else {
      ok = true;
      setMessage(null, null);
    }
    
    setAcceptEnabled(ok);
    return ok;
  }
  
  /**
   * Update the selected body groups and filters from the widget panel.
   *
   * @param panelId id of the panel sending the update.
   */
  protected void updateFromWidgetPanel(int panelId) {
    //
    // Check to see which list it came from
    //
    if (panelId == _bodyGroupSelectionWidget.getId()) { 
      // Both vectors are rebuilt from the widget, so anything removed there also leaves the
      // selection; objects that are neither BodyGroup nor CadFilter are dropped.
      _selectedBodyGroups.clear(); 
      _selectedCadFilters.clear(); 
      Vector<Object> selectedObjects = _bodyGroupSelectionWidget.getSelectedEntities(); 
      Vector<BodyGroup> selectedBodyGroups = new Vector<BodyGroup>(); 
      Vector<CadFilter> selectedCadFilter = new Vector<CadFilter>(); 
      for (Object sel : selectedObjects) { 
        if (sel instanceof BodyGroup) {
          selectedBodyGroups.add((BodyGroup)sel); 
        } 
        else if (sel instanceof CadFilter){
          selectedCadFilter.add((CadFilter)sel); 
        } 
      } 
      _selectedBodyGroups.addAll(selectedBodyGroups); 
      _selectedCadFilters.addAll(selectedCadFilter); 
    } 
    // make sure it passes validation
    this.validateInput();
  }
  
  /**
   * Establish the scene.
   * @param s Scene
   */
  public void setScene(final Scene s) {
    super.setScene(s);
    if (s != null) {
      // Initialize the widget with the selected body groups and filters.
      _bodyGroupSelectionWidget.setScene(s);
      // Pushes the stored selection into the widget only after the widget has been given the
      // scene.
      Vector<Object> input = new Vector<Object>(); 
      input.addAll(_selectedBodyGroups); 
      input.addAll(_selectedCadFilters); 
      _bodyGroupSelectionWidget.setObjects(input); 

      _bodyGroupSelectionWidget.setFocus();
    }
    
    // Runs whether or not a scene was given, ending the panel's wait state in both cases.
    this.stopPanelWait();
  }  
}
