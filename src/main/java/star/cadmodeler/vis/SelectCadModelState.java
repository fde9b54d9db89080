/*
 * Provides the right-click behaviour of the CAD model scene when it is in its selection state. A
 * pick first clears the previous selection unless Ctrl is held, passes the pick to the superclass,
 * and then opens a popup menu chosen by the picked object's type. Each menu builder works the same
 * way. It cancels that kind's always-valid actions on the shared action manager and pushes the
 * current selection into the manager. Only then does it ask the manager which actions are valid
 * and add their menu presenters under bold header labels. The two show variants of each menu
 * differ only in where the menu appears and in its border.
 */
package star.cadmodeler.vis;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;

import star.base.neo.Localizable;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.Utilities;
import star.cadmodeler.Vertex;
import star.cadmodeler.ui.CadModelActionBase;
import star.cadmodeler.ui.ColorBodiesSceneAction;
import star.cadmodeler.ui.CreateFilterFromBodySelectionSceneAction;
import star.cadmodeler.ui.CreateFilterFromFaceSelectionSceneAction;
import star.cadmodeler.ui.SelectInHierarchyAction;
import star.cadmodeler.ui.SelectOtherEntityAction;
import star.cadmodeler.ui.SetFaceNameAttributeAction;
import star.cadmodeler.ui.SetFaceNameOnlyAttributeAction;
import star.cadmodeler.ui.TopologicalEntityActionManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SolidModelerView;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.SelectionSettings;

public class SelectCadModelState extends SelectTopologicalEntityState {
    /**
     * Each label is looked up through the localizer, with the annotation giving the default text;
     * %s takes an entity's name and %d takes a selection count for String.format.
     */
    @StarField("Face")
    private static final String FACE_LABEL = Localizer.getField("FACE_LABEL");
    @StarField("Face: %s")
    private static final String FACE_LABEL_WITH_NAME = Localizer.getField("FACE_LABEL_WITH_NAME");
    @StarField("%d Faces")
    private static final String FACES_LABEL = Localizer.getField("FACES_LABEL");
    @StarField("Body: %s")
    private static final String BODY_LABEL = Localizer.getField("BODY_LABEL");
    @StarField("%d Bodies")
    private static final String BODIES_LABEL = Localizer.getField("BODIES_LABEL");
    @StarField("Body Group: %s")
    private static final String BODY_GROUP_LABEL = Localizer.getField("BODY_GROUP_LABEL");
    @StarField("%d Body Groups")
    private static final String BODY_GROUPS_LABEL = Localizer.getField("BODY_GROUPS_LABEL");
    @StarField("Edge")
    private static final String EDGE_LABEL = Localizer.getField("EDGE_LABEL");
    @StarField("Edge: %s")
    private static final String EDGE_LABEL_WITH_NAME = Localizer.getField("EDGE_LABEL_WITH_NAME");
    @StarField("%d Edges")
    private static final String EDGES_LABEL = Localizer.getField("EDGES_LABEL");
    @StarField("Vertex")
    private static final String VERTEX_LABEL = Localizer.getField("VERTEX_LABEL");
    @StarField("%d Vertices")
    private static final String VERTICES_LABEL = Localizer.getField("VERTICES_LABEL");
    @StarField("Vertex: %s")
    private static final String VERTEX_LABEL_WITH_NAME = Localizer.getField("VERTEX_LABEL_WITH_NAME");
    @StarField("Feature: %s")
    private static final String FEATURE_LABEL = Localizer.getField("FEATURE_LABEL");
    @StarField("Reference Geometry: %s")
    private static final String REFERENCE_GEOMETRY_LABEL = Localizer.getField("REFERENCE_GEOMETRY_LABEL");
    @StarField("%d Reference Geometries")
    private static final String REFERENCE_GEOMETRIES_LABEL = Localizer.getField("REFERENCE_GEOMETRIES_LABEL");
    @StarField("Repair Geometry")
    private static final String REPAIR_TOOLS_LABEL = Localizer.getField("REPAIR_TOOLS_LABEL");
    @StarField("Body Features")
    private static final String BODY_FEATURES_LABEL = Localizer.getField("BODY_FEATURES_LABEL");
    @StarField("Sketch")
    private static final String SKETCH_LABEL = Localizer.getField("SKETCH_LABEL");
    @StarField("Sketch: %s")
    private static final String SKETCH_LABEL_WITH_NAME = Localizer.getField("SKETCH_LABEL_WITH_NAME");
    @StarField("%d Sketches")
    private static final String SKETCHES_LABEL = Localizer.getField("SKETCHES_LABEL");


    /**
     * Shared action manager, fetched once from its getInstance accessor. Every menu builder
     * overwrites its selection before querying valid actions, so the queries always reflect the
     * menu being built.
     */
    private TopologicalEntityActionManager _actionManager; 

    
    /**
     * Description:
     * This is the constructor for the CAD model selection state
     */
    public SelectCadModelState(CadModelInteractor interactor) {
        // The interactor is handed to the superclass, which owns the selection collections and the
        // current mouse event used below.
        super(interactor);
        _actionManager = TopologicalEntityActionManager.getInstance();
    }
    
    protected boolean hasRightClickMenu() { return true; }
    protected boolean hasRightClickSelection() { return true; }
    
    /**
     * Returns 2 when the global selection settings allow picking sketches and 0 otherwise, so the
     * choice follows the setting at each call rather than being fixed at construction.
     */
    @Override
    protected int sketchSelectMode() { 
      if(SelectionSettings.getSingleton().getSelectSketches())
      { 
        return 2;
      }
      else
      {
        return 0;
      }
    }
    
