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
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.Localizable;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.RepairEdgesFeature;
import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * RepairEdges Feature Panel
 *
 */
public abstract class RepairEdgesFeaturePanel extends CreateFeaturePanel  {
  @StarField("Edges: ")
  public final static String EDGES = Localizer.getField("EDGES");
  
  @StarField("Faces: ")
  public final static String FACES = Localizer.getField("FACES");
  
  @StarField("Bodies: ")
  public final static String BODIES = Localizer.getField("BODIES");
  
  @StarField("Vertices: ")
  public final static String VERTICES = Localizer.getField("VERTICES");
 
  @StarField("Body")
  public static final String BODYBASED = Localizer.getField("BODYBASED");
  
  @StarField("Face")
  public static final String FACEBASED = Localizer.getField("FACEBASED");
   
  @StarField("Edge")
  public static final String EDGEBASED = Localizer.getField("EDGEBASED");

  @StarField("Vertex")
  public static final String VERTEXBASED = Localizer.getField("VERTEXBASED");
    
  @StarField("Selection Mode:  ")
  public static final String SELCTION_MODE = Localizer.getField("SELCTION_MODE");

  @StarField("Current selection is invalid. Specify edges or filters.")
  public static final String INVALID_EDGE_ERROR = Localizer.getField("INVALID_EDGE_ERROR");
  
  @StarField("Current selection is invalid. Specify faces or filters.")
  public static final String INVALID_FACE_ERROR = Localizer.getField("INVALID_FACE_ERROR");
  
  @StarField("Current selection is invalid. Specify bodies, body groups or filters.")
  public static final String INVALID_BODY_ERROR = Localizer.getField("INVALID_BODY_ERROR");
    
  @StarField("Current selection is invalid. Specify vertices or filters.")
  public static final String INVALID_VERTEX_ERROR = Localizer.getField("INVALID_VERTEX_ERROR");

  /**
   * SelectionMode indicates based on which CAD entities the edges are selected.
   */
  protected enum SelectionMode {
    /**
     * Keep these constants in this order. updateFeature stores ordinal() and fromInteger maps the
     * stored integer back, so reordering would change the meaning of saved features.
     */
    EdgeMode,
    FaceMode,
    BodyMode,
    VertexMode;
    /**
     * Inverse of ordinal(): 0 to 3 give EdgeMode, FaceMode, BodyMode and VertexMode, and any other
     * value gives null.
     */
    public static SelectionMode fromInteger(int x) {
      switch(x) {
      case 0: return EdgeMode;
      case 1: return FaceMode;
      case 2: return BodyMode;
      case 3: return VertexMode;
      }
      return null;
    }
  }

  private SelectionWidgetPanel _toolPanel = null;                   // The SelectionWidgetPanel that allows picking the Edges
  protected NeoComboBox<String> _selectionModeBox = null;           // Combobox that allows picking the type of entity
  private JLabel _toolPanelLabel = null;                            // Label showing the entity type of selected entities

