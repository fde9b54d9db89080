package star.cadmodeler.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import org.openide.awt.StatusDisplayer;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;

import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.Vertex;
import star.cadmodeler.ui.CadModelActionBase;
import star.cadmodeler.ui.CadModelSceneToolbarCreator;
import star.cadmodeler.ui.ContactTable;
import star.cadmodeler.ui.HideBodiesSceneAction;
import star.cadmodeler.ui.MeasurementTable;
import star.cadmodeler.ui.MetadataTable;
import star.cadmodeler.ui.ShowOnlyBodiesSceneAction;
import star.cadmodeler.ui.TopologicalEntityActionManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SelectHiddenObjectInteractor;
import star.vis.SelectionSettings;

/**
 * This is the base class for all CAD model states, for use by the
 * {@link CadModelInteractor} class.
 *
 * It contains the default state with no action. It provides methods to perform
  the actions triggered by the {@link CadModelInteractor} methods:
  <tt>mouseClicked</tt>, <tt>mouseMoved</tt>, <tt>mouseDragged</tt>,
  <tt>mousePressed</tt>, <tt>mouseReleased</tt>, <tt>mouseWheelMoved</tt>,
  <tt>rubberBoxSelected</tt>, <tt>rubberZoneSelected</tt>, <tt>keyPressed</tt>,
  <tt>enterState()</tt>, <tt>leaveState()</tt> and
  <tt>supportsDoubleClickAsSingleClick</tt>. The same conventions are used for
 * return values.
 */
public class CadModelState {
  /**
  * to define Ctrl_shift status text
  */
  @StarField("HOTKEY: Ctrl-Shift-")
  private static final String STATUS_CTRL_SHIFT =  Localizer.getField("STATUS_CTRL_SHIFT");

  /**
  * to define Shift status text
  */
  @StarField("HOTKEY: Shift-")
  private static final String STATUS_SHIFT =  Localizer.getField("STATUS_SHIFT");

  /**
   * Owning interactor. Every scene and toolbar lookup goes through it, so it must not be null when
   * keyPressed or getScene runs.
   */
  private CadModelInteractor _interactor = null; // the owner
  private SelectionSettings _selectionSettings = null;
  private MetadataTable _metadataTable = null;
  private MeasurementTable _measurementTable = null;
  private ContactTable _contactTable = null;
  
  /**
   * A constructor.
   * @param interactor The associated CAD model interactor.
   */
  public CadModelState(CadModelInteractor interactor) {
    _interactor = interactor;
    // SelectionSettings is a shared singleton. The Shift-key toggles in keyPressed therefore
    // change selection filters for every scene, not just this state.
    _selectionSettings = SelectionSettings.getSingleton();
  }


  /**
   * Returns the associated mouse interactor.
   * @return the associated mouse interactor
   */
  public CadModelInteractor getInteractor() {
    return _interactor;
  }

  /**
   * Delegates to the owning interactor, so the scene follows whatever the interactor currently
   * shows.
   */
  public Scene getScene() {
    return _interactor.getScene();
  }

  /**
   * The tables start as null and stay null until set. keyPressed only uses the measurement table,
   * and checks it for null first.
   */
  public void setMetadataTable(MetadataTable table) {
    _metadataTable = table;
  }

  public MetadataTable getMetadataTable() {
    return _metadataTable;
  }

  public void setMeasurementTable(MeasurementTable table) {
    _measurementTable = table;
  }

  public MeasurementTable getMeasurementTable() {
    return _measurementTable;
  }

  public void setContactTable(ContactTable table) {
    _contactTable = table;
  }

  public ContactTable getContactTable() {
    return _contactTable;
  }

  // Events
  // ------

  /**
   * A method called when the mouse is clicked.
   * @param e The event
   * @return <tt>true</tt> if the event is consumed.
   */
  public boolean mouseClicked(MouseEvent e) {
    return false;
  }