       /* 
     * This method returns a boolean based on if all of the bodies in the list are of the same type
     * @param bodyList array of bodies
     */
    private boolean isSingleBodyType(Body[] bodyList) {
      // Expects at least one element, with a non-null first element, because the first element's
      // type is the reference value. The loop stops at the first mismatch; for types 0, 0, 1 it
      // returns false at the third element.
      boolean singleBodyType = true;
      int bodyType = bodyList[0].getBodyType();
      for(int i = 0; i < bodyList.length; i++) {
        if(bodyList[i].getBodyType() != bodyType) {
          singleBodyType = false;
          break;
        }
      }
      return singleBodyType;
    }
    
    /* 
     * This method returns a boolean based on if all of the edges in the list are of the same type
     * @param edgeList array of edges
     */
    private boolean isSingleEdgeType(Edge[] edgeList) {
      // Same rule as the body check: the first edge's type is the reference, and any differing
      // edge makes the result false. A single edge always yields true.
      boolean singleEdgeType = true;
      int edgeType = edgeList[0].getEdgeType();
      for(int i = 0; i < edgeList.length; i++) {
        if(edgeList[i].getEdgeType() != edgeType) {
          singleEdgeType = false;
          break;
        }
      }
      return singleEdgeType;
    }
    
    /**
     * Description:
     * this method creates a list of the entities at the current mouse click's
     * location in the scene
     *
     * @return a Vector of Localizable objects intersecting the current mouse position
     */
    public Vector<Localizable> getPickedEntitiesAtCurrentMousePosition() {
        // Returns an empty vector rather than null when no click has been recorded, so callers can
        // iterate the result without a null check.
        if (_currentMouseClickEvent != null) {        
            return getPickedEntitiesForDepthSelector(_currentMouseClickEvent);            
        }
        return new Vector<Localizable>();
    }

    /**
     * Shows the menu at the click point on the scene's render window. Nothing appears when the
     * builder returns null, which happens when no edge action is valid for the selection.
     */
    protected void showEdgeMenu(MouseEvent e, Edge seedEdge) {
     
      JPopupMenu menu = getEdgeMenu(e,seedEdge);
      
      if (null != menu)
      { 
          menu.show(getScene().getRenderWindow(), e.getX(), e.getY());
      }

    }
    
    /**
     * Variant for showing the menu over another component. The black line border replaces the
     * empty margin the builder set, and the menu (or null) is returned so the caller can keep a
     * reference.
     */
    protected JPopupMenu showEdgeMenu(MouseEvent e, Edge seedEdge, JComponent comp) {

        JPopupMenu menu = getEdgeMenu(e,seedEdge);
        if(null != menu) {
          Border margin = BorderFactory.createLineBorder(Color.black);
          menu.setBorder(margin);
          menu.show(comp, e.getX(), e.getY());
        }
        return menu;
    }
   
