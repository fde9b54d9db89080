/*
 * Drives mouse and key handling for a free-form surface editing panel. Depending on the panel's
 * interaction mode, it either selects things (sketch points and curves, faces, boundary-constraint
 * edges, grid points) or creates points, iso-parametric curves and profile-curve points. Hover
 * previews and click-time creation try the same candidates in the same priority order: vertex,
 * grid point, boundary curve, embedded curve, grid curve, then face. All drawing goes through the
 * surface's drawable handler. Shared state includes the selected grid points, the selected
 * boundary edges and the inherited _rightClick and _ctrlOrShiftPressed flags, which mousePressed
 * records and later click handling reads. After left clicks and zone selections, drawable
 * callbacks are flushed on the event thread, and only in a second deferred step is the panel's
 * leftClick called.
 */
package star.cadmodeler.vis;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import star.base.neo.DoubleVector;
import star.base.neo.StringVector;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.FreeFormModificationPoint;
import star.cadmodeler.FreeFormSurface;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.SketchPrimitiveManager3D;
import star.cadmodeler.WireSketchPrimitive3D;
import star.cadmodeler.ui.CadModelActionBase;
import star.cadmodeler.ui.FreeFormSurfacePanel;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * State for selecting sketch primitives in the scene.
 */
public class FreeFormSelectState extends SelectTopologicalEntityState {
  // Localized text fields.
  @StarField("Multiple sketch primitives")
  private static final String MULTIPLE_PRIMITIVES = Localizer.getField("MULTIPLE_PRIMITIVES");
  @StarField("Multiple Edges")
  private static final String MULTIPLE_EDGES = Localizer.getField("MULTIPLE_EDGES");
  /**
   * Used with String.format to build the bold title label of the right-click popup in
   * mouseClicked.
   */
  @StarField("<html><b>%1$s</b></html>")
  private static final String LABEL_FORMAT = Localizer.getField("LABEL_FORMAT");

  /**
   * Set only by the two-argument constructor. Handlers dereference it without checks, so they need
   * an instance built with a panel.
   */
  private FreeFormSurfacePanel _parentPanel = null;
  /**
   * Taken from the panel once, at construction. It is the target of every pick-list lookup,
   * highlight, preview and point-creation call in this state.
   */
  private FreeFormSurface _frfSurf = null;
  /**
   * A value of 1 makes mouseClicked and processGridPointsSelection drop earlier selections
   * whenever a sketch primitive is already selected. The default 2 does not.
   */
  private int _primitiveSelectMode = 2;
  /**
   * Face and edge modes start at 0 and change only through their setters. faceSelectMode() and
   * edgeSelectMode() report them to the base state.
   */
  private int _faceSelectMode = 0;
  private int _edgeSelectMode = 0;

  /**
   * Patch array name passed to every pickPatch and pickZone call in this state.
   */
  private static final String _patchArray = "ssg::Patches";
  /**
   * Filled by right clicks in processGridPointsSelection. selectGridPoint rejects duplicates using
   * Vector3 equality.
   */
  Vector<Vector3> _selectedGridPoints = new Vector<>();
  /**
   * Insertion-ordered and free of duplicates. When exactly one edge is selected, the popup title
   * is that edge's toString.
   */
  Set<Edge> _selectedBoundaryEdges = new LinkedHashSet<>();
  /**
   * getFacePickPosition compares this with each picked face id and calls setActiveFace only when
   * they differ.
   */
  int _activeFaceId = 0;

  /**
   * Leaves _parentPanel and _frfSurf null.
   */
  public FreeFormSelectState(CadModelInteractor interactor) {
    super(interactor);
  }

  /**
   * Constructor setting the parent panel.
   */
  public FreeFormSelectState(CadModelInteractor interactor, FreeFormSurfacePanel parentPanel) {
    super(interactor);
    _parentPanel = parentPanel;
    // Must follow the panel assignment, because the feature is read from that panel.
    _frfSurf = _parentPanel.getFreeFormFeature();
  }

  /**
   * @return true if the state has a right click menu. Default is true.
   */
  @Override
  protected boolean hasRightClickMenu() {
    return true;
  }

  /**
   * @return true if the right click key should trigger selection. Default is true.
   */
  protected boolean hasRightClickSelection() {
    return true;
  }

  /**
   * @return whether the state allows to select body entities
   */
  protected int bodySelectMode() {
    // Body, body-group, vertex and sketch modes are fixed at 0. Only the face, edge and
    // sketch-primitive-3D modes can be changed through setters.
    return 0;
  }

  /**
   * @return whether the state allows to select group bodies
   */
  protected int bodyGroupSelectMode() {
    return 0;
  }

  /**
   * @return whether the state allows to select face entities
   */
  protected int faceSelectMode() {
    return _faceSelectMode;
  }

  protected int vertexSelectMode() {
    return 0;
  }

  /**
   * @return whether the state allows to select edge entities
   */
  protected int edgeSelectMode() {
    return _edgeSelectMode;
  }

  /**
   * @return whether the state allows to select sketch entities
   */
  protected int sketchSelectMode() {
    return 0;
  }

  /**
   * Set whether the state allows to select sketch primitives
   */
  public void setSketchPrimitive3DSelectMode(int mode) {
    // No range check. Only the value 1 has special meaning in this class: single-entity clearing.
    _primitiveSelectMode = mode;
  }
  /**
   * Set whether the state allows to select face entities
   */
  public void setFaceSelectMode(int mode) {
    _faceSelectMode = mode;
  }