  /**
   * These vectors hold the selection for every mode. Mode changes and updateFeature empty the
   * vectors that do not belong to the current mode.
   */
  protected Vector<Edge> _edges = new Vector<Edge>();     // Vector that saves the Edges that the user has selected
  protected Vector<Body> _bodies    = new Vector<Body>();      // Vector that saves the Bodies that the user has selected
  protected Vector<BodyGroup> _bodyGroups = new Vector<BodyGroup>(); // Vector that saves the Body Groups that the user has selected
  protected Vector<Face> _faces   = new Vector<Face>();      // Vector that saves the Faces that the user has selected
  protected Vector<CadFilter> _filters   = new Vector<CadFilter>();  // Vector that saves the CAD Filters that the user has selected
  protected Vector<Vertex> _vertices = new Vector<Vertex>();

  
  /**
   * The constructor uses the provided vector to create the panel.
   * @param title The title of the panel.
   * @param entities The input entities.
   * @param cls The class of the input entities.
   */
  public<X> RepairEdgesFeaturePanel(final String title, final Vector<X> entities, Class<X> cls) {

    // Null or empty input leaves every vector empty, and a class other than the five listed is
    // ignored. This constructor does not build widgets, so makePanel must run before setScene,
    // updateFeature or validateInput, which dereference _toolPanel and _selectionModeBox.
    if(null != entities && !entities.isEmpty()) {
      if(cls == Edge.class) {
        // cls is the only check on the element type. The cast is unchecked, so elements of another
        // type fail only when they are later read.
        _edges.addAll((Collection<? extends Edge>)entities);
      } else if(cls == Face.class) {
        _faces.addAll((Collection<? extends Face>)entities);
      } else if(cls == Body.class) {
        _bodies.addAll((Collection<? extends Body>)entities);
      } else if(cls == BodyGroup.class) {
        _bodyGroups.addAll((Collection<? extends BodyGroup>)entities);
      } else if(cls == Vertex.class) {
        _vertices.addAll((Collection<? extends Vertex>)entities);
      }
    }
  }  

 
  /**
   * The constructor uses the provided bodies, body groups and filters 
   * to create a RepairEdgesFeature.
   * 
   * @param title        The title of this panel.
   * @param bodies Vector of Bodies
   * @param bodyGroups Vector of BodyGroups
   * @param cadFilters Vector of CadFilters
   */
  public RepairEdgesFeaturePanel(final String title, final Vector<Body> bodies, final Vector<BodyGroup> bodyGroups, final Vector<CadFilter> cadFilters) {
    
    // Null or empty arguments are skipped. As with the generic constructor, makePanel is not
    // called here.
    if(null != bodies && !bodies.isEmpty())
      _bodies.addAll(bodies);
    if(null != bodyGroups && !bodyGroups.isEmpty())
      _bodyGroups.addAll(bodyGroups);
    if(null != cadFilters && !cadFilters.isEmpty())
      _filters.addAll(cadFilters);  
  }  
  
  /**
   * The constructor uses the provided RepairEdgesFeature to create the panel.  
   * 
   * @param title        The title of this panel.
   * @param repairEdgesFeature The RepairEdgesFeature used to create the panel.
   */
  public RepairEdgesFeaturePanel(final String title, final RepairEdgesFeature repairEdgesFeature) {
    super(repairEdgesFeature);  
    
    // The stored mode decides which getter's entities are loaded and which class the panel is
    // built for.
    int selectionType = repairEdgesFeature.getSelectionMode();
    // Filters are restored whatever the mode.
    _filters = repairEdgesFeature.getCadFilters();
    
    switch (SelectionMode.fromInteger(selectionType)){
    case EdgeMode:
         _edges.addAll(repairEdgesFeature.getEdges());
         makePanel(title, Edge.class);
         break;
          
    case FaceMode:
         _faces.addAll(repairEdgesFeature.getFaces());
         makePanel(title, Face.class);
         break;

    case BodyMode:
         _bodies.addAll(repairEdgesFeature.getBodies());
         _bodyGroups.addAll(repairEdgesFeature.getBodyGroups());
         makePanel(title, Body.class);
         break;

    case VertexMode:
         _vertices.addAll(repairEdgesFeature.getVertices());
         makePanel(title, Vertex.class);
         break;

    // A mode with no case here builds no widgets.
    default:
         break;
    }
  }
  
  /**
   * Create the feature panel for repair edges.
   * @param Title The title of the panel.
   * @param cls The class of the input entities.
   */
  protected <X> void makePanel(final String Title, final Class<X> cls) {
    makePanel(Title, cls, null, null, null);
  }
  