    protected JPopupMenu getEdgeMenu(MouseEvent e, Edge seedEdge) {
      
      // Previous always-valid edge actions are cancelled before the selection changes, so a stale
      // state from an earlier menu does not carry over.
      _actionManager.cancelAlwaysValidEdgeActions();
 
      Collection<Edge> edges = getSelectedEdges();
      // A LinkedHashSet removes duplicate bodies while keeping first-seen order. For example,
      // three selected edges lying on two bodies give two entries, and the body header later reads
      // as two bodies.
      Set<Body> bodySet = new LinkedHashSet<Body>();
      for(Edge edge : edges) {
        bodySet.add(edge.getBody());
      } 
      
      // Passing a one-slot array lets a single-body result reuse it; a larger set makes toArray
      // allocate a new array of the right length.
      Body[] bodyList = bodySet.toArray(new Body[1]);
      boolean singleBodyType = isSingleBodyType(bodyList);
      
      Edge[] edgeList = edges.toArray(new Edge[1]);
      boolean singleEdgeType = isSingleEdgeType(edgeList);

      // The selection must reach the manager before any getValid call below. Features are passed
      // as an empty vector because edge menus have no feature section.
      _actionManager.setSelectedEntities(edges, getSelectedFaces(), bodySet, getSelectedBodyGroups(), getSelectedVertices(), new Vector<Feature>(), getSelectedReferenceGeometries());
      
      JPopupMenu menu = new JPopupMenu();
      Border margin = new EmptyBorder(10, 10, 0, 0);
      menu.setBorder(margin);
      String menuLabel = new String();
      // One edge gets its assigned name in the header, or the plain edge label when the name is
      // empty; several edges get a count, such as three edges giving the plural edge label with 3.
      if(getSelectedEdges().size() == 1) {
        String edgeName = Utilities.getAssignedName(getSelectedEdges());
        if (!edgeName.isEmpty()) {
          menuLabel = String.format(EDGE_LABEL_WITH_NAME, edgeName);
        }
        else {
          menuLabel = EDGE_LABEL;
        }
      }   
      else {
        menuLabel = String.format(EDGES_LABEL, getSelectedEdges().size());
      }
      
      JLabel edgeMenuItem = createLabelHeader(menuLabel);

      // Only edge types 0 and 1 map to an icon; any other single type leaves the header without
      // one, while mixed types always get the combined icon.
      if(singleEdgeType) {
        switch (edgeList[0].getEdgeType()) {
          case 0:
            edgeMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/LaminarEdgeIcon.png")) );
            break;
          case 1:
            edgeMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/ManifoldEdgeIcon.png")) );
            break;
        }
      }
      else {
        edgeMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/LaminarAndManifoldEdgeIcon.png")) );
      }

      // Layout: the select-other item, then the edge header between separators, then edge actions,
      // an optional repair section, and finally the body header with body actions.
      menu.add(getSelectOtherMenuItem(seedEdge, SelectOtherEntityAction.class));
      menu.add(new JPopupMenu.Separator());
      menu.add(edgeMenuItem);
      menu.add(new JPopupMenu.Separator());
      
      Collection<CadModelActionBase> edgeActions = _actionManager.getValidEdgeActions();
      // The whole menu depends on at least one valid edge action; without one the method returns
      // null even if body or repair actions would be valid.
      if (!edgeActions.isEmpty()) {
        for(CadModelActionBase a: edgeActions) {
          menu.add(a.getMenuPresenter());
        }

        Collection<CadModelActionBase> repairActions = _actionManager.getValidRepairActions();
        
        if (!repairActions.isEmpty()) {
          menu.add(new JPopupMenu.Separator());
          menu.add(createLabelHeader(REPAIR_TOOLS_LABEL));
          menu.add(new JPopupMenu.Separator());
          for(CadModelActionBase a: repairActions) {
            menu.add(a.getMenuPresenter());
          }
        }
        
        // The body header names the body when exactly one distinct body owns the selected edges,
        // and otherwise shows the distinct-body count.
        if (bodyList.length == 1) {
          menuLabel = String.format(BODY_LABEL, bodyList[0].getPresentationName());
        }
        else {
          menuLabel = String.format(BODIES_LABEL, bodyList.length);
        }
        
        JLabel bodyMenuItem = createLabelHeader(menuLabel);

        // Same icon rule as the edge header, keyed on body type: 0 and 1 have their own icons and
        // a mixture gets the combined icon.
        if(singleBodyType) {
          switch (bodyList[0].getBodyType()) {
            case 0:
              bodyMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/bodyIcon.png")) );
              break;
            case 1:
              bodyMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/sheetBodyIcon.png")) );
              break;
          }
        }
        else {
          bodyMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/solidAndSheetBodyIcon.png")) );
        }

        menu.add(new JPopupMenu.Separator());
        menu.add(bodyMenuItem);
        menu.add(new JPopupMenu.Separator());

        Collection<CadModelActionBase> bodyActions = _actionManager.getValidBodyActions();
        for(CadModelActionBase a: bodyActions) {
          menu.add(a.getMenuPresenter());
        }
        return menu;
      }
      else {
        return null;
      }
    }    
     /**
      * Shows the face menu at the click point on the render window; a null result from the builder
      * shows nothing.
      */
     protected void showFaceMenu(MouseEvent e, Face seedFace) {

        JPopupMenu menu = getFaceMenu(e, seedFace);
        
        if (null != menu)
        { 
           menu.show(getScene().getRenderWindow(), e.getX(), e.getY());
        }
    }
    /**
     * Shows the face menu over the given component with a black line border in place of the
     * builder's margin, and returns the menu or null.
     */
    protected JPopupMenu showFaceMenu(MouseEvent e, Face seedFace, JComponent comp) {
     
      JPopupMenu menu = getFaceMenu(e,seedFace);
      
      if(null != menu) {
        Border margin = BorderFactory.createLineBorder(Color.black);
        menu.setBorder(margin);
        menu.show(comp, e.getX(), e.getY());
      }
      return menu;
    }
    /**
     * The component argument is not used; the contact menu is built from the event alone.
     */
    protected JPopupMenu getContactObjectMenu(MouseEvent e, JComponent comp) {
      return getContactObjectMenu(e);
    }
   