  /**
   * Set whether the state allows to select edge entities
   */
  public void setEdgeSelectMode(int mode) {
    _edgeSelectMode = mode;
  }

  /**
   * @return whether the state allows to select sketch primitive 3Ds
   */
  protected int sketchPrimitive3DSelectMode() {
    return _primitiveSelectMode;
  }

  public boolean keyPressed(KeyEvent e) {
    // Key handling is delegated entirely to the panel, and its result is returned as this state's
    // result.
    return _parentPanel.keyPressed(e);
  }

  public Vector<WireSketchPrimitive3D> getSelectedCurves() {
    // Builds a new vector on each call by filtering the inherited primitive selection down to wire
    // primitives. Point primitives are skipped.
    Vector<WireSketchPrimitive3D> selectedCurves = new Vector<>();
    for (SketchPrimitive3D p : _selectedSketchPrimitives3D) {
        if (p instanceof WireSketchPrimitive3D) {
          selectedCurves.add((WireSketchPrimitive3D)p);
        }
    }
    return selectedCurves;
  }

  /**
   * @return the collection of selected points
   */
  public Vector<PointSketchPrimitive3DBase> getSelectedPoints() {
    // Same filtering as getSelectedCurves, keeping only point-based primitives.
    Vector<PointSketchPrimitive3DBase> selectedPoints = new Vector<>();
    for (SketchPrimitive3D p : _selectedSketchPrimitives3D) {
        if (p instanceof PointSketchPrimitive3DBase) {
          selectedPoints.add((PointSketchPrimitive3DBase)p);
        }
    }
    return selectedPoints;
  }

  public void selectGridPoint(Vector3 gridPoint) {
    // contains is a linear equals scan, so the list never holds the same position twice.
    if (!_selectedGridPoints.contains(gridPoint)) {
      _selectedGridPoints.add(gridPoint);
    }
  }

  public Vector<Vector3> getSelectedGridPoints() {
    // Returns the live internal vector, not a copy. Clearing it, as processGridPointsSelection
    // does, clears the selection itself.
    return _selectedGridPoints;
  }

  public void clearSelectedGridPoints() {
    _selectedGridPoints.clear();
  }

  public void clearSelectedBoundaryEdges() {
    _selectedBoundaryEdges.clear();
  }

  /**
   * Update all highlights and selection...
   */
  public void updateHighlights() {
    // After the base update, every handler highlight is wiped and rebuilt from the selected
    // primitives alone. Primitives deselected since the last call therefore lose their highlight.
    super.updateHighlights();
    // Clear the highlight on all shapes
    _frfSurf.hasDrawableHandler().clearHighlights();
    if (!_selectedSketchPrimitives3D.isEmpty()) {
      _frfSurf.hasDrawableHandler().highlightPrimitives(_selectedSketchPrimitives3D);
    }
  }

  @Override
  public void clearSelection() {
    // Grid points are part of the selection, so they are cleared together with the base selection.
    if (!_selectedGridPoints.isEmpty())
      _selectedGridPoints.clear();
    super.clearSelection();
  }