  /**
   * A method called when the mouse is moved.
   * @param e The event
   * @return <tt>true</tt> if the event is consumed.
   */
  public boolean mouseMoved(MouseEvent e) {
    return false;
  }

  /**
   * A method called when the mouse is dragged.
   * @param e The event
   * @return <tt>true</tt> if the event is consumed.
   */
  public boolean mouseDragged(MouseEvent e) {
    return false;
  }

  /**
   * A method called when the mouse is pressed.
   * @param e The event
   * @return <tt>true</tt> if the event is consumed.
   */
  public boolean mousePressed(MouseEvent e) {
    return false;
  }

  /**
   * A method called when the mouse is released.
   * @param e The event
   * @return <tt>true</tt> if the event is consumed.
   */
  public boolean mouseReleased(MouseEvent e) {
    return false;
  }


  /**
   * Default declines to pick hidden objects. Subclasses that support picking through occluding
   * geometry override this.
   */
  public boolean selectHiddenObject(MouseEvent e, SelectHiddenObjectInteractor<Localizable> interactor) {
    return false;
  }

  /**
   * A method called when a rubber box is drawn.
   * @param xmin The minimum X coordinate.
   * @param xmax The maximum X coordinate.
   * @param ymin The minimum Y coordinate.
   * @param ymax The maximum Y coordinate.
   * @param modifiers The keyboard modifiers of the event.
   * @return <tt>true</tt> if the event is consumed.    
   */
  public boolean rubberBoxSelected(double xmin, double xmax, double ymin, double ymax, int modifiers) {
    return false;
  }

  /**
   * A method called when a rubber zone is drawn.
   * @param points vector of points specifying the rubber zone.
   * @param modifiers The keyboard modifiers of the event.
   * @return <tt>true</tt> if the event is consumed.
   */
  public boolean rubberZoneSelected(DoubleVector points, int modifiers) {
    return false;
  }