    protected JPopupMenu getFaceMenu(MouseEvent e, Face seedFace) {
      
      // Always-valid face actions are cancelled before the selection below is set, matching the
      // order used by every other builder.
      _actionManager.cancelAlwaysValidFaceActions();
 
      Collection<Face> faces = getSelectedFaces();
      Set<Body> bodySet = new LinkedHashSet<Body>();
      // Owning features of the selected faces are added to the set returned by
      // getSelectedFeatures. The feature section later appears only when this set ends up with
      // exactly one feature.
      Set<Feature> featureSet = getSelectedFeatures();
      for(Face face : faces) {
        Body b = face.getBody();
        // Faces with no body or no feature are skipped, so neither set ever holds null.
        if (b != null) {
          bodySet.add(b);
        }
        Feature feature = face.getFeature();
        if (feature != null) {
          featureSet.add(feature);
        }
      } 
  
      // The face menu is the only builder that passes a feature set, so the manager can report
      // feature actions for it.
      _actionManager.setSelectedEntities(getSelectedEdges(), faces, bodySet, getSelectedBodyGroups(), getSelectedVertices(), featureSet, getSelectedReferenceGeometries());

      Body[] bodyList = bodySet.toArray(new Body[1]);
      boolean singleBodyType = isSingleBodyType(bodyList);
      
      JPopupMenu menu = new JPopupMenu();
      Border margin = new EmptyBorder(10, 10, 0, 0);
      menu.setBorder(margin);
      String menuLabel = new String();
      // One face gets its assigned name or the plain face label; several faces get a count header.
      if(getSelectedFaces().size() == 1) {
        String faceName = Utilities.getAssignedName(getSelectedFaces());
        if (!faceName.isEmpty()) {
          menuLabel = String.format(FACE_LABEL_WITH_NAME, faceName);
        }
        else {
          menuLabel = FACE_LABEL;
        }
      }   
      else {
        menuLabel = String.format(FACES_LABEL, getSelectedFaces().size());
      }
      
      // The face header takes its icon from the body types of the owning bodies, not from the
      // faces themselves.
      JLabel bodyMenuItem = createLabelHeader(menuLabel);

      if(singleBodyType) {
        switch (bodyList[0].getBodyType()) {
          case 0:
            bodyMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/bodyIcon.png")) );
            break;
          case 1:
            bodyMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/sheetBodyIcon.png")) );
            break;
        }
      }
      else {
        bodyMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/solidAndSheetBodyIcon.png")) );
      }

      menu.add(getSelectOtherMenuItem(seedFace, SelectOtherEntityAction.class));
      menu.add(new JPopupMenu.Separator());
      menu.add(bodyMenuItem);
      menu.add(new JPopupMenu.Separator());
      
      Collection<CadModelActionBase> faceActions = _actionManager.getValidFaceActions();
      // As with edges, no valid face action means no menu at all: null is returned and none of the
      // later sections are built.
      if (!faceActions.isEmpty()) {
        for(CadModelActionBase a: faceActions) {
          menu.add(a.getMenuPresenter());
        }

        // This body header has no icon; the icon goes on the submenu below when one is used.
        if (bodyList.length == 1) {
          menuLabel = String.format(BODY_LABEL, bodyList[0].getPresentationName());
        }
        else {
          menuLabel = String.format(BODIES_LABEL, bodyList.length);
        }
                
        menu.add(new JPopupMenu.Separator());
        menu.add(createLabelHeader(menuLabel));
        menu.add(new JPopupMenu.Separator());
        
        Collection<CadModelActionBase> bodyActions = _actionManager.getValidBodyActions();
        // When the face select mode is non-zero, body actions are nested under a Body Features
        // submenu with a body-type icon. Otherwise they are listed flat after the body header.
        if (faceSelectMode()!= 0)
        {
        // Group Body Actions
        JMenu subMenu = new JMenu(BODY_FEATURES_LABEL); 
        if(singleBodyType) {
          switch (bodyList[0].getBodyType()) {
            case 0:
              subMenu.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/bodyIcon.png")) );
              break;
            case 1:
              subMenu.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/sheetBodyIcon.png")) );
              break;
          }
        }
        else {
          subMenu.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/solidAndSheetBodyIcon.png")) );
        }
        
          for(CadModelActionBase a: bodyActions) {
              subMenu.add(a.getMenuPresenter());
          }
        menu.add(subMenu);

        }
        else
        {
          for(CadModelActionBase a: bodyActions) {
              menu.add(a.getMenuPresenter());
            }
        }

        Collection<CadModelActionBase> repairActions = _actionManager.getValidRepairActions();

        if (!repairActions.isEmpty()) {
          menu.add(new JPopupMenu.Separator());
          menu.add(createLabelHeader(REPAIR_TOOLS_LABEL));
          menu.add(new JPopupMenu.Separator());
          for(CadModelActionBase a: repairActions) {
            menu.add(a.getMenuPresenter());
          }
        }

        // The feature section needs exactly one feature and at least one valid feature action. The
        // set's only element supplies the name shown in the header.
        if (featureSet.size()==1){

          Collection<CadModelActionBase> featureActions = _actionManager.getValidFeatureActions();
          if (featureActions.size() > 0)
          {
          menuLabel = String.format(FEATURE_LABEL, ((Feature)featureSet.toArray()[0]).getPresentationName());
          menu.add(new JPopupMenu.Separator());
          menu.add(createLabelHeader(menuLabel));
          menu.add(new JPopupMenu.Separator());
          for(CadModelActionBase a: featureActions) {
            menu.add(a.getMenuPresenter());
            }
          }
        }

        return menu;
      }
      else {
        return null;
      }
    }



  /**
   * Shows the sketch menu on the render window at the click point; nothing is shown when no sketch
   * action is valid.
   */
  protected void showSketchMenu(MouseEvent e, Sketch seedSketch)
      {
        
        JPopupMenu menu = getSketchMenu(e, seedSketch);
        
        if (null != menu)
        { 
           menu.show(getScene().getRenderWindow(), e.getX(), e.getY());
        }
        
      }
      
    /**
     * Shows the sketch menu over the given component with a black line border, returning the menu
     * or null.
     */
    protected JPopupMenu showSketchMenu(MouseEvent e, Sketch seedSketch, JComponent comp) 
    {
      
      JPopupMenu menu = getSketchMenu (e, seedSketch);
      if(null != menu) {
        Border margin = BorderFactory.createLineBorder(Color.black);
        menu.setBorder(margin);
        menu.show(comp, e.getX(), e.getY());
      }
      return menu;
    }