  protected void selectInZone(final DoubleVector displayPoints, int modifiers) {
    // In point creation mode a zone drag creates points at every grid point inside the zone
    // instead of selecting. It returns early, so neither base zone selection nor the deferred
    // leftClick runs.
    if (_parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.PointCreationMode) {
      Vector<Integer> pickedIds = new Vector<>();
      selectGridPointsInZone(displayPoints, pickedIds);
      // Points are created from the picked grid ids collected by selectGridPointsInZone, in the
      // panel's default coordinate system.
      _frfSurf.createFreeFormPoints(pickedIds, new Vector<Vector3>(), _parentPanel.getDefCsys(), true);
      return;
    }

    super.selectInZone(displayPoints, modifiers);
    // Two nested invokeLater steps. First pending drawable callbacks are flushed, then, in a later
    // event-thread turn, the panel's leftClick runs, so it sees the scene after those callbacks
    // have been processed.
    EdtUtils.invokeLater(new Runnable() {
      public void run() {
        getScene().getRootObject().getDrawableSession().flushCallbacks();
        EdtUtils.invokeLater(new Runnable() {
          public void run() {
            _parentPanel.leftClick();
          }
        });
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void selectSketchPrimitive3dInZone(DoubleVector displayPoints, Vector<SketchPrimitive3D> pickedPrims) {
    ArrayList<String> pickList = new ArrayList<>();
    String key = _frfSurf.getObjectKeyAsString();
    String pstr = new String(".points");
    // Point node name is the feature key plus ".points". For example, key "F1" gives "F1.points".
    String pKey = key + pstr;
    pickList.add(pKey);

    // Curve node names come from the handler and are picked along with the points node.
    StringVector curvePickList = _frfSurf.hasDrawableHandler().getCurvePickList();
    pickList.addAll(curvePickList);
    star.vis.scenegraph.SelectTool select = _parentPanel.getScene().getDrawableScene().getSelectTool();
    if (!pickList.isEmpty()) {
      Collection<star.vis.scenegraph.SelectTool.PickResult> pickResults = select.pickZone(displayPoints, false, _patchArray, pickList);
      if (!pickResults.isEmpty()) {
        SketchPrimitiveManager3D manager = _frfSurf.getSketchPrimitiveManager3D();
        Collection<SketchPrimitive3D> prims = manager.getObjects();
        // An id-to-primitive map built once makes each patch lookup constant-time. Only point
        // primitives enter it, so a patch id that matches no point primitive adds nothing to
        // pickedPrims.
        Map<Integer, SketchPrimitive3D> idPointMap = new HashMap<>();
        for (SketchPrimitive3D prim : prims) {
          if (prim instanceof PointSketchPrimitive3DBase) {
            idPointMap.put(prim.getId(), prim);
          }
        }
        for (star.vis.scenegraph.SelectTool.PickResult result : pickResults) {
          for (int patch : result.getPatches()) {
            SketchPrimitive3D selPrim = idPointMap.get(patch);
            if (null != selPrim) {
              pickedPrims.add(selPrim);
            }
          }
        }
      }
    }
  }

  /**
   * Check if a sketch primitive is selected for a mouse event.
   *
   * @param e the mouse event
   * @return the picked sketch primitive, or null if none was selected
   */
  public SketchPrimitive3D pickSketchPrimitive3D(MouseEvent e) {
    // Screen tolerance for point picking. The curve pick below uses the same value.
    double tol = 0.005;
    SketchPrimitive3D pickedPrimitive = null;
    ArrayList<String> pickList = new ArrayList<>();
    ArrayList<String> pointPickList = new ArrayList<>();
    String key = _frfSurf.getObjectKeyAsString();
    pickList.add(key);
    String pstr = new String(".points");
    String pKey = key + pstr;
    pointPickList.add(pKey);

    StringVector curvePickList = _frfSurf.hasDrawableHandler().getCurvePickList();
    
    star.vis.scenegraph.SelectTool selectTool = _parentPanel.getScene().getDrawableScene().getSelectTool();
    if (!pointPickList.isEmpty()) {
      // Points are tried before curves, so a point lying on a curve wins when both are under the
      // cursor.
      star.vis.scenegraph.SelectTool.PickResult result = selectTool.pickPatch(e.getX(), e.getY(), tol,
                                                 _patchArray, pointPickList);
      if(null != result) {
        // Initialize pick position.
        _pickPosition = result.getPickPosition(); 
        int pointId = result.getPatch();
        SketchPrimitiveManager3D manager =  _frfSurf.getSketchPrimitiveManager3D();
        Collection<SketchPrimitive3D> prims = manager.getObjects();
        // Linear scan over all primitives, stopping at the first whose id equals the picked patch.
        for (SketchPrimitive3D prim3d: prims) {
          if (prim3d.getId() == pointId) {
            pickedPrimitive = prim3d;
            break;
          }
        }
        // If the hit patch matches no primitive, control falls through to curve picking.
        if (pickedPrimitive != null) {
          return pickedPrimitive;
        }
      }
    }
    if(!curvePickList.isEmpty()) {
      // Curves are resolved by node name rather than patch id. The result stays null when nothing
      // is hit.
      star.vis.scenegraph.SelectTool.PickResult result = selectTool.pickCell(e.getX(), e.getY(), 0.005, curvePickList);
      if(result != null)
        pickedPrimitive = _frfSurf.getSketchPrimitiveManager3D().getSketchPrimitive(result.getNodeName());
    }
    return pickedPrimitive;
  }


  protected void selectGridPointsInZone(DoubleVector displayPoints, Vector<Integer> pointIds) {

    // The unqualified SelectTool here is the class of this package, built from the model and
    // scene. It is not the scenegraph SelectTool used elsewhere in this file.
    SelectTool select = new SelectTool(getInteractor().getModel(), getScene());
    ArrayList<String> pointPickList = new ArrayList<>();
    String pKey = new String("UvPoints");
    pointPickList.add(pKey);

    // Picked grid point ids are appended to the caller's pointIds vector.
    select.pickGridPointsInZone(displayPoints, pointPickList, pointIds);
  }

  /**
   * Returns the picked vertex id and writes its position into the caller's pickPosition. It
   * returns -1 on a miss, for patch 0, or when isPickable rejects the id. A non-negative result is
   * therefore always greater than 0.
   */
  public int pickVertex(MouseEvent e, Vector3 pickPosition) {
    ArrayList<String> pointPickList = new ArrayList<>();
    star.vis.scenegraph.SelectTool selectTool = _parentPanel.getScene().getDrawableScene().getSelectTool();

    String pKey = new String("VerticesPreview");
    pointPickList.add(pKey);

    star.vis.scenegraph.SelectTool.PickResult result = selectTool.pickPatch(e.getX(), e.getY(), 0.005, _patchArray, pointPickList);
    if (result != null && result.getPatch() > 0 && _frfSurf.isPickable(result.getPatch(), true, false)) {
      Vector3 point = new Vector3(result.getPickPosition().toDoubleArray());
      pickPosition.set(point);
      return result.getPatch();
    }
    else {
      return -1;
    }
  }

  //For snap2grid
  public int pickGridPoint(MouseEvent e, Vector3 pickPosition) {
    ArrayList<String> pointPickList = new ArrayList<>();
    star.vis.scenegraph.SelectTool selectTool = _parentPanel.getScene().getDrawableScene().getSelectTool();

    String pKey = new String("UvPoints");
    pointPickList.add(pKey);

    star.vis.scenegraph.SelectTool.PickResult result = selectTool.pickPatch(e.getX(), e.getY(), 0.005, _patchArray, pointPickList);

    if(result != null)
    {
      Vector3 point = new Vector3(result.getPickPosition().toDoubleArray());
      pickPosition.set(point);
      return result.getPatch();

    }
    else
    {
      return -1;
    }
  }

  /**
   * A right click adds the grid point to the selection. A left click creates a free-form point: by
   * grid id when pickedId is at least 0, otherwise at pickedGridPoint. Always returns true.
   */
  protected boolean processGridPointsSelection(MouseEvent e, Vector3 pickedGridPoint, int pickedId, boolean createCommand) {
    // Earlier grid points are dropped on a plain left click when the base state asks to clear
    // entities of the same type. They are also dropped in single-entity primitive mode while any
    // primitive is selected.
    if ((!_rightClick && !_ctrlOrShiftPressed && _clearEntitiesOfSameType) ||
          ((sketchPrimitive3DSelectMode() == 1)
              && (!_selectedSketchPrimitives3D.isEmpty()))) {
      clearSelectedGridPoints();
    }

    if (_rightClick) {
      if (!_ctrlOrShiftPressed) {
        // Without ctrl, the right-clicked point replaces the whole grid selection.
        getSelectedGridPoints().clear();
      }
      selectGridPoint(pickedGridPoint);
    }
    else {
      if (pickedId >= 0)
        _parentPanel.setLastPointCreated(_frfSurf.createFreeFormPoint(pickedId, _parentPanel.getDefCsys(), createCommand));
      else
        _parentPanel.setLastPointCreated(_frfSurf.createFreeFormPoint(pickedGridPoint, _parentPanel.getDefCsys(), createCommand));
    }

    return true;
  }

  /**
   * Picks the "SurfacePreview" node with a tighter 0.001 tolerance. As a side effect it makes the
   * hit face the surface's active face, which the active-face checks in createPoint and mouseMoved
   * depend on. Returns null when no face is under the cursor.
   */
  private Vector3 getFacePickPosition(MouseEvent e, boolean preciseLocation) {
    Vector3 pickPosition = null;
    ArrayList<String> pickList = new ArrayList<>();
    pickList.add("SurfacePreview");
    star.vis.scenegraph.SelectTool selection = getScene().getDrawableScene().getSelectTool();
    star.vis.scenegraph.SelectTool.PickResult result = selection.pickPatch(e.getX(), e.getY(), 0.001, _patchArray, pickList);
    if (result != null) {
      pickPosition = result.getPickPositionAsVector3();
      int pickedParasolidId = result.getPatch(); //Result Id is Parasolid Id
      if (_activeFaceId != pickedParasolidId) {
        _frfSurf.setActiveFace(pickedParasolidId);
      }
      if (preciseLocation) {
        // With preciseLocation set, the raw hit is projected onto the deformed face. Clicks use
        // this, while hover previews pass false.
        DoubleVector posVec = _frfSurf.hasDrawableHandler().getPointOnDeformedFace(pickPosition);
        pickPosition = new Vector3(posVec.toDoubleArray());
      }
    }
    return pickPosition;
  }

  /**
   * Creates a point in free form feature.
   */
  private boolean createPoint(MouseEvent e, boolean createCommand) {
    // The face pick runs first, both to require a face under the cursor and to refresh the active
    // face read by the profile-curve check below.
    Vector3 facePickPosition = getFacePickPosition(e, true);
    if (facePickPosition == null) {
      // Without a face under the cursor nothing is created, even if a vertex or curve is nearby,
      // and the preview point is hidden.
      _frfSurf.hasDrawableHandler().hideDisplayPoint();
      return false;
    }
     
    // if we are in pline/pspline creation mode and we are out of pline/pspline face
    if (_parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.PLineCreationMode ||
        _parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.PSplineCreationMode) {
      // if we have pline/pspline face and it different with active face
      if (_parentPanel.getCurveCreationObject().getCurveFaceIndex() >= 0 && 
          _parentPanel.getCurveCreationObject().getCurveFaceIndex() != _frfSurf.getActiveFaceIndex()) {
        // A profile curve already tied to a face (index 0 or more) cannot receive points from a
        // different face.
        return false;
      }
    }


    Vector3 pickedGridPoint = new Vector3();
    int pickId = -1;
    // Set only when snap-to-grid finds a grid point. Later branches use it to fall back to that
    // grid point.
    boolean isGridPointOnActiveFace = false; //precompute for below check

    // Allow vertex picking only for multiple faces freeform.
    if (!_frfSurf.isSingleFaceFreeForm()) {
      // On multi-face features a picked vertex wins over every other candidate. Its id is always
      // greater than 0, so -1 means no vertex.
      pickId = pickVertex(e, pickedGridPoint);
      if (pickId > 0) {
        _parentPanel.setLastPointCreated(_frfSurf.createFreeFormPointOnVertex(pickId, pickedGridPoint, _parentPanel.getDefCsys(), createCommand));
        return true;
      }
    }

    if (_frfSurf.getSnapToGrid()) {
      pickId = pickGridPoint(e,pickedGridPoint);
      if (pickId >= 0) {
        isGridPointOnActiveFace = _frfSurf.isPickable(pickId, false, true);
        if (_frfSurf.isSingleFaceFreeForm() && isGridPointOnActiveFace) {
          // On a single-face feature a pickable grid point is used at once. On multi-face features
          // it is kept for the boundary test below.
          return processGridPointsSelection(e, pickedGridPoint, pickId, createCommand);
        }
      }
    }

    // The remaining candidates run only for deformation method 1. Any other method returns false
    // once the vertex and grid checks miss.
    if (_frfSurf.getDeformationMethod() == 1) {
      // B-REP edges of the boundary parts.
      star.vis.scenegraph.SelectTool selection = getScene().getDrawableScene().getSelectTool();
      StringVector curvePickList = new StringVector();
      curvePickList.add("BoundaryPreview");
      star.vis.scenegraph.SelectTool.PickResult result = selection.pickPatch(e.getX(), e.getY(), 0.005, _patchArray, curvePickList);
      if (result != null) {
        Vector3 pickPosition = result.getPickPositionAsVector3();
        if (result.getPatch() > 0 && _frfSurf.isPickable(result.getPatch(), true, false)) {
          boolean isPointOnBoundary = true;
          // When a grid point was also found and lies on the deformed edge, the point snaps to it.
          // For example, a grid point at (1,0,0) on the picked edge replaces the raw hit before
          // the curve projection.
          if (pickId >= 0) {
            isPointOnBoundary = _frfSurf.hasDrawableHandler().isPointOnDeformedEdge(result.getPatch(), pickedGridPoint);
            if (isPointOnBoundary)
              pickPosition = pickedGridPoint;
          }

          // The chosen position is projected onto the boundary curve of the picked patch.
          DoubleVector posVec = _frfSurf.hasDrawableHandler().getPointOnCurve(pickPosition, result.getPatch(), true);
          pickPosition = new Vector3(posVec.toDoubleArray());

          //Create FFP anywhere if single face FF, or on the boundary if multiple faces FF. 
          if (_frfSurf.isSingleFaceFreeForm()) {
            _parentPanel.setLastPointCreated(_parentPanel.getFreeFormFeature().createFreeFormPoint(pickPosition, 
              _parentPanel.getDefCsys(), createCommand));
          } 
          else if (isPointOnBoundary) {
            _parentPanel.setLastPointCreated(_frfSurf.createFreeFormPointOnEdge(result.getPatch(), pickPosition, _parentPanel.getDefCsys(), createCommand));
          }
          else if (isGridPointOnActiveFace) {
            processGridPointsSelection(e, pickedGridPoint, pickId, createCommand);
          }
          return true;
        }
      }

      // A grid point on the active face that missed every boundary is used next.
      if (pickId >= 0 && isGridPointOnActiveFace) {
        return processGridPointsSelection(e, pickedGridPoint, pickId, createCommand);
      }

      //embedded curve, user defined
      curvePickList = _frfSurf.hasDrawableHandler().getCurvePickList();
      if(!curvePickList.isEmpty()) {
        result = selection.pickCell(e.getX(), e.getY(), 0.005, curvePickList);
        if(result != null) {
          Vector3 pickPosition = result.getPickPositionAsVector3();
          SketchPrimitive3D pickedSketchPrimitive =
              _frfSurf.getSketchPrimitiveManager3D().getSketchPrimitive(result.getNodeName());
          // Only wire primitives are projected onto. Any other primitive found by node name falls
          // through to the grid-curve test.
          if (pickedSketchPrimitive instanceof WireSketchPrimitive3D) {
            DoubleVector posVec = _frfSurf.hasDrawableHandler().getPointOnCurve(pickPosition, (WireSketchPrimitive3D)pickedSketchPrimitive);
            pickPosition = new Vector3(posVec.toDoubleArray());
            _parentPanel.setLastPointCreated(_frfSurf.createFreeFormPoint(pickPosition, _parentPanel.getDefCsys(), createCommand));
            return true;
          }
        }
      }

      //grid
      if (_frfSurf.getSnapToGrid()) {
        // The handler's curve pick list is reused and replaced with the grid-curve node.
        curvePickList.clear();
        curvePickList.add("GridCurves");
        result = selection.pickPatch(e.getX(), e.getY(), 0.005, _patchArray, curvePickList);
        if (result != null) {
          Vector3 pickPosition = result.getPickPositionAsVector3();
          // Unlike boundary patches, grid-curve patch 0 is accepted.
          if (result.getPatch() >= 0 && _frfSurf.isPickable(result.getPatch(), false, false)) {
            DoubleVector posVec = _frfSurf.hasDrawableHandler().getPointOnCurve(pickPosition, result.getPatch(), false);
            pickPosition = new Vector3(posVec.toDoubleArray());
            _parentPanel.setLastPointCreated(_frfSurf.createFreeFormPoint(pickPosition, _parentPanel.getDefCsys(), createCommand));
            return true;
          }
        }
      }
      //Face
      if (null != facePickPosition) { 
        // Final fallback: the precisely projected face position found at the start.
        _parentPanel.setLastPointCreated(_frfSurf.createFreeFormPoint(facePickPosition, _parentPanel.getDefCsys(), createCommand));
        return true;
      }
    }
    return false;
  }

  /**
  * Boolean method with proper checking method.
  * true means that the object is created or selected being selected.
  * the right click menu can be called
  * false means we cannot select the object and show a tooltip.
  * \param thickerTolerance [\c in] true if the method should use a different selection tolerance.
  */
  protected boolean handleMouseClickForSketchPrimitive3D(MouseEvent e,
                                                         boolean thickerTolerance) {
    // Reset so the panel sees a last point only when this click created one.
    _parentPanel.setLastPointCreated(null);
    // Picked before the mode branches, but used only by the profile-curve and default selection
    // branches.
    SketchPrimitive3D prim3d = pickSketchPrimitive3D(e);
    if (_parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.PointCreationMode) {
      // In point creation mode the point is created with createCommand set to true.
      if (createPoint(e, true))
        return true;
    }
    else if (_parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.UCurveCreationMode ||
             _parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.VCurveCreationMode) {
      boolean isUCurve = _parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.UCurveCreationMode;
      Vector3 pickPosition = getFacePickPosition(e, true);
      if (null != pickPosition) {
        // The iso-parametric curve passes through the projected face position. The mode decides
        // between U and V.
        _frfSurf.createIsoParametricCurve(new DoubleVector(pickPosition.toArray()), isUCurve);
        return true;
      }
    }//Create Isocurve along location
    else if (_parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.PLineCreationMode ||
             _parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.PSplineCreationMode) {
      // Ctrl is read directly from this event's modifiers rather than from the flag recorded by
      // mousePressed.
      boolean ctrlPressed = (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;

      // Without ctrl, clicking an existing modification point selects it. With ctrl, or on
      // anything else, a new profile point is created, with createCommand false.
      if (null != prim3d && !ctrlPressed && prim3d instanceof FreeFormModificationPoint)
        return processSketchPrimitive3DSelection(e, prim3d);
      else if (createPoint(e, false)) {
        // Storing internally the position of the point for updating the pline dynamically
        return true;
      }
    }//Create profile curves for pline or pspline
    else if (null != prim3d) {
      // In all other modes the click is ordinary primitive selection, and it returns false when
      // nothing was picked.
      return processSketchPrimitive3DSelection(e, prim3d);
    }
    return false;
  }


  public boolean mouseClicked(MouseEvent e) {
    boolean rightClick = (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;
    boolean status = false;

    boolean isSelectionMode = !_parentPanel.isCreationMode();
    // In creation modes a right click does nothing and shows no menu.
    if (rightClick && !isSelectionMode) {
      return false;
    }

    if (isSelectionMode) {
      // Boundary-constraint edges are tried before anything else. On a hit, primitives and faces
      // are cleared unless ctrl is held or single-entity mode forces it.
      status = pickEdge(e);
      if(status) {
        // Clear the selection unless ctrl was pressed, or in single-entity selection mode
        if (!_ctrlOrShiftPressed ||
                ((sketchPrimitive3DSelectMode() == 1)
                  && (!_selectedSketchPrimitives3D.isEmpty()))) {
          clearSelectedSketchPrimitives3D();
        }

        if (!_ctrlOrShiftPressed ||
                ((faceSelectMode() == 1)
                  && (!getSelectedFaces().isEmpty()))) {
          clearSelectedFaces();
        }

        updateHighlights();
        // Observers are told after the highlight refresh, so listeners see the updated highlights.
        getSelectionChangedObservable().notifyObservers();
      }
    }
    if(!status)
    {
      // The base state handles the click only when no boundary edge was hit.
      status = super.mouseClicked(e);
    }
    // A left click on the surface counts as handled even when nothing was selected. The call also
    // makes that face active.
    if (!status && !rightClick && getFacePickPosition(e, false) != null) {
      status = true;
    }

    // The popup gets a title only when exactly one kind of thing is selected: primitives only,
    // edges only, or faces only. A mixed selection, such as one primitive plus one edge,
    // suppresses the menu.
    if (status && rightClick) {
      Vector<JMenuItem> menuItems = new Vector<>();
      if (isSelectionMode) {
        Vector<CadModelActionBase> validActions = _parentPanel.getValidActions();
        for (CadModelActionBase action : validActions)
          menuItems.add(action.getMenuPresenter());
      }

      Vector<JMenuItem> faceItems = new Vector<>();
      // Hide menu items are built only when at least one face is selected.
      if (!getSelectedFaces().isEmpty())
        faceItems = getHideMenuItems(getSelectedFaces());

      JPopupMenu menu = new JPopupMenu();
      boolean showMenu = true;
      Collection<SketchPrimitive3D> selPrims = getSelectedSketchPrimitives3D();
      if (!selPrims.isEmpty() && _selectedBoundaryEdges.isEmpty() && faceItems.isEmpty()) {
        String menuTitle = MULTIPLE_PRIMITIVES;
        // A single selection is titled by its toString. The tooltip always lists the presentation
        // names of everything selected.
        if (selPrims.size() == 1)
          menuTitle = selPrims.iterator().next().toString();
        JLabel titleLabel = new JLabel(String.format(LABEL_FORMAT, menuTitle));

        Vector<String> names = new Vector();
        for (SketchPrimitive3D prim : selPrims)
          names.add(prim.getPresentationName());
        titleLabel.setToolTipText(names.toString());

        menu.add(titleLabel);
      }
      else if (!_selectedBoundaryEdges.isEmpty() && selPrims.isEmpty() && faceItems.isEmpty()) {
        String menuTitle = MULTIPLE_EDGES;
        if (_selectedBoundaryEdges.size() == 1)
          menuTitle = _selectedBoundaryEdges.iterator().next().toString();
        JLabel titleLabel = new JLabel(String.format(LABEL_FORMAT, menuTitle));

        Vector<String> names = new Vector();
        for (Edge edge : _selectedBoundaryEdges)
          names.add(edge.getPresentationName());
        titleLabel.setToolTipText(names.toString());

        menu.add(titleLabel);
      }
      else if (!faceItems.isEmpty() && _selectedBoundaryEdges.isEmpty() && selPrims.isEmpty()) {
        showMenu = true;
      }
      else {
        showMenu = false;
      }

      if (showMenu) {
        for (JMenuItem mItem : menuItems)
          menu.add(mItem);
        if (null != faceItems && !faceItems.isEmpty()) {
          // A separator is added only when both action items and face items are present.
          if (!menuItems.isEmpty())
            menu.addSeparator();
          for (JMenuItem mItem : faceItems)
            menu.add(mItem);
        }
        menu.show(getScene().getRenderWindow(), e.getX(), e.getY());
      }
    }

    if (!rightClick) {
      // Same two-step deferred flush and leftClick as in selectInZone, run only for left clicks.
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          getScene().getRootObject().getDrawableSession().flushCallbacks();
          EdtUtils.invokeLater(new Runnable() {
            public void run() {
              _parentPanel.leftClick();
            }
          });
        }
      });
    }

    // Left clicks always return false, whatever was handled. Right clicks return the computed
    // status.
    return rightClick ? status : false;
  }

  /**
   * Follows createPoint's candidate order but only moves or hides the preview point and creates
   * nothing. It skips the profile-curve face check and the precise face projection. Returns true
   * when a preview was placed.
   */
  private boolean updateDisplayedPoint(MouseEvent e) {
    Vector3 facePickPosition = getFacePickPosition(e, false);
    if (facePickPosition == null) {
      _frfSurf.hasDrawableHandler().hideDisplayPoint();
      return false;
    }

    Vector3 pickedGridPoint = new Vector3();
    int pickId = -1;
    boolean isGridPointOnActiveFace = false; //precompute for below check

    // Allow vertex picking only for multiple faces freeform.
    if (!_frfSurf.isSingleFaceFreeForm()) {
      pickId = pickVertex(e, pickedGridPoint);
      if (pickId > 0) {
        _frfSurf.hasDrawableHandler().updateDisplayPoint(pickedGridPoint, pickId);
        return true;
      }
    }

    // The grid pick runs only when no vertex was found.
    if (pickId < 0 && _frfSurf.getSnapToGrid()) {
      pickId = pickGridPoint(e, pickedGridPoint);
      if (pickId >= 0) {
        isGridPointOnActiveFace = _frfSurf.isPickable(pickId, false, true);
        if (_frfSurf.isSingleFaceFreeForm() && isGridPointOnActiveFace) {
          _frfSurf.hasDrawableHandler().updateDisplayPoint(pickedGridPoint, true);
          return true;
        }
      }
    }

    if (_frfSurf.getDeformationMethod() == 1) {
      // B-REP edges of the boundary parts.
      star.vis.scenegraph.SelectTool selection = getScene().getDrawableScene().getSelectTool();
      StringVector curvePickList = new StringVector();
      curvePickList.add("BoundaryPreview");
      star.vis.scenegraph.SelectTool.PickResult result = selection.pickPatch(e.getX(), e.getY(), 0.005, _patchArray, curvePickList);
      if (result != null) {
        Vector3 pickPosition = result.getPickPositionAsVector3();
        if (result.getPatch() > 0 && _frfSurf.isPickable(result.getPatch(), true, false)) {
          boolean isPointOnBoundary = true;
          if (pickId >= 0) {
            isPointOnBoundary = _frfSurf.hasDrawableHandler().isPointOnDeformedEdge(result.getPatch(), pickedGridPoint);
            if (isPointOnBoundary)
              pickPosition = pickedGridPoint;
          }
          if (isPointOnBoundary) {
            // Unlike createPoint there is no single-face special case here: the boundary preview
            // is shown whenever the point counts as on the boundary.
            _frfSurf.hasDrawableHandler().updateDisplayPoint(pickPosition, result.getPatch(), true);
          }
          else if (isGridPointOnActiveFace) {
            _frfSurf.hasDrawableHandler().updateDisplayPoint(pickedGridPoint, true);
          }
          return true;
        }
      }

      if (pickId >= 0 && isGridPointOnActiveFace) {
        _frfSurf.hasDrawableHandler().updateDisplayPoint(pickedGridPoint, true);
        return true;
      }

      //embedded curve, user defined
      curvePickList = _frfSurf.hasDrawableHandler().getCurvePickList();
      if(!curvePickList.isEmpty()) {
        result = selection.pickCell(e.getX(), e.getY(), 0.005, curvePickList);
        if (result != null) {
          SketchPrimitive3D pickedSketchPrimitive =
            _frfSurf.getSketchPrimitiveManager3D().getSketchPrimitive(result.getNodeName());
          Vector3 pickPosition = result.getPickPositionAsVector3();
          if (pickedSketchPrimitive instanceof WireSketchPrimitive3D) {
            _frfSurf.hasDrawableHandler().updateDisplayPoint(pickPosition, (WireSketchPrimitive3D)pickedSketchPrimitive);
            return true;
          }
        }
      }

      if (_frfSurf.getSnapToGrid()) {
        curvePickList.clear();
        curvePickList.add("GridCurves");
        result = selection.pickPatch(e.getX(), e.getY(), 0.005, _patchArray, curvePickList);
        if (result != null) {
          Vector3 pickPosition = result.getPickPositionAsVector3();
          if (result.getPatch() >= 0 && _frfSurf.isPickable(result.getPatch(), false, false)) {
            _frfSurf.hasDrawableHandler().updateDisplayPoint(pickPosition, result.getPatch(), false);
            return true;
          }
        }
      }

      if (facePickPosition != null) {
        _frfSurf.hasDrawableHandler().updateDisplayPoint(facePickPosition, false);
        return true;
      }
    }
    // Reached when nothing matched, including every case where the deformation method is not 1.
    // The preview is hidden.
    _frfSurf.hasDrawableHandler().hideDisplayPoint();
    return false;
  }

  /**
   * Handle mouse move and highlight objects with mouse over.
   *
   * @param e the event to handle
   * @return true if the state acts on the event, through highlight or selection for instance, false otherwise
   */
  public boolean mouseMoved(MouseEvent e) {
    // When the mode's preview finds nothing, the base hover highlighting runs instead.
    if (_parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.PointCreationMode) {
      if (updateDisplayedPoint(e))
        return true;
    }
    else if (_parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.UCurveCreationMode ||
             _parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.VCurveCreationMode) {
      // The iso-curve preview exists only for deformation method 1. For other methods it is hidden
      // and the base hover handling follows.
      if (_frfSurf.getDeformationMethod() == 1) {
        boolean isUCurve = _parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.UCurveCreationMode;
        Vector3 pickPosition = getFacePickPosition(e, false);
        if (null != pickPosition) {
          _frfSurf.hasDrawableHandler().updateDisplayCurve(isUCurve, pickPosition);
          return true;
        }
      }
      else
        _frfSurf.hasDrawableHandler().hideDisplayCurve();
    }
    else if (_parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.PLineCreationMode ||
              _parentPanel.getInteractionMode() == FreeFormSurfacePanel.InteractionMode.PSplineCreationMode) {
      // Called even when the face check below rejects the move, so the active face keeps following
      // the cursor.
      Vector3 pickPosition = getFacePickPosition(e, false);

      // if we have pline/pspline face and it different with active face
      if (_parentPanel.getCurveCreationObject().getCurveFaceIndex() >= 0 && 
          _parentPanel.getCurveCreationObject().getCurveFaceIndex() != _frfSurf.getActiveFaceIndex()) {
        // Returns false without base hover handling when the cursor is over a face other than the
        // curve's.
        return false;
      }

      FreeFormModificationPoint lastPoint = _parentPanel.getLastPCurvePoint();
      if (null != lastPoint && null != pickPosition) {
        // Draws a rubber-band segment from the last profile point to the face under the cursor.
        _frfSurf.hasDrawableHandler().updateDisplayPLine(lastPoint, pickPosition);
      }

      if (updateDisplayedPoint(e))
        return true;
    }
    // Any move not consumed above gets the base hover highlighting.
    return super.mouseMoved(e);
  }

  /**
   * Handle mouse press.
   *
   * @param e the event to handle
   * @return true if the state acts on the event, false otherwise
   */
  @Override
  public boolean mousePressed(MouseEvent e) {
    // Records the button and modifier state that pickEdge and processGridPointsSelection read
    // during the following click.
    _rightClick = (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;
    // Only the CTRL mask is tested; shift does not set this flag.
    _ctrlOrShiftPressed = (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;

    // Returns false in every case, so a press is never reported as consumed.
    if (!_rightClick && !_ctrlOrShiftPressed)
      return false;

    return false;
  }

  /**
    * Pick, highlight and display freeform boundary constraints.
    */
  private boolean pickEdge(MouseEvent e) {
    // Clear existing (ctrl or shift not pressed).
    if (!_rightClick && !_ctrlOrShiftPressed && !_selectedBoundaryEdges.isEmpty())
      _selectedBoundaryEdges.clear();

    Vector<String> pickList = _frfSurf.hasDrawableHandler().getBoundaryConstraintsPickList();
    // With no boundary constraints to pick, it returns false without highlighting or notifying.
    if (pickList.isEmpty())
      return false;

    // select boundaryConstraint
    star.vis.scenegraph.SelectTool selectTool = getScene().getDrawableScene().getSelectTool();
    star.vis.scenegraph.SelectTool.PickResult result = selectTool.pickNode2D(e.getX(), e.getY(), pickList);
    Edge pickedEdge = null;

    if (result != null && result.getPickedNode() != null) {
      // The tag is the second "_"-separated token of the node name, parsed as an integer. For
      // example, a name like "X_42" yields 42. Names without an underscore or with a non-numeric
      // token throw.
      String constraintKey = result.getNodeName().split("_")[1];
      // The first face whose body resolves the tag supplies the edge.
      for (Face face : _frfSurf.getFaces()) {
        pickedEdge = face.getBody().getEdgeFromParasolidTag(Integer.valueOf(constraintKey), face);
        if (pickedEdge != null)
          break;
      }
    }

    if (pickedEdge != null) {
      // A right click never deselects. Without ctrl it replaces the set only when the edge is not
      // already in it, so right-clicking a selected edge keeps a multi-selection for the popup.
      if (_rightClick) {
        if (!_selectedBoundaryEdges.contains(pickedEdge)) {
          if (!_ctrlOrShiftPressed)
            _selectedBoundaryEdges.clear();
          _selectedBoundaryEdges.add(pickedEdge);
        }
      }
      else {
        // A left click with ctrl toggles the edge. Without ctrl the set was already cleared above,
        // so it ends up holding just this edge.
        if (_ctrlOrShiftPressed && _selectedBoundaryEdges.contains(pickedEdge))
          _selectedBoundaryEdges.remove(pickedEdge);
        else
          _selectedBoundaryEdges.add(pickedEdge);
      }
    }
    else {
      // A miss without ctrl empties the edge selection.
      if (!_ctrlOrShiftPressed)
        _selectedBoundaryEdges.clear();
    }

    // Highlight selected boundary conditions and notify observers
    _frfSurf.hasDrawableHandler().highlightSelectedBoundaryConditions(_selectedBoundaryEdges);
    // Highlighting and notification happen on every pick attempt that reaches this point, hits and
    // misses alike.
    getSelectionChangedObservable().notifyObservers();

    return (pickedEdge != null);
  }

  /**
    * Get a collection of all selected boundary constraints
    *
    * @return A collection of selected boundary edges
    */
  public Collection<Edge> getSelectedBoundaryConditions() {
    // Returns the live set, not a copy.
    return _selectedBoundaryEdges;
  }
}
