package star.cadmodeler.ui;

import java.awt.Color;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import star.base.neo.NeoGui;
import star.cadmodeler.CadFilter;
import star.cadmodeler.DeleteFaces;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Class that implements the delete face command
 */
public class CreateDeleteFacesPanel extends CreateFeaturePanel {

  @StarField ("Delete Faces") public static final String DELETE_FACES = Localizer.getField ("DELETE_FACES");
  @StarField ("Select one or more faces in the scene to delete.") 
    public static final String DESCRIPTION = Localizer.getField ("DESCRIPTION");

  private DeleteFaces _feature = null;
  private Vector<Face> _selectedFaces = new Vector<Face>(); 
  private Vector<CadFilter> _filters = new Vector<CadFilter>(); 
  private SelectionWidgetPanel _facesPanel = null;
  
  /**
   * Starts a new feature with the picked faces preselected and no filters.
   */
  public CreateDeleteFacesPanel(Vector<Face> faces, Scene scene) {

    FeatureManager fm = getFeatureManager(scene);

    _feature = fm.createDeleteFaces();
    
    // preselect the faces that were picked
    _selectedFaces.addAll(faces);
   
    super.setFeature(_feature);
    makePanel();
  } // CreateDeleteFacesPanel

  /**
   * Edits an existing feature, preselecting its faces and filters.
   */
  public CreateDeleteFacesPanel(DeleteFaces feature) {

    super(feature);
    _feature = feature;
    
    _selectedFaces.addAll(_feature.getFaces());
    _filters.addAll(_feature.getCadFilters()); 
    
    makePanel();
  } // CreateDeleteFacesPanel

  // Delete faces given by filters
  public CreateDeleteFacesPanel(Vector<CadFilter> filters) {

    // The filters must be non-empty: firstElement throws on an empty vector. The feature manager
    // comes from the first filter's model.
    _filters.addAll(filters); 
    FeatureManager fm = filters.firstElement().getFilterManager().getModel().getFeatureManager();    
    _feature = fm.createDeleteFaces();
        
    super.setFeature(_feature);
    makePanel();
  } // CreateDeleteFacesPanel

    
  private void makePanel() {
    this.setTitle(this.DELETE_FACES);

    JPanel p = NeoGui.createVerticalPanel();

    JTextArea description = new JTextArea(DESCRIPTION);
    // A read-only text area that matches the panel background and wraps at word breaks.
    description.setBackground(p.getBackground());
    description.setEditable(false);
    description.setLineWrap(true);
    description.setWrapStyleWord(true);
    p.add(description);
    this.add(p);

    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    classes.addElement(Face.class);
    classes.addElement(CadFilter.class);
    _facesPanel = 
        new SelectionWidgetPanel<>(classes, this, Color.green, DELETE_FACES);
    this.add(_facesPanel);

  }

  /**
   * Establish the scene.
   * @param s Scene
   */
  public void setScene(Scene s) {
    super.setScene(s);
    if (s != null) {
      Vector<Object> input = new Vector<Object>(); 
      input.addAll(_selectedFaces);
      input.addAll(_filters);
      _facesPanel.setScene(_scene); 
      _facesPanel.setObjects(input); 
     
      // we are in selection mode
      if (!this.getEditModeOnEntry())
        _facesPanel.setFocus();
      
      this.setEditModeOnEntry(false);
    }
    this.stopPanelWait();
  } 
  
  /**
   * Method which is implemented by subclasses to get information from a panel
   * in order to update the feature.
   * <p>
   * 
   * @param panelId
   *            id of the panel sending the update.
   * @param objects
   */
  protected void updateInput(int panelId, Collection<Object> objects) {
    //
    // Check to see which list it came from

    if (panelId == _facesPanel.getId()) {
      // Both lists are rebuilt from the widget's objects. Anything that is neither a face nor a
      // filter is ignored.
      _selectedFaces.clear();
      _filters.clear(); 
      
      for (Object o : objects) 
      {
        if (o instanceof Face)
            _selectedFaces.addElement((Face)o);
        if(o instanceof CadFilter)
          _filters.add((CadFilter)o);
      }

      // Accept is disabled while nothing is selected.
      if (_selectedFaces.isEmpty() && _filters.isEmpty()) 
      {
        this.getScene().getSceneWidgetControl().setAcceptEnabled(false);
      }
      else
      {
        this.getScene().getSceneWidgetControl().setAcceptEnabled(true);
      }

      // The preview is refreshed after the lists change.
      this.updatePreview();
    }

  }

  /**
   * Method which is implemented by subclasses to get information from a a widget
   * panel in order to update the feature.
   * <p>
   * 
   * @param panelId
   *            id of the panel sending the update.
   */
  protected void updateFromWidgetPanel(int panelId) {
    if (panelId == _facesPanel.getId()) {
      _facesPanel.updatePanel(panelId);
    }

  }
  
  /**
   * Update the feature.
   */
  protected void updateFeature() {
    // Faces and filters are written together so the feature always matches the panel's current
    // lists.
    _feature.setFaces(_selectedFaces);
    _feature.setCadFilters(_filters); 
  }
  
}