    protected JPopupMenu getSketchMenu(MouseEvent e, Sketch seedSketch) 
    {

     
      _actionManager.cancelAlwaysValidSketchActions();

    // The 2D and 3D sketch selections are copied into vectors so they can go to the manager
    // overload that takes sketch collections.
    Vector<Sketch> sketches = new Vector<Sketch>(getSelectedSketches());
    Vector<Sketch3D> sketches3D = new Vector<Sketch3D>(getSelectedSketches3D());


    // This longer overload carries both sketch kinds alongside the other selections; features
    // again go as an empty vector.
    _actionManager.setSelectedEntities(
      getSelectedEdges(), 
      getSelectedFaces(), 
      getSelectedBodies(), 
      getSelectedBodyGroups(), 
      getSelectedVertices(), 
      new Vector<Feature>(), 
      sketches, 
      sketches3D, 
      getSelectedReferenceGeometries());   
      
      JPopupMenu menu = new JPopupMenu();
      Border margin = new EmptyBorder(10, 10, 0, 0);
      menu.setBorder(margin);
      String menuLabel = new String();
      
      // The name comes from the first 2D sketch, or the first 3D sketch when no 2D sketch is
      // selected. It is used only when exactly one sketch of either kind is selected.
      String sketchName = "";
      if (!sketches.isEmpty()) {
        sketchName = sketches.firstElement().getPresentationName();
      } else if (!sketches3D.isEmpty()) {
        sketchName = sketches3D.firstElement().getPresentationName();
      }
      
      // The count adds both kinds; for example, two 2D sketches and one 3D sketch give a header
      // reading as 3 sketches.
      int selectedSketchCount = getSelectedSketches().size() + getSelectedSketches3D().size();
      if(selectedSketchCount == 1) {
        if (!sketchName.isEmpty()) {
          menuLabel = String.format(SKETCH_LABEL_WITH_NAME, sketchName);
        }
        else {
          menuLabel = SKETCH_LABEL;
        }
      }   
      else {
        menuLabel = String.format(SKETCHES_LABEL, selectedSketchCount);
      }

      // No seed entity is passed to the select-other item for sketches, unlike the edge, face,
      // body and vertex menus.
      menu.add(getSelectOtherMenuItem(null, SelectOtherEntityAction.class));
      menu.add(new JPopupMenu.Separator());
      
      JLabel sketchMenuItem = createLabelHeader(menuLabel);
      sketchMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/sketchIcon.png")) );
      menu.add(sketchMenuItem);
      menu.add(new JPopupMenu.Separator());

      Collection<CadModelActionBase> sketchActions = _actionManager.getValidSketchActions();
      // Null is returned when the manager reports no valid sketch action, so the show methods
      // display nothing.
      if (!sketchActions.isEmpty()) {
        for(CadModelActionBase a: sketchActions) {
          menu.add(a.getMenuPresenter());
        }

        return menu;
      }
      else {
        return null;
      }
    }
    /**
     * Shows the body menu on the render window at the click point, or nothing when the builder
     * returns null.
     */
    protected void showBodyMenu(MouseEvent e, Body seedBody) 
    {
      
      JPopupMenu menu = getBodyMenu(e, seedBody);
      
      if (null != menu)
      { 
         menu.show(getScene().getRenderWindow(), e.getX(), e.getY());
      }
      
    }
    
    /**
     * Shows the body menu over the given component with a black line border and returns it, or
     * null.
     */
    protected JPopupMenu showBodyMenu(MouseEvent e, Body seedBody, JComponent comp) 
    {
      
      JPopupMenu menu = getBodyMenu(e, seedBody);
      if(null != menu) {
        Border margin = BorderFactory.createLineBorder(Color.black);
        menu.setBorder(margin);
        menu.show(comp, e.getX(), e.getY());
      }
      return menu;
    }

    protected JPopupMenu getBodyMenu(MouseEvent e, Body seedBody) 
    {
      
      // Always-valid body actions are cancelled before the selection is pushed to the manager
      // below.
      _actionManager.cancelAlwaysValidBodyActions();

      _actionManager.setSelectedEntities(getSelectedEdges(), getSelectedFaces(), getSelectedBodies(), getSelectedBodyGroups(), getSelectedVertices(), new Vector<Feature>(), getSelectedReferenceGeometries());   
      
      JPopupMenu menu = new JPopupMenu();
      Border margin = new EmptyBorder(10, 10, 0, 0);
      menu.setBorder(margin);
      String menuLabel = new String();

      Collection<Body> bodies = getSelectedBodies();
      // Same one-slot array pattern as the other menus. The header uses the body's name when there
      // is one body and the count otherwise.
      Body[] bodyList = bodies.toArray(new Body[1]);
      boolean singleBodyType = isSingleBodyType(bodyList);
      
      if(bodyList.length == 1) {
        menuLabel = String.format(BODY_LABEL, bodyList[0].getPresentationName());
      }   
      else {
        menuLabel = String.format(BODIES_LABEL, bodyList.length);
      }
     
      JLabel bodyMenuItem = createLabelHeader(menuLabel);

      if(singleBodyType) {
        switch (bodyList[0].getBodyType()) {
          case 0:
            bodyMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/bodyIcon.png")) );
            break;
          case 1:
            bodyMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/sheetBodyIcon.png")) );
            break;
        }
      }
      else {
        bodyMenuItem.setIcon( new ImageIcon(org.openide.util.Utilities.loadImage("star/cadmodeler/icons/solidAndSheetBodyIcon.png")) );
      }
      
      
      menu.add(getSelectOtherMenuItem(seedBody, SelectOtherEntityAction.class));
      menu.add(new JPopupMenu.Separator());
      menu.add(bodyMenuItem);
      menu.add(new JPopupMenu.Separator());
      
      Collection<CadModelActionBase> bodyActions = _actionManager.getValidBodyActions();
      
      // Body actions decide whether the menu exists; repair actions are appended only after at
      // least one body action.
      if (!bodyActions.isEmpty()) {
        for(CadModelActionBase a: bodyActions) {
          menu.add(a.getMenuPresenter());
        }

        Collection<CadModelActionBase> repairActions = _actionManager.getValidRepairActions();
        
        if (!repairActions.isEmpty()) {
          menu.add(new JPopupMenu.Separator());
          menu.add(createLabelHeader(REPAIR_TOOLS_LABEL));
          menu.add(new JPopupMenu.Separator());
          for(CadModelActionBase a: repairActions) {
            menu.add(a.getMenuPresenter());
          }
        }

        return menu;
      }
      else {
        return null;
      }
    }

