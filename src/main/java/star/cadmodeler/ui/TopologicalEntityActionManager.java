/*
 * Keeps one shared set of CAD action lists, one per kind of selected topological entity (edges,
 * faces, bodies, body groups, vertices), plus a repair list, and passes selection and validity
 * work to the inherited manager. The private constructor runs once, through getInstance, and fills
 * each list with the per-class instances returned by SystemAction.get, so an action placed in
 * several lists is one object in all of them. Callers pass the current selection through a
 * setSelectedEntities overload, which flattens it into one list for the inherited
 * setSelectedObjects. The cancelAlwaysValid methods clear the always-valid flag list by list, the
 * getValid methods filter a list through the inherited getValidActions, and cleanUp gives every
 * listed action the same new lookup.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JMenu;

import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.Vertex;

public class TopologicalEntityActionManager extends CadModelActionManager {

  /**
   * Unlike the other five lists, this one is created at field initialisation; the others are
   * created in the constructor just before they are filled, so all six are non-null once
   * construction ends.
   */
  private Vector<CadModelActionBase> _edgeActions = new Vector<CadModelActionBase>();
  private Vector<CadModelActionBase> _faceActions;
  private Vector<CadModelActionBase> _bodyActions;
  private Vector<CadModelActionBase> _bodyGroupActions;
  private Vector<CadModelActionBase> _vertexActions;
  /**
   * Holds only the repair-tool action; the vertex, edge, face, body and body-group cancel methods
   * all clear this list as well as their own.
   */
  private Vector<CadModelActionBase> _repairActions;

  /**
   * Read once at class load; only the presence of the environment variable matters, whatever its
   * value, and when present the face list gains the curvature-comb action.
   */
  private final static boolean THREE_D_CAD_SHOW_CURVATURE_COMB = 
                               ( System.getenv("3D_CAD_SHOW_CURVATURE_COMB") != null );
  /**
   * Same presence-only test, read once at class load; when set, the body list gains the
   * interference-check action.
   */
  private final static boolean showBodyInterferenceTool = 
                               ( System.getenv("3D_CAD_SHOW_BODY_INTERFERENCE_TOOL") != null );

  /**
   * Created on the first getInstance call and never replaced, so the lists built by that first
   * construction are the ones every later caller sees.
   */
  private static TopologicalEntityActionManager _actionManager = null;

  public static TopologicalEntityActionManager getInstance() {

    if ( _actionManager == null ) {
      _actionManager = new TopologicalEntityActionManager();
    }

    return _actionManager;
  }

  private TopologicalEntityActionManager() {

    // SystemAction.get returns the shared instance for each class, and the cast requires that
    // instance to be a CadModelActionBase; a class that is not one makes construction fail with
    // ClassCastException. Each list keeps entries in the order they are added here.
    _edgeActions.add((CadModelActionBase)SystemAction.get(SetEdgeNameOnlyAttributeAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(SetEdgeNameAttributeAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(SetEdgeNameAttributeInAttributeFeatureAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(CreateExtrusionMergeToolbarAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(CreateExtrusionCutToolbarAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(CreateRevolveMergeToolbarAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(CreateRevolveCutToolbarAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(CreateFilletAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(CreateChamferAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(CreateFillFeatureAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(CreateExtendSurfaceActionEdgeFace.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(BridgeSurfaceAction.class));
    // Kept in a local so the very same instance can be appended to the face list below; its
    // declared type needs no cast.
    CreateInternalFluidExtractionAction CIFEA = SystemAction.get(CreateInternalFluidExtractionAction.class);
    _edgeActions.add(CIFEA);
    _edgeActions.add((CadModelActionBase)SystemAction.get(CreateSketch3DFromEdgesSceneAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(ReferenceGeometryEdgesSceneAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(CreateFilterFromEdgeSelectionSceneAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(FindSimilarFromEdgesSceneAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(FindSimilarFromEdgesOfBodiesSceneAction.class));
    _edgeActions.add((CadModelActionBase)SystemAction.get(EdgePropertiesAction.class));

    _faceActions = new Vector<CadModelActionBase>();

    _faceActions.add((CadModelActionBase)SystemAction.get(SetFaceNameOnlyAttributeAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(SetFaceNameAttributeAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(SetFaceNameAttributeInAttributeFeatureAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(HideFacesAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(ShowOnlyFacesAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateSketchFacesSceneAction.class));
    // Fillet and chamfer appear in both the edge and face lists, and because SystemAction.get
    // yields one instance per class, both lists share the object along with its always-valid and
    // lookup state.
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateFilletAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateChamferAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateSheetBodiesSceneFaceAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateExtendSurfaceActionEdgeFace.class));
    _faceActions.add(CIFEA);
    _faceActions.add((CadModelActionBase)SystemAction.get(ReferenceGeometryFacesSceneAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateDeleteFacesAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(FreeFormSurfaceAction.class));

    _faceActions.add((CadModelActionBase)SystemAction.get(CreateThickenFacesAction.class));

    _faceActions.add((CadModelActionBase)SystemAction.get(CreateImprintFacesAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateFaceContactsFaceAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateExtendSolidAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateMoveFacesAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateReplaceFaceAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateTurboSlicingSurfaceSceneFaceAction.class));
    // Inserted between the turbo-slicing and face-validity entries only when the flag is set, so
    // the positions of later face entries shift by one depending on the environment.
    if (THREE_D_CAD_SHOW_CURVATURE_COMB)
      _faceActions.add((CadModelActionBase)SystemAction.get(CurvatureCombAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(FaceValidityAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateSectionViewAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateFilterFromFaceSelectionSceneAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(FindSimilarFromFacesSceneAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(FindSimilarFromFacesOfBodiesSceneAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(FacePropertiesAction.class));

    _bodyActions = new Vector<CadModelActionBase>();

    _bodyActions.add((CadModelActionBase)SystemAction.get(SetBodyNameAttributeAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(ColorBodiesSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(HideBodiesSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(ShowOnlyBodiesSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(BodyTessellationSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(ShowMetadataSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(CreateDeleteBodySceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(CreateCopyBodiesSceneAction.class));
    // Boolean, transform, pattern, sheet, sew, thicken and bounding actions are also in the
    // body-group list, so clearing either list's flags affects the same objects.
    _bodyActions.add((CadModelActionBase)SystemAction.get(BooleanBodyGroupsSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(TransformBodyGroupsSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(PatternBodyGroupsSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(CreateExternalFluidExtractionSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(CreateSheetBodyGroupsSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(CreateSewBodyGroupsSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(CreateExtendSurfaceActionBody.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(CreateThickenBodyGroupsSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(CreateShellFeatureActionMenu.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(CreateBoundingBodiesSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(CreateFaceContactsBodyAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(BodyValiditySceneAction.class));
    // As with the face list, this optional entry shifts the positions of the entries after it.
    if (showBodyInterferenceTool)
      _bodyActions.add((CadModelActionBase)SystemAction.get(CheckBodyInterferenceSceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(CreateNewBodyGroupSceneAction.class));
    _bodyActions.add( (CadModelActionBase)SystemAction.get(ShowDependencyBodiesSceneAction.class));
    _bodyActions.add( (CadModelActionBase)SystemAction.get(ResetCadBodiesViewSceneAction.class));
    _bodyActions.add( (CadModelActionBase)SystemAction.get(CreateFilterFromBodySelectionSceneAction.class));
    _bodyActions.add( (CadModelActionBase)SystemAction.get(FindSimilarFromBodiesSceneAction.class));
    _bodyActions.add( (CadModelActionBase)SystemAction.get(BodyPropertiesSceneAction.class));

    _bodyGroupActions = new Vector<CadModelActionBase>();

    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(ColorBodyGroupsSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(HideBodyGroupsSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(ShowOnlyBodyGroupsSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(BodyGroupTessellationSceneAction.class));
    // The same metadata action instance that sits in the body list.
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(ShowMetadataSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(DeleteBodyGroupsSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(CreateCopyBodyGroupsSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(CreateEmptyBodyGroupSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(FlattenBodyGroupSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(BooleanBodyGroupsSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(TransformBodyGroupsSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(PatternBodyGroupsSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(CreateSheetBodyGroupsSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(CreateSewBodyGroupsSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(CreateThickenBodyGroupsSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(CreateBoundingBodiesSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(CreateFaceContactsBodyGroupAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(ResetCadBodiesViewSceneAction.class));
    _bodyGroupActions.add((CadModelActionBase)SystemAction.get(CreateFilterFromBodyGroupSelectionSceneAction.class));

    _vertexActions=new Vector<CadModelActionBase>();

    _vertexActions.add((CadModelActionBase)SystemAction.get(SetVertexNameAttributeAction.class));
    _vertexActions.add((CadModelActionBase)SystemAction.get(ReferenceGeometryVerticesSceneAction.class));
    _vertexActions.add((CadModelActionBase)SystemAction.get(CreateFilterFromVertexSelectionSceneAction.class));
    _vertexActions.add((CadModelActionBase)SystemAction.get(VertexPropertiesAction.class));

    _repairActions=new Vector<CadModelActionBase>();

    _repairActions.add((CadModelActionBase)SystemAction.get(RepairToolOnSceneAction.class));
  }

  @Override
  public void cleanUp() {
    super.cleanUp();
    // Nothing is ever added to this content, so every action receives an empty lookup; a single
    // lookup is shared by all six lists, and an action listed more than once just receives it
    // again.
    InstanceContent lookupContent = new InstanceContent();
    AbstractLookup lookup = new AbstractLookup(lookupContent);
    // TransformBodyGroupsSceneAction forwards the lookup to its child actions through its own
    // setCadLookup override, so those children receive it too.
    for ( CadModelActionBase action : _edgeActions ) {
      action.setCadLookup(lookup);
    }
    for ( CadModelActionBase action : _faceActions ) {
      action.setCadLookup(lookup);
    }
    for ( CadModelActionBase action : _bodyActions ) {
      action.setCadLookup(lookup);
    }
    for ( CadModelActionBase action : _bodyGroupActions ) {
      action.setCadLookup(lookup);
    }
    for ( CadModelActionBase action : _vertexActions ) {
      action.setCadLookup(lookup);
    }
    for ( CadModelActionBase action : _repairActions ) {
      action.setCadLookup(lookup);
    }
  }

  /**
   * Shortest overload: supplies an empty reference-geometry collection and defers to the
   * six-argument form, which in turn supplies empty body groups.
   */
  public void setSelectedEntities(Collection<Edge> edges, Collection<Face> faces, 
    Collection<Body> bodies, Collection<Vertex> vertices, Collection<Feature> features ) {

    setSelectedEntities(edges, faces, bodies, vertices, features, new Vector<ReferenceGeometry>());

  }
  public void setSelectedEntities(Collection<Edge> edges, Collection<Face> faces, 
    Collection<Body> bodies, Collection<Vertex> vertices, Collection<Feature> features, 
    Collection<ReferenceGeometry> referenceGeometries ) {

    // Supplies an empty body-group Vector; note the parameter order changes here, with body groups
    // placed right after bodies.
    setSelectedEntities(edges, faces, bodies, new Vector<BodyGroup>(), vertices, features, referenceGeometries);

  }

  public void setSelectedEntities(Collection<Edge> edges, Collection<Face> faces, 
      Collection<Body> bodies, Collection<BodyGroup> bodyGroups, Collection<Vertex> vertices, 
      Collection<Feature> features, Collection<ReferenceGeometry> referenceGeometries ) {

        // Concatenates the collections in a fixed order (edges, faces, bodies, body groups,
        // vertices, features, reference geometries) into one untyped list. Duplicates are kept,
        // and a null collection makes addAll throw NullPointerException. For example, two edges
        // and one face give a three-element list: edge, edge, face.
        Vector<Object> everything = new Vector<Object>();
        everything.addAll(edges);
        everything.addAll(faces);
        everything.addAll(bodies);
        everything.addAll(bodyGroups);
        everything.addAll(vertices);
        everything.addAll(features);
        everything.addAll(referenceGeometries);
        setSelectedObjects(everything);
      }

  /**
   * Same flattening as the seven-argument form, except that sketches and 3D sketches are inserted
   * between features and reference geometries.
   */
  public void setSelectedEntities(Collection<Edge> edges, Collection<Face> faces, 
      Collection<Body> bodies, Collection<BodyGroup> bodyGroups, Collection<Vertex> vertices, 
      Collection<Feature> features, Collection<Sketch> sketches, Collection<Sketch3D> sketches3D, 
      Collection<ReferenceGeometry> referenceGeometries ) {

        Vector<Object> everything = new Vector<Object>();
        everything.addAll(edges);
        everything.addAll(faces);
        everything.addAll(bodies);
        everything.addAll(bodyGroups);
        everything.addAll(vertices);
        everything.addAll(features);
        everything.addAll(sketches);
        everything.addAll(sketches3D);
        everything.addAll(referenceGeometries);
        setSelectedObjects(everything);
      }

  /**
   * Works on the inherited reference-geometry list only; unlike the entity cancel methods below,
   * it leaves the repair list untouched.
   */
  public void cancelAlwaysValidReferenceGeometryActions() {
    Vector<CadModelActionBase> referenceGeometryActions = getReferenceGeometryActions();

    for ( CadModelActionBase action : referenceGeometryActions ){
      action.setAlwaysValid(false);
    }
  }
  /**
   * Likewise limited to the inherited sketch list, with repair actions left alone.
   */
  public void cancelAlwaysValidSketchActions() {
    Vector<CadModelActionBase> sketchActions = getSketchActions();

    for ( CadModelActionBase action : sketchActions ){
      action.setAlwaysValid(false);
    }
  }
  /**
   * The vertex, edge and face lists are cleared flat, without descending into submenu children,
   * and the repair list is cleared after each.
   */
  public void cancelAlwaysValidVertexActions() {
    for ( CadModelActionBase action : _vertexActions ) {
      action.setAlwaysValid(false);
    }

    cancelAlwaysValidRepairActions();
  }

  public void cancelAlwaysValidEdgeActions() {
    for ( CadModelActionBase action : _edgeActions ) {
      action.setAlwaysValid(false);
    }

    cancelAlwaysValidRepairActions();
  }

  public void cancelAlwaysValidFaceActions() {
    for ( CadModelActionBase action : _faceActions ) {
      action.setAlwaysValid(false);
    }

    cancelAlwaysValidRepairActions();
  }

  public void cancelAlwaysValidBodyActions() {
    for ( CadModelActionBase action : _bodyActions ) {

      // A JMenu presenter is taken to mean a CadModelSubMenuAction, because the helper casts
      // without checking; any other action class with a JMenu presenter would throw
      // ClassCastException. Children are cleared before the parent itself.
      if ( action.getMenuPresenter() instanceof JMenu ) {
        cancelAlwaysValidSubmenuActions(action);
      }

      action.setAlwaysValid(false);
    }

    cancelAlwaysValidRepairActions();
  }

  public void cancelAlwaysValidBodyGroupActions() {

    for ( CadModelActionBase action : _bodyGroupActions ) {

      // Same submenu handling as the body list; submenus present in both lists have their children
      // cleared by either method.
      if ( action.getMenuPresenter() instanceof JMenu ) {
        cancelAlwaysValidSubmenuActions(action);
      }

      action.setAlwaysValid(false);
    }

    cancelAlwaysValidRepairActions();
  }

  public void cancelAlwaysValidRepairActions() {
    for ( CadModelActionBase action : _repairActions ) {

      // The repair list gets the same submenu check, since the vertex, edge, face, body and
      // body-group cancels all end here.
      if ( action.getMenuPresenter() instanceof JMenu ) {
        cancelAlwaysValidSubmenuActions(action);
      }

      action.setAlwaysValid(false);
    }
  }

  /**
   * Clears the flag only one level deep. Every element of getActions must be a CadModelActionBase,
   * nested submenus are not entered, and an empty array leaves nothing to do.
   */
  private void cancelAlwaysValidSubmenuActions(CadModelActionBase action ) {
    CadModelSubMenuAction menu = (CadModelSubMenuAction) action;

    SystemAction[] actions = menu.getActions();

    for ( int i=0 ; i<actions.length ; i++) {
      CadModelActionBase subAction = (CadModelActionBase) actions[i];
      subAction.setAlwaysValid(false);
    }
  }

  /**
   * Each getter hands one internal list to the inherited getValidActions, which decides which
   * entries count as valid.
   */
  public Collection<CadModelActionBase> getValidFaceActions() {
    return getValidActions(_faceActions);
  }

  public Collection<CadModelActionBase> getValidEdgeActions() {
    return getValidActions(_edgeActions);
  }

  public Collection<CadModelActionBase> getValidBodyActions() {
    return getValidActions(_bodyActions);
  }

  public Collection<CadModelActionBase> getValidBodyGroupActions() {
    return getValidActions(_bodyGroupActions);
  }

  public Collection<CadModelActionBase> getValidVertexActions() {
    return getValidActions(_vertexActions);
  }

  public Collection<CadModelActionBase> getValidRepairActions() {
    return getValidActions(_repairActions);
  }

}