  /**
   * A method called when a key is pressed.
   * @param e The event.
   * @return <tt>true</tt> if the event is consumed.    
   */
  public boolean keyPressed(KeyEvent e) {
    boolean consumed = false;
    // InputEvent.SHIFT_DOWN_MASK, as used by getModifiersEx
    final int shiftDown = 64;

    // CTRL_DOWN_MASK and ALT_DOWN_MASK together
    final int ctrlAltDown = 640;
    // 192 is SHIFT_DOWN_MASK (64) plus CTRL_DOWN_MASK (128), and 640 is CTRL_DOWN_MASK (128) plus
    // ALT_DOWN_MASK (512).
    final int ctrlShiftDown = 192; // single Ctrl does not satisfy this condition

    // The toolbar and favourites are fetched for every key press, even keys no branch handles, so
    // the display options must always supply a toolbar creator for this scene.
    CadModelSceneToolbarCreator toolbar = _interactor.getModel().getDisplayOptions().getToolbarCreator(getScene());
    Vector<CadModelActionBase> favoriteActions =  toolbar.getFavoriteActions();
    String statusTag = "";
    // Ctrl-Shift must be tested before the plain Shift test, because a Ctrl-Shift press also
    // passes the Shift mask check. A press with Ctrl, Alt and Shift all down also lands here.
    if ((e.getModifiersEx() & ctrlShiftDown) == ctrlShiftDown) {
      // For letters and digits the VK code equals the uppercase character, e.g. VK_K (75) shows as
      // "K". The status text is set even when the key has no binding below.
      statusTag = STATUS_CTRL_SHIFT + (char)e.getKeyCode();
      StatusDisplayer.getDefault().setStatusText(statusTag);        
      switch (e.getKeyCode()) {
        case KeyEvent.VK_K:
          consumed = true;
          toolbar.defaultSelectionButtonAction();
          break;
        case KeyEvent.VK_J:
          consumed = true;         
          toolbar.paintSelectionButtonAction();
          break;        
          
        case KeyEvent.VK_E:
          consumed = true;
          toolbar.toggleNamedEdgesButtonAction();
          break;
          
        case KeyEvent.VK_I:
          consumed = true;
          toolbar.selectInteriorFacesButtonAction();          
          break;
        case KeyEvent.VK_L:
          consumed = true;
          toolbar.selectLaminarEdgesOfFacesButtonAction();          
          break;
          
        case KeyEvent.VK_F:
          consumed = true;
          toolbar.toggleNamedFacesButtonAction();          
          break;
        case KeyEvent.VK_O:
          consumed = true;
          toolbar.selectNamedFacesColorButtonAction();          
          break;
          
        case KeyEvent.VK_V:
          consumed = true;
          toolbar.toggleVerticesButtonAction();          
          break;
        case KeyEvent.VK_P:
          consumed = true;
          toolbar.toggleReferencePointsButtonAction();          
          break;
          
        case KeyEvent.VK_M:
          consumed = true;
          toolbar.toggleFreeEdgesButtonAction();      
          break;

        case KeyEvent.VK_Y:
          consumed = true;
          toolbar.selectBodyColorButtonAction();
          break;
        case KeyEvent.VK_G:
          consumed = true;
          toolbar.selectBodyGroupColorButtonAction();
          break;

        case KeyEvent.VK_Z:
          consumed = true;
          toolbar.selectGrayColorButtonAction();
          break;

        case KeyEvent.VK_A:
          consumed = true;
          toolbar.selectRandomColorButtonAction();
          break;
       
        case KeyEvent.VK_U:
          consumed = true;
          toolbar.toggleReferenceAxesButtonAction();
          break;
        case KeyEvent.VK_H:
          consumed = true;
          toolbar.toggleReferencePlanesButtonAction();
          break;
        case KeyEvent.VK_C:
          consumed = true;
          toolbar.toggleReferenceSystemsButtonAction();
          break;
        case KeyEvent.VK_R:
          consumed = true;
          toolbar.toggleAllReferenceGeometryButtonAction();
          break;
        
        case KeyEvent.VK_S:
          consumed = true;
          toolbar.toggleSketchesButtonAction();
          break;
          
        case KeyEvent.VK_D:
          consumed = true;
          toolbar.createSectionButtonAction();
          break;
        case KeyEvent.VK_T:
          consumed = true;
          toolbar.toggleClipModelButtonAction();
          break;          
        case KeyEvent.VK_X:
          consumed = true;
          toolbar.explodeAction();
          break;          
        case KeyEvent.VK_W:
          consumed = true;
          showOnlyBodies();          
          break;
          
        case KeyEvent.VK_SUBTRACT:
          consumed = true;
          toolbar.selectShrinkFacesButtonAction();
          break;          
        case KeyEvent.VK_ADD:
          consumed = true;
          toolbar.selectGrowFacesButtonAction();
          break;

        case KeyEvent.VK_B:
          consumed = true;
          toolbar.toggleSolidBodiesButtonAction();
          break;
        case KeyEvent.VK_N:
          consumed = true;
          toolbar.toggleSheetBodiesButtonAction();
          break;
        case KeyEvent.VK_Q:
          consumed = true;
          toolbar.toggleFacetedSheetBodiesButtonAction();          
          break;
      }
      // Returns directly, so the Space measurement fallback at the end never runs for Ctrl-Shift
      // presses.
      return consumed;
    }else if ((e.getModifiersEx() & ctrlAltDown) == ctrlAltDown){
      return false;
    }else if ((e.getModifiersEx() & shiftDown) == shiftDown) {
      statusTag = STATUS_SHIFT + (char)e.getKeyCode();
      StatusDisplayer.getDefault().setStatusText(statusTag);     
      switch (e.getKeyCode()) {
        // Shift-1 to Shift-9 map to favourites 0 to 8, and Shift-0 maps to index 9, following the
        // left-to-right order of the keyboard digit row.
        case KeyEvent.VK_0:
          consumed = true;
          doFavoriteAction(favoriteActions,9);
          break;
        case KeyEvent.VK_1:
          consumed = true;
          doFavoriteAction(favoriteActions,0);
          break;
        case KeyEvent.VK_2:
          consumed = true;
          doFavoriteAction(favoriteActions,1);         
          break;
        case KeyEvent.VK_3:
          consumed = true;
          doFavoriteAction(favoriteActions,2);         
          break;
        case KeyEvent.VK_4:
          consumed = true;
          doFavoriteAction(favoriteActions,3);
          break;
        case KeyEvent.VK_5:
          consumed = true;
          doFavoriteAction(favoriteActions,4); 
          break;
        case KeyEvent.VK_6:
          consumed = true;
          doFavoriteAction(favoriteActions,5);
          break;
        case KeyEvent.VK_7:
          consumed = true;
          doFavoriteAction(favoriteActions,6);
          break;
        case KeyEvent.VK_8:
          consumed = true;
          doFavoriteAction(favoriteActions,7);
          break;
        case KeyEvent.VK_9:
           consumed = true;
          doFavoriteAction(favoriteActions,8);
          break;
        // Shift-Space counts as consumed here, so the plain-Space measurement below does not also
        // run.
        case KeyEvent.VK_SPACE:
          consumed = true;
          toolbar.openMeasurementDialog();
          break;
        case KeyEvent.VK_COMMA:
          consumed = true;
          toolbar.openMetadataDialog();
          break;       
        case KeyEvent.VK_PERIOD:
          consumed = true;
          toolbar.openContactDialog();
          break;
      case KeyEvent.VK_W:
          consumed = true;
          hideBodies();          
          break;
        case KeyEvent.VK_L:
          consumed = true;
          doRecentAction(toolbar);
          break;
        case KeyEvent.VK_A:
          consumed = true;
          toolbar.toggleAllButtonAction();
          break;
        case KeyEvent.VK_Q:
          consumed = true;
          toolbar.toggleFacetedSolidBodiesButtonAction(); 
          break;
        case KeyEvent.VK_F:
          consumed = true;
          // Each selection toggle flips the shared flag and then refreshes the selection menu, so
          // the menu checkboxes match the new state.
          _selectionSettings.setSelectSurfacesCheckBox(!_selectionSettings.getSelectSurfaces());
          _selectionSettings.updateSelectionMenu();
          break;
        case KeyEvent.VK_E:
          consumed = true;
          _selectionSettings.setSelectCurvesCheckBox(!_selectionSettings.getSelectCurves());
          _selectionSettings.updateSelectionMenu();
          break;
        case KeyEvent.VK_V:
          consumed = true;
          _selectionSettings.setSelectPointsCheckBox(!_selectionSettings.getSelectPoints());
          _selectionSettings.updateSelectionMenu();
          break;
        case KeyEvent.VK_M:
          consumed = true;
          toolbar.toggleAllEdgesButtonAction();
          break;
        case KeyEvent.VK_R:
          consumed = true;
          _selectionSettings.setSelectReferenceGeometriesCheckBox(!_selectionSettings.getSelectReferenceGeometries());
          _selectionSettings.updateSelectionMenu();
          break;
        case KeyEvent.VK_B:
          consumed = true;
          _selectionSettings.setSelectVolumesCheckBox(!_selectionSettings.getSelectVolumes());
          _selectionSettings.updateSelectionMenu();
          break;

        case KeyEvent.VK_G:
          consumed = true;
          _selectionSettings.setSelectVolumeGroupsCheckBox(!_selectionSettings.getSelectVolumeGroups());
          _selectionSettings.updateSelectionMenu();
          break;     
          
        case KeyEvent.VK_S:
          consumed = true;
          _selectionSettings.setSelectSketchesCheckBox(!_selectionSettings.getSelectSketches());
          _selectionSettings.updateSelectionMenu();
          break;
          
      }      
    }
    // Space reaches this check only when no branch above consumed it, e.g. with no modifiers or
    // with Ctrl alone. It measures only when a measurement table has been set.
    if (!consumed && e.getKeyCode() == KeyEvent.VK_SPACE && _measurementTable != null) {
      _measurementTable.performMeasurement();
      consumed = true;
    }
    return consumed;
  }