    /**
     * Shows the body-group menu on the render window at the click point, or nothing when the
     * builder returns null.
     */
    protected void showBodyGroupMenu(MouseEvent e, BodyGroup seedBodyGroup) 
    {
      
      JPopupMenu menu = getBodyGroupMenu(e, seedBodyGroup);
      
      if (null != menu)
      { 
         menu.show(getScene().getRenderWindow(), e.getX(), e.getY());
      }
      
    }
    
    /**
     * Shows the body-group menu over the given component with a black line border and returns it,
     * or null.
     */
    protected JPopupMenu showBodyGroupMenu(MouseEvent e, BodyGroup seedBodyGroup, JComponent comp) 
    {
      
      JPopupMenu menu = getBodyGroupMenu(e, seedBodyGroup);
      
      if (null != menu)
      { 
         Border margin = BorderFactory.createLineBorder(Color.black);
         menu.setBorder(margin);
         menu.show(comp, e.getX(), e.getY());
      }
      return menu;
    }  

    protected JPopupMenu getBodyGroupMenu(MouseEvent e, BodyGroup seedBodyGroup) 
    {
      
      // Always-valid body-group actions are cancelled before the current selection is handed to
      // the manager.
      _actionManager.cancelAlwaysValidBodyGroupActions();

      _actionManager.setSelectedEntities(getSelectedEdges(), getSelectedFaces(), getSelectedBodies(), getSelectedBodyGroups(), getSelectedVertices(), new Vector<Feature>(), getSelectedReferenceGeometries());   
      
      JPopupMenu menu = new JPopupMenu();
      Border margin = new EmptyBorder(10, 10, 0, 0);
      menu.setBorder(margin);
      String menuLabel = new String();
      Collection<BodyGroup> bodyGroups = getSelectedBodyGroups();
      if(bodyGroups.size() == 1) {
        // With one group, the set's only element is cast back to BodyGroup to read its name;
        // otherwise the header shows the group count.
        menuLabel = String.format(BODY_GROUP_LABEL, ((BodyGroup)bodyGroups.toArray()[0]).getPresentationName());
      }
      else {
        menuLabel = String.format(BODY_GROUPS_LABEL, bodyGroups.size());
      }
      menu.add(getSelectOtherMenuItem(seedBodyGroup, SelectOtherEntityAction.class));
      // Body-group menus also get a select-in-hierarchy item, seeded with the picked group, right
      // after the select-other item.
      menu.add(getSelectInHierarchyMenuItem(seedBodyGroup, SelectInHierarchyAction.class));
      menu.add(new JPopupMenu.Separator());
      menu.add(createLabelHeader(menuLabel));
      menu.add(new JPopupMenu.Separator());
      
      Collection<CadModelActionBase> bodyGroupActions = _actionManager.getValidBodyGroupActions();
      // No valid body-group action means null, even when repair actions would be valid.
      if (!bodyGroupActions.isEmpty()) {
        for(CadModelActionBase a: bodyGroupActions) {
          menu.add(a.getMenuPresenter());
        }

        Collection<CadModelActionBase> repairActions = _actionManager.getValidRepairActions();
        
        if (!repairActions.isEmpty()) {
          menu.add(new JPopupMenu.Separator());
          menu.add(createLabelHeader(REPAIR_TOOLS_LABEL));
          menu.add(new JPopupMenu.Separator());
          for(CadModelActionBase a: repairActions) {
            menu.add(a.getMenuPresenter());
          }
        }

        return menu;
      }
      else {
        return null;
      }
    }
    /**
     * Shows the vertex menu on the render window. Because the builder never returns null, the show
     * call here always runs.
     */
    protected void showVertexMenu(MouseEvent e, Vertex seedVertex) 
    {
      
      JPopupMenu menu = getVertexMenu(e, seedVertex);
      
      if (null != menu)
      { 
         menu.show(getScene().getRenderWindow(), e.getX(), e.getY());
      }
      
    }
    
    /**
     * Shows the vertex menu over the given component with a black line border and returns it.
     */
    protected JPopupMenu showVertexMenu(MouseEvent e, Vertex seedVertex, JComponent comp) 
    {
      
      JPopupMenu menu = getVertexMenu(e, seedVertex);
      if (null != menu) {
        Border margin = BorderFactory.createLineBorder(Color.black);
        menu.setBorder(margin);
        menu.show(comp, e.getX(), e.getY());
      }
      return menu;
    }
    