  protected <X> void makePanel(final String Title, final Class<X> cls, final Vector<Body> bodies, final Vector<BodyGroup> bodyGroups, final Vector<CadFilter> cadFilters) {
    
    setTitle(Title);
    
    // Body and BodyGroup are offered together whichever of the two is passed, and CadFilter is
    // always pickable.
    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    classes.addElement(cls);
    if(cls == Body.class){
      classes.addElement(BodyGroup.class);
    } else if (cls == BodyGroup.class) {
      classes.addElement(Body.class);
    }
    classes.addElement(CadFilter.class);
    // Edge is the title for any class not matched below.
    String panelTitle = EDGEBASED;
    
    if(cls == Face.class) {
      panelTitle = FACEBASED;
    }
    else if (cls == Body.class || cls == BodyGroup.class) {
      panelTitle = BODYBASED;
    }
    
    else if (cls == Vertex.class) {
      panelTitle = VERTEXBASED;
    }
    // Create a SelectionWidgetPanel where the user can pick the entities of the valid type.
    // This also allows the user to use any CAD filter from the dropdown list on the panel.
    _toolPanel = new SelectionWidgetPanel(classes, this, Color.magenta, panelTitle);        
    _selectionModeBox = new NeoComboBox<String>();
    // The items are the String constants themselves. Every later check compares the selected item
    // with == against these instances, so the items must be exactly these objects. Display order
    // (body, face, edge, vertex) is independent of SelectionMode order.
    _selectionModeBox.addItem(BODYBASED);    
    _selectionModeBox.addItem(FACEBASED);                
    _selectionModeBox.addItem(EDGEBASED);
    _selectionModeBox.addItem(VERTEXBASED);

    if(cls == Edge.class) {

      // setSelectedItem runs before the listener is attached below, so choosing the initial entry
      // does not clear the vectors the constructor loaded.
      _selectionModeBox.setSelectedItem(EDGEBASED);            
      _toolPanelLabel = NeoGui.createLabeledComponent(EDGES, _toolPanel);
    } else if(cls == Face.class) {
      
      _selectionModeBox.setSelectedItem(FACEBASED);
      _toolPanelLabel = NeoGui.createLabeledComponent(FACES, _toolPanel);      
    } else if (cls == Vertex.class) {
      _selectionModeBox.setSelectedItem(VERTEXBASED);
      _toolPanelLabel = NeoGui.createLabeledComponent(VERTICES, _toolPanel);
    } else if(cls == Body.class || cls == BodyGroup.class) {
      
      _selectionModeBox.setSelectedItem(BODYBASED);
      _toolPanelLabel = NeoGui.createLabeledComponent(BODIES, _toolPanel);
    }
    
    // Put the selection mode picker in the first row and the entity picker below it.
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    // Two columns: label and picker, then a spacer, then label and entity widget.
    components.add( Arrays.asList( new JComponent[] {NeoGui.createLabeledComponent(SELCTION_MODE, _selectionModeBox),  _selectionModeBox }) );          
    components.add( Arrays.asList( new Component[] {NeoGui.relatedVerticalStrut()}) );
    components.add( Arrays.asList( new JComponent[] { _toolPanelLabel, _toolPanel}) );
    add( NeoGui.createGroupLayoutPanel( components, 2 ) );
        
    // The preview panel is a graphical preview of the entities selected by the user.
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());