  /**
   * Pushes the full current selection into the action manager, with an empty feature list. This
   * happens even when there is no recent action, in which case nothing else is done.
   */
  private void doRecentAction(CadModelSceneToolbarCreator toolbar){
    TopologicalEntityActionManager actionManager =  TopologicalEntityActionManager.getInstance();    
    actionManager.setSelectedEntities(getSceneEdges(), getSceneFaces(), getSceneBodies(), getSceneBodyGroups(),
                                    getSceneVertices(), new Vector<Feature>(), getSceneReferenceGeometries() );   
    AbstractLookup lookup = actionManager.getLookup();
     
    CadModelActionBase recentAction = (CadModelActionBase)toolbar.getRecentAction();
    if(recentAction!= null){
      recentAction.setCadLookup(lookup);
      toolbar.doRecentAction(); 
    }
  }
  
  /**
   * An index at or beyond the list size, or a null list, does nothing. With 3 favourites, Shift-4
   * (index 3) is ignored, yet keyPressed still reports it as consumed.
   */
  private void doFavoriteAction(Vector<CadModelActionBase> favoriteActions,int index){
    if(favoriteActions != null && favoriteActions.size() > index){
      TopologicalEntityActionManager actionManager =  TopologicalEntityActionManager.getInstance();    
      actionManager.setSelectedEntities(getSceneEdges(), getSceneFaces(), getSceneBodies(), getSceneBodyGroups(),
                                      getSceneVertices(), new Vector<Feature>(), getSceneReferenceGeometries() );   
      AbstractLookup lookup = actionManager.getLookup();
      CadModelActionBase action = favoriteActions.get(index);
      action.setCadLookup(lookup);
      action.performAction();     
    }
  }
  