    protected JPopupMenu getVertexMenu(MouseEvent e, Vertex seedVertex) 
    {
      
      // Always-valid vertex actions are cancelled before the current selection is set on the
      // manager.
      _actionManager.cancelAlwaysValidVertexActions();

      _actionManager.setSelectedEntities(getSelectedEdges(), getSelectedFaces(), getSelectedBodies(), getSelectedBodyGroups(), getSelectedVertices(), new Vector<Feature>(), getSelectedReferenceGeometries());   
      
      JPopupMenu menu = new JPopupMenu();
      Border margin = new EmptyBorder(10, 10, 0, 0);
      menu.setBorder(margin);
      String menuLabel = new String();
      // One vertex gets its assigned name or the plain vertex label; several vertices get a count
      // header.
      if(getSelectedVertices().size() == 1) {
        String vertexName = Utilities.getAssignedName(getSelectedVertices());
        if (!vertexName.isEmpty()) {
          menuLabel = String.format(VERTEX_LABEL_WITH_NAME, vertexName);
        }
        else {
          menuLabel = VERTEX_LABEL;
        }
      }   
      else {
        menuLabel = String.format(VERTICES_LABEL, getSelectedVertices().size());
      }
      
      menu.add(getSelectOtherMenuItem(seedVertex, SelectOtherEntityAction.class));
      menu.add(new JPopupMenu.Separator());
      menu.add(createLabelHeader(menuLabel));
      menu.add(new JPopupMenu.Separator());
      
      Collection<CadModelActionBase> vertexActions = _actionManager.getValidVertexActions();
      // Unlike the other builders, an empty vertex action list does not stop the method; the
      // repair section is still checked and the menu is still returned.
      if (!vertexActions.isEmpty()) {
        for(CadModelActionBase a: vertexActions) {
          menu.add(a.getMenuPresenter());
        }
      }

      Collection<CadModelActionBase> repairActions = _actionManager.getValidRepairActions();
      
      if (!repairActions.isEmpty()) {
        menu.add(new JPopupMenu.Separator());
        menu.add(createLabelHeader(REPAIR_TOOLS_LABEL));
        menu.add(new JPopupMenu.Separator());
        for(CadModelActionBase a: repairActions) {
          menu.add(a.getMenuPresenter());
        }
      }

      // This builder shows the menu on the render window itself before returning it, so its
      // callers display a menu that is already showing.
      menu.show(getScene().getRenderWindow(), e.getX(), e.getY());
      return menu;
    }
    
    /**
     * Shows the reference-geometry menu on the render window at the click point, or nothing when
     * the builder returns null.
     */
    protected void showReferenceGeometryMenu(MouseEvent e) 
    {
      
      JPopupMenu menu = getReferenceGeometryMenu(e);
      
      if (null != menu)
      { 
          menu.show(getScene().getRenderWindow(), e.getX(), e.getY());
      }
      
    }
    
    /**
     * Shows the reference-geometry menu over the given component with a black line border and
     * returns it, or null.
     */
    protected JPopupMenu showReferenceGeometryMenu(MouseEvent e, JComponent comp) 
    {
      
      JPopupMenu menu = getReferenceGeometryMenu(e);
      if (null != menu)
      { 
          Border margin = BorderFactory.createLineBorder(Color.black);
          menu.setBorder(margin);
          menu.show(comp, e.getX(), e.getY());
      }
      return menu;
    }

    protected JPopupMenu getReferenceGeometryMenu(MouseEvent e) 
    {
      // Always-valid reference-geometry actions are cancelled before the selection is set on the
      // manager.
      _actionManager.cancelAlwaysValidReferenceGeometryActions();

      _actionManager.setSelectedEntities(getSelectedEdges(), getSelectedFaces(), getSelectedBodies(), getSelectedBodyGroups(), getSelectedVertices(), new Vector<Feature>(), getSelectedReferenceGeometries());   
      
      JPopupMenu menu = new JPopupMenu();
      Border margin = new EmptyBorder(10, 10, 0, 0);
      menu.setBorder(margin);
      String menuLabel = new String();

      Collection<ReferenceGeometry> referenceGeometries = getSelectedReferenceGeometries();
      if(referenceGeometries.size() == 1) {
        // One reference geometry is named through the cast of the collection's first array
        // element; more than one shows the count.
        menuLabel = String.format(REFERENCE_GEOMETRY_LABEL, ((ReferenceGeometry)referenceGeometries.toArray()[0]).getPresentationName());
      }
      else {
        menuLabel = String.format(REFERENCE_GEOMETRIES_LABEL, referenceGeometries.size());
      }

      // The select-other item gets no seed entity here, as in the sketch menu.
      menu.add(getSelectOtherMenuItem(null, SelectOtherEntityAction.class));
      menu.add(new JPopupMenu.Separator());
      menu.add(createLabelHeader(menuLabel));
      menu.add(new JPopupMenu.Separator());

      Collection<CadModelActionBase> refGeomActions = _actionManager.getValidReferenceGeometryActions();
      // Null is returned when no reference-geometry action is valid.
      if (!refGeomActions.isEmpty()) {
        for(CadModelActionBase a: refGeomActions) {
          menu.add(a.getMenuPresenter());
        }

          return menu;
        }
      else {
        return null;
      }
    }