    // Switching modes keeps only the filters whose result type belongs to the new mode. It drops
    // the entities of the other modes and reloads the widget with the new mode's own entities plus
    // those filters.
    _selectionModeBox.addActionListener(new ActionListener() {
      @SuppressWarnings("unchecked")
      @Override
      public void actionPerformed(ActionEvent e) {

        Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
        Vector<Object> input = new Vector<Object>();
        
        classes.addElement(CadFilter.class);
        // Filter result types used per mode: 0 vertex, 1 edge, 2 face, 3 body. These do not follow
        // the SelectionMode ordinals.
        if (_selectionModeBox.getSelectedItem() == VERTEXBASED) {
        for(CadFilter filter : _filters){
          
            if(filter.getResultType() == 0){
              input.add(filter);
              }
            }
           
        //clear previous selections
        _toolPanel.clearSelection();        
        // _vertices is kept so its contents are handed back to the widget below.
        _faces.clear();
        _bodies.clear();
        _bodyGroups.clear();
        _edges.clear();
        
        classes.addElement(Vertex.class);
        
        _toolPanel.setClass(classes);
        input.addAll(_vertices);
        _toolPanel.setObjects(input);
        
        _toolPanel.setPanelTitle(VERTEXBASED);
        _toolPanelLabel.setText(VERTICES);  
        
      } else if (_selectionModeBox.getSelectedItem() == EDGEBASED) {
         
          for(CadFilter filter : _filters){
        
              if(filter.getResultType() == 1){
                input.add(filter);
              }
            }
          
           //clear previous selections
            _toolPanel.clearSelection();
          
            _faces.clear();
            _bodies.clear();
            _bodyGroups.clear();
            _vertices.clear();
            
            classes.addElement(Edge.class);
            
            _toolPanel.setClass(classes);
            input.addAll(_edges);
            _toolPanel.setObjects(input);
            
            _toolPanel.setPanelTitle(EDGEBASED);
            _toolPanelLabel.setText(EDGES); 

       } else if(_selectionModeBox.getSelectedItem() == FACEBASED){
          
          for(CadFilter filter : _filters){
              if(filter.getResultType() == 2){
                input.add(filter);
              }
          }

          _toolPanel.clearSelection();
          
          _edges.clear();
          _bodies.clear();
          _bodyGroups.clear();
          _vertices.clear();
          
          classes.addElement(Face.class);
          
          _toolPanel.setClass(classes);
          input.addAll(_faces);
          _toolPanel.setObjects(input);
          
          _toolPanel.setPanelTitle(FACEBASED);
          _toolPanelLabel.setText(FACES);
           
      } else if(_selectionModeBox.getSelectedItem() == BODYBASED){

          for(CadFilter filter : _filters){
              if(filter.getResultType() == 3){
                input.add(filter);
              }
          }
          
          _toolPanel.clearSelection();
          
          // Body mode keeps both bodies and body groups.
          _faces.clear();
          _edges.clear();
          _vertices.clear();
          
          classes.addElement(Body.class);
          classes.addElement(BodyGroup.class);
          
          _toolPanel.setClass(classes);
          input.addAll(_bodies);
          input.addAll(_bodyGroups);
          _toolPanel.setObjects(input);
          
          _toolPanel.setPanelTitle(BODYBASED);
          _toolPanelLabel.setText(BODIES);
          if (!getEditModeOnEntry())
            _toolPanel.setFocus();
       }
       
       // Focus is withheld only while the edit-mode-on-entry flag is set. The flag is then
       // cleared, so later mode changes do take focus.
       if (!getEditModeOnEntry())
         _toolPanel.setFocus();
       setEditModeOnEntry(false);
       updatePreview();
      }
    });
  }

  
  /**
   * Updates this panel after the SelectionWidgetPanel has been modified.
   * Called by UpdateableWidgetPanel parent class.
   */
  @Override
  protected void updateFromWidgetPanel( int /*ignored*/ id) {
    // Every vector, filters included, is emptied and refilled from the widget, so the vectors
    // always mirror its selection.
    Vector<Object> selection = (Vector<Object>) _toolPanel.getSelectedEntities();  

    // Clear current selection.
    _edges.clear();    
    _faces.clear();  
    _bodies.clear();
    _bodyGroups.clear();
    _filters.clear();
    _vertices.clear();
    // Add all of the selected, relevant entities to separate vectors for each entity type,
    // so they can be added to the feature later.
    for(Object o : selection) {
      // Each object goes into the first type it matches in this order, and objects of any other
      // type are dropped.
      if(o instanceof Edge)
        _edges.addElement((Edge) o);
      else if (o instanceof Vertex)
        _vertices.addElement((Vertex) o);
      else if(o instanceof Face) 
        _faces.addElement((Face) o);
      else if(o instanceof Body)
        _bodies.addElement((Body) o);
      else if(o instanceof BodyGroup)
    	_bodyGroups.addElement((BodyGroup) o);
      else if(o instanceof CadFilter)
    	_filters.addElement((CadFilter) o);
    }
    updatePreview(); 
  }

  /**
   * Sets the scene for the panel and adds selected entities to the SelectionWidgetPanel.
   */
  @Override
  public void setScene(final Scene s) {
    // With a null scene only the superclass is updated.
    super.setScene(s);
    if(null != s) {
      _toolPanel.setScene(s);
     	 
      // Add the previously-selected entities to the SelectionWidgetPanel
      Vector<Localizable> objects = new Vector<Localizable>();
      // All nonempty vectors go to the widget, so entities loaded by a constructor appear as the
      // initial selection.
      if(!_edges.isEmpty()) {
        objects.addAll(_edges);
      }
      if(!_vertices.isEmpty()) {
    	  objects.addAll(_vertices);
      }
      if(!_faces.isEmpty()) {
          objects.addAll(_faces);
      }
      if(!_bodies.isEmpty()) {
          objects.addAll(_bodies);
      }
      if(!_bodyGroups.isEmpty()) {
        objects.addAll(_bodyGroups);     	  
      }
      if(!_filters.isEmpty()){
        objects.addAll(_filters);     	  
      }
      _toolPanel.setObjects(objects);
     
      // Same one-time focus rule as in the mode listener.
      if (!getEditModeOnEntry())
        _toolPanel.setFocus();
      setEditModeOnEntry(false);
      updatePreview();
    }
  }

  /**
   * Update the feature (in this case the RepairEdgesFeature) that the user is editing.
   * This is called when the user clicks Accept, prompting the creation/update
   * of the feature.
   */
  @Override
  protected void updateFeature() {
    // Filters are saved in every mode. The other modes' vectors are emptied so the panel state
    // matches what the feature receives. If no item matches, only the filters are set.
    RepairEdgesFeature feature = (RepairEdgesFeature)super.getFeature();
    
    // Add the relevant information (Edges, Faces, Bodies) to the feature.
    feature.setCadFilters(_filters);
    if (_selectionModeBox.getSelectedItem() == EDGEBASED) {
      _bodies.clear();    
      _bodyGroups.clear();
      _faces.clear();
      _vertices.clear();
      
      // The stored integer is read back through fromInteger when the panel is rebuilt from the
      // feature.
      feature.setSelectionMode(SelectionMode.EdgeMode.ordinal());
      feature.setEdges(_edges);
    } else if (_selectionModeBox.getSelectedItem() == VERTEXBASED) {
      _bodies.clear();    
      _bodyGroups.clear();
      _faces.clear();
      _edges.clear();
      
      feature.setSelectionMode(SelectionMode.VertexMode.ordinal());
      feature.setVertices(_vertices);
        
    } else if (_selectionModeBox.getSelectedItem() == FACEBASED) {
      
      _bodies.clear();    
      _bodyGroups.clear();
      _edges.clear();
      _vertices.clear();
      
      feature.setSelectionMode(SelectionMode.FaceMode.ordinal());
      feature.setFaces(_faces);

    } else if (_selectionModeBox.getSelectedItem() == BODYBASED) {
        
      _faces.clear();    
      _edges.clear();
      _vertices.clear();
      
      feature.setSelectionMode(SelectionMode.BodyMode.ordinal());
      feature.setBodies(_bodies);
      feature.setBodyGroups(_bodyGroups);
    }
  }

  /**
   * Falls back to EdgeMode when the selected item matches none of the constants.
   */
  public SelectionMode getSelectionMode() { 
    SelectionMode mode = SelectionMode.EdgeMode;
    
    if(_selectionModeBox.getSelectedItem() == EDGEBASED ){
      mode = SelectionMode.EdgeMode;
    } else if(_selectionModeBox.getSelectedItem() == FACEBASED){
      mode = SelectionMode.FaceMode;
    } else if(_selectionModeBox.getSelectedItem() == BODYBASED) {
      mode = SelectionMode.BodyMode;
    }else if(_selectionModeBox.getSelectedItem() == VERTEXBASED) {
        mode = SelectionMode.VertexMode;
      }
    
    return mode;
  }
  
  /**
   * Validates the input to determine whether the operation should be allowed.
   * In this case, entities of the current selection mode or filters must be
   * selected in order to create the feature.
   */
  @Override
  public boolean validateInput() {

    // In each mode, any filter satisfies the check regardless of its result type. For example,
    // face mode with no faces and one filter passes. The accept button always follows the result.
    boolean ok = true;
    String msg = "";
    
    if(getSelectionMode() == SelectionMode.EdgeMode) {
      msg = INVALID_EDGE_ERROR;
      ok = !_edges.isEmpty() || !_filters.isEmpty();
    }
    else if(getSelectionMode() == SelectionMode.FaceMode) {
      msg = INVALID_FACE_ERROR;
      ok = !_faces.isEmpty() || !_filters.isEmpty();
    }
    else if(getSelectionMode() == SelectionMode.BodyMode) {
      msg = INVALID_BODY_ERROR;
      ok = !_bodies.isEmpty() || !_bodyGroups.isEmpty() || !_filters.isEmpty();
    }
    else if(getSelectionMode() == SelectionMode.VertexMode) {
        msg = INVALID_VERTEX_ERROR;
        ok = !_vertices.isEmpty() || !_filters.isEmpty();
      }
    
    if (ok)
      setMessage(null, null);
    else 
      setMessage(msg, Level.INFO);
    setAcceptEnabled(ok);
    return ok;
  }
}