  /**
   * Uses setSelectedEntities, which reduces the selection to whole bodies and features, so
   * selected faces or edges hide their whole body.
   */
  private void hideBodies(){
    TopologicalEntityActionManager actionManager =  TopologicalEntityActionManager.getInstance();
    setSelectedEntities(actionManager);
    AbstractLookup lookup = actionManager.getLookup();
    CadModelActionBase action = (CadModelActionBase)SystemAction.get(HideBodiesSceneAction.class);                                                         
    action.setCadLookup(lookup);
    ((HideBodiesSceneAction)action).performAction();
  }
  
  /**
   * Same body-level selection as hideBodies, so any selected face or edge keeps its whole body
   * visible.
   */
  private void showOnlyBodies(){
    TopologicalEntityActionManager actionManager =  TopologicalEntityActionManager.getInstance();    
    setSelectedEntities(actionManager);
    AbstractLookup lookup = actionManager.getLookup();
    CadModelActionBase action = (CadModelActionBase)SystemAction.get(ShowOnlyBodiesSceneAction.class);                                                           
    action.setCadLookup(lookup);
    ((ShowOnlyBodiesSceneAction)action).performAction();
  }

  /**
   * Edges and faces are promoted to their owning bodies and non-null features. Only bodies, body
   * groups and features are passed on, with the other lists empty. Sets collapse duplicates, so
   * two faces of one body add that body once.
   */
  protected void setSelectedEntities(TopologicalEntityActionManager actionManager){
    Collection<Edge> edges = getSceneEdges();
    Collection<Face> faces = getSceneFaces();
    // getSceneBodies returns a fresh set, so adding the owning bodies does not change the state's
    // own selection.
    Set<Body> bodySet = getSceneBodies();
    Set<Feature> featureSet  = getSceneFeatures();
    
    for (Edge edge : edges) {        
      bodySet.add(edge.getBody());
      if (edge.getFeature() != null) {featureSet.add(edge.getFeature());}
    }
    for (Face face : faces) {        
      bodySet.add(face.getBody());
      if (face.getFeature() != null) {featureSet.add(face.getFeature());}
    }    
    actionManager.setSelectedEntities(new Vector<Edge>(), new Vector<Face>(), bodySet, getSceneBodyGroups(),
          new Vector<Vertex>(), featureSet, new Vector<ReferenceGeometry>());
    
  }