    /**
     * On leaving, the solid modeler view clears its selection, but only while this object is still
     * the interactor's current state. The superclass is called last, after the check against the
     * current state.
     */
    @Override
        public void leaveState() {

        SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject)this.getScene().getRootObject().getRootProcessObject());
       
        if ((smv != null) && (this == getInteractor().getCurrentState())){
            smv.deselectAll();
        }
        
        super.leaveState();
    }

    /**
     * Builds the bold header used throughout the menus. It keeps the label's default font name and
     * size and changes only the style.
     */
    public static JLabel createLabelHeader(String string) {

        JLabel entityLabel = new JLabel(string);
        Font faceLblFont = entityLabel.getFont();
        Font boldFont = new Font(faceLblFont.getFontName(), Font.BOLD, faceLblFont.getSize());
        entityLabel.setFont(boldFont);
        return entityLabel;
    }
  
  
  
  
  /**
   * Dispatches on the picked object's runtime type, checking edge, face, body, body group and
   * vertex in that order. Other types open no menu but still refresh highlights, and a null pick
   * does nothing.
   */
  private void showTopologyMenu(Localizable pickedObj, MouseEvent me) {
    if(pickedObj != null) {
      if(        pickedObj instanceof Edge)      showEdgeMenu     (me, (Edge)pickedObj);
      else if(   pickedObj instanceof Face)      showFaceMenu     (me, (Face)pickedObj);
      else if(   pickedObj instanceof Body)      showBodyMenu     (me, (Body)pickedObj);
      else if(   pickedObj instanceof BodyGroup) showBodyGroupMenu(me, (BodyGroup)pickedObj);
      else if(   pickedObj instanceof Vertex)    showVertexMenu   (me, (Vertex)pickedObj);
      
      updateHighlights();
    }
  }

  /**
   * Handles a pick: without Ctrl held, the previous selection is cleared first. The superclass
   * then records the pick, select-other mode is turned off, and the matching context menu is
   * shown.
   */
  @Override
    public void setSelectableObject(Localizable originallySelectedObject, Vector<Localizable> listOfEntitiesAtLocation, Localizable pickedObj) {

  
    // check if multipick is on
    int ctrlPressed = _currentMouseClickEvent.getModifiers() & MouseEvent.CTRL_MASK;
    // CTRL_MASK has the value 2, so the masked modifier equals 2 exactly when Ctrl is down. This
    // method reads the current click event without a null check, so one must be recorded before it
    // is called.
    boolean ctrlIsOn = ctrlPressed == 2;
    // if not being pressed, then empty selection
    if (!ctrlIsOn) {
      
        // Edges, faces, bodies, vertices and both kinds of sketch primitive are reset to empty,
        // and the selection nodes are cleared. Body groups and reference geometries are not reset
        // here.
        setSelectedEdges(new Vector<>());
        setSelectedFaces(new Vector<>());
        setSelectedBodies(new Vector<>());
        setSelectedVertices(new Vector<>());
        setSelectedSketchPrimitives(new Vector<>());
        setSelectedSketchPrimitives3D(new Vector<>());
        
        clearSelectionNodes();
           
       }
  
    // The superclass runs after the clearing, so the new pick is added to an empty selection in
    // single-pick mode.
    super.setSelectableObject(originallySelectedObject, listOfEntitiesAtLocation, pickedObj);
    getInteractor().setSelectOtherIsOn(false);

      showTopologyMenu(pickedObj, _currentMouseClickEvent);
    
  }
  
  /**
   * Builds a fixed menu for contact objects. Only the selected faces and bodies reach the manager,
   * and every other collection is passed empty.
   */
  protected JPopupMenu getContactObjectMenu(MouseEvent e) {
      _actionManager.cancelAlwaysValidFaceActions();

      Collection<Face> faces = getSelectedFaces();
      Collection<Body> bodies = getSelectedBodies();
      
      _actionManager.setSelectedEntities(new Vector<Edge>(), faces, bodies, new Vector<BodyGroup>(), new Vector<Vertex>(), new Vector<Feature>(), new Vector<ReferenceGeometry>());
      
      // The lookup is read after the selection is set, and each fixed action receives it before
      // its presenter is created, so the actions act on this selection.
      AbstractLookup lookup = _actionManager.getLookup();
      
      JPopupMenu menu = new JPopupMenu();
      Border margin = new EmptyBorder(10, 10, 0, 0);
      menu.setBorder(margin);
      
      // The face section lists three fixed face actions under a face-count header and appears only
      // when at least one face is selected.
      if (!faces.isEmpty()) {
        String faceMenuLabel = String.format(FACES_LABEL, getSelectedFaces().size());
        JLabel faceMenuItem = createLabelHeader(faceMenuLabel);
        menu.add(faceMenuItem);
        Vector<CadModelActionBase> faceActions = new Vector<CadModelActionBase>();
        faceActions.add((CadModelActionBase)SystemAction.get(SetFaceNameOnlyAttributeAction.class));
        faceActions.add((CadModelActionBase)SystemAction.get(SetFaceNameAttributeAction.class));
        faceActions.add((CadModelActionBase)SystemAction.get(CreateFilterFromFaceSelectionSceneAction.class));
        if (!faceActions.isEmpty()) {
          for(CadModelActionBase a: faceActions) {
            a.setCadLookup(lookup);
            menu.add(a.getMenuPresenter());
          }
        }
      }
        
      // The body section follows with two fixed body actions under a body-count header. With
      // neither faces nor bodies selected, the returned menu is non-null but has no items.
      if (!bodies.isEmpty()) {
        String bodyMenuLabel = String.format(BODIES_LABEL, getSelectedBodies().size());
        JLabel menuItem = createLabelHeader(bodyMenuLabel);
        menu.add(menuItem);
        Vector<CadModelActionBase> bodyActions = new Vector<CadModelActionBase>();
        bodyActions.add((CadModelActionBase)SystemAction.get(ColorBodiesSceneAction.class));
        bodyActions.add((CadModelActionBase)SystemAction.get(CreateFilterFromBodySelectionSceneAction.class));
        if (!bodyActions.isEmpty()) {
          for(CadModelActionBase a: bodyActions) {
            a.setCadLookup(lookup);
            menu.add(a.getMenuPresenter());
          }
        }
      }
      return menu;
    }
}