  /**
   * Like the other getScene helpers, this returns a new mutable copy of the selection. States
   * other than SelectTopologicalEntityState always get an empty collection.
   */
  protected Set<Feature> getSceneFeatures(){
    Set<Feature> features = new LinkedHashSet<Feature>();
    if(this instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState)this;
      features = new LinkedHashSet<Feature>(stes.getSelectedFeatures());
    }
    return features;
  }
  protected Vector<Vertex> getSceneVertices(){
    Vector<Vertex> vertices = new Vector<Vertex>();
    if(this instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState)this;
      vertices = new Vector<Vertex>(stes.getSelectedVertices());
    }
    return vertices;
  }
  protected Vector<Face> getSceneFaces(){
    Vector<Face> faces = new Vector<Face>();
    if(this instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState)this;
      faces = new Vector<Face>(stes.getSelectedFaces());
    }
    return faces;
  }
  protected Vector<Edge> getSceneEdges(){
    Vector<Edge> edges = new Vector<Edge>();
    if(this instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState)this;
      edges = new Vector<Edge>(stes.getSelectedEdges());
    }
    return edges;
  }
  
  /**
   * Bodies and body groups are returned as insertion-ordered sets so that callers adding owners do
   * not create duplicates.
   */
  protected Set<Body> getSceneBodies(){
	  Set<Body> bodies = new LinkedHashSet<Body>();
	    if(this instanceof SelectTopologicalEntityState) {
	      SelectTopologicalEntityState stes = (SelectTopologicalEntityState)this;
	      bodies = new LinkedHashSet<Body>(stes.getSelectedBodies());
	    }
	    return bodies;
  }

  protected Set<BodyGroup> getSceneBodyGroups(){
      Set<BodyGroup> bodyGroups = new LinkedHashSet<BodyGroup>();
      if(this instanceof SelectTopologicalEntityState) {
        SelectTopologicalEntityState stes = (SelectTopologicalEntityState)this;
        bodyGroups = new LinkedHashSet<BodyGroup>(stes.getSelectedBodyGroups());
      }
      return bodyGroups;
}
  
  protected Vector<ReferenceGeometry> getSceneReferenceGeometries(){
    Vector<ReferenceGeometry> referenceGeometries = new Vector<ReferenceGeometry>();
    if(this instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState)this;
      referenceGeometries = new Vector<ReferenceGeometry>(stes.getSelectedReferenceGeometries());
    }
    return referenceGeometries;
  }

  /**
   * A method called when the mouse wheel is moved.
   * @param e The event
   * @return <tt>true</tt> if the event is consumed.
   */
  public boolean mouseWheelMoved(MouseEvent e) {
    return false;
  }

  /**
   * A method indicating whether a double click is to be considered as 
   * a single click.
   * @return <tt>true</tt> if a double click is to be considered as a
   * single click.
   */
  public boolean supportsDoubleClickAsSingleClick() {
    return false;
  }


  // State enter and leave
  // ---------------------

  /**
   * A method called when the associated interactor enters this state.
   */ 
  public void enterState() {
    // By default do nothing
  }

  /**
   * A method called when the associated interactor leaves this state.
   */ 
  public void leaveState() {
    // By default do nothing
  }

  /**
   * Default does nothing. Selecting states override it to reset their selection.
   */
  public void clearSelectionAndTree(){}
} // end of CadModelState class
