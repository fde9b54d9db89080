/*
 * Turns mouse clicks, drag rectangles and pick lines in a CAD scene into model objects: sketches,
 * sketch primitives, sketch planes, reference geometry, bodies, faces, edges and vertices. Each
 * pick builds a list of scene node names from the model's object key strings, sometimes with
 * ".Faces", ".Edges" or ".points" appended, or uses the single "CadVertices" node. It passes the
 * list to the scene graph's select tool and maps each pick result back to model objects. That
 * mapping goes through result tags ("BodyKey", "Sketch3D", "Prim3D", "SketchKey", "Type"), the
 * object registry, or Parasolid ids carried as patch numbers. Single picks return the object or
 * null, while zone and line picks append to collections the caller supplies.
 */
package star.cadmodeler.vis;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.Vertex;
import star.cadmodeler.WireSketchPrimitive;
import star.cadmodeler.WireSketchPrimitive3D;
import star.common.Vector3;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.SelectTool.PickResult;

/**
 * Wraps one model and one scene for its whole life. Each method fetches the drawable scene's
 * select tool at call time rather than keeping it in a field, so it always uses the scene's
 * current drawable scene.
 */
public class SelectTool
{
  private CadModel _model = null;
  private Scene _scene = null;

  /**
   * Last hit location. pickSketchPrimitive3D, pickEdge and pickFace replace it with a new vector
   * when they get a hit. Misses and every other pick leave it unchanged, so a value from an
   * earlier pick survives a failed one.
   */
  private DoubleVector _pickPosition = new DoubleVector();

  /**
   * Returns the field reference itself, so the caller sees whichever vector the latest hit stored,
   * not a copy.
   */
  public DoubleVector getPickPos() 
  { 
    return _pickPosition; 
  }

  /**
   * Patch array name passed to every patch, edge, zone and multi-cell pick in this class.
   */
  private static final String _patchArray = "ssg::Patches";
  /**
   * Used as is for cell, grid, multi-cell and reference picks. It is doubled to 0.01 for thick
   * curve picks and halved to 0.0025 for edge and vertex picks. Face picks use a fixed 0.001 and
   * thin curve and 3D primitive picks use 0.002 instead.
   */
  private static final double PICK_TOLERANCE = 0.005;

  public SelectTool(CadModel model, Scene scene) {
    _model = model;
    _scene = scene;
  }

  @SuppressWarnings("unchecked")
  private <T extends CurveFeature> T getCurveFeature(PickResult result) {
    if (result != null) {
      String sketchKey = result.getNodeName();
      ObjectRegistry registry = _scene.getObjectRegistry();
      ClientServerObjectKey key = registry.generateObjectKey( sketchKey );
      if (_model.getFeatureManager().has( key )) {
        return (T) registry.getObject( key );
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private <T extends SketchPlane> T getSketchPlane(PickResult result) {
    if (result != null) {
      String sketchKey = result.getNodeName();
      ObjectRegistry registry = _scene.getObjectRegistry();
      ClientServerObjectKey key = registry.generateObjectKey( sketchKey );
      if (_model.getFeatureManager().has( key )) {
        return (T) registry.getObject( key );
      }
    }
    return null;
  }

  /**
   * An empty collection returns null without calling the scene. Tolerance example:
   * thickerTolerance true gives 0.005 * 2 = 0.01, false gives 0.002, so the thick pick accepts a
   * cursor five times farther from the curve.
   */
  private PickResult pickCurveFeature(MouseEvent e, boolean thickerTolerance, Collection<? extends CurveFeature> curveFeatures) {
    ArrayList<String> pickList = new ArrayList<>();
    for (CurveFeature cf: curveFeatures) {
      pickList.add( cf.getObjectKeyAsString() );
    }

    if (pickList.isEmpty()) {
      return null;
    }

    star.vis.scenegraph.SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
    return selectTool.pickPatch(e.getX(), e.getY(), thickerTolerance ? PICK_TOLERANCE * 2 : 0.002, _patchArray, pickList);
  }

  /**
   * Uses a node pick, which takes no tolerance, over the planes' object key strings. An empty
   * collection returns null without calling the scene.
   */
  private PickResult pickSketchPlane(MouseEvent e, Collection<? extends SketchPlane> planes) {
    ArrayList<String> pickList = new ArrayList<>();
    for (SketchPlane p: planes) {
      pickList.add( p.getObjectKeyAsString() );
    }

    if (pickList.isEmpty()) {
      return null;
    }

    star.vis.scenegraph.SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
    return selectTool.pickNode(e.getX(), e.getY(), pickList);
  }
  /**
   * Cell pick over all 3D sketch nodes at PICK_TOLERANCE. The sketch is resolved from the result's
   * "Sketch3D" tag, not from its node name. The result is null when there are no 3D sketches,
   * nothing is hit, or the tagged key is not in the feature manager.
   */
  public Sketch3D pickSketch3D(MouseEvent e, boolean thickerTolerance) {
    ArrayList<String> pickList = new ArrayList<>();
    for (Sketch3D sketch: _model.getFeatureManager().getSketches3D()) {
      pickList.add( sketch.getObjectKeyAsString() );
    }

    if (pickList.isEmpty()) {
      return null;
    }

    star.vis.scenegraph.SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
    PickResult result = selectTool.pickCell(e.getX(), e.getY(), PICK_TOLERANCE, pickList);
    Sketch3D sketch3d=null;
    if (null != result) {
      String sketchKey = result.getTags().getString("Sketch3D");
      ObjectRegistry registry = _scene.getObjectRegistry();
      ClientServerObjectKey key = registry.generateObjectKey( sketchKey );
      if (_model.getFeatureManager().has( key )) {
        sketch3d = (Sketch3D)registry.getObject( key );
      }
    }
    return sketch3d;
  }
  /**
   * With a non-null firstSketch, the first pass looks only at that sketch. If it finds nothing,
   * the loop runs once more over every other 3D sketch. With a null firstSketch only the
   * all-sketches pass runs. Each pass first tries the ".points" nodes, so a point under the cursor
   * wins over a curve through it, and then falls back to a cell pick on the sketch nodes. Both
   * picks use 0.002.
   */
  public SketchPrimitive3D pickSketchPrimitive3D(MouseEvent e, boolean thickerTolerance, Sketch3D firstSketch) {
    double tol=0.002;
    SketchPrimitive3D pickedPrimitive=null;
    boolean donePicking=false;
    boolean isFirstSketch = (null != firstSketch);
    // At most two iterations: the loop stops on a found primitive, and the all-sketches branch
    // sets donePicking itself.
    while (!donePicking){
        ArrayList<String> pickList = new ArrayList<>();
        ArrayList<String>pointPickList=new ArrayList<>();
        if (isFirstSketch) {
            String key = firstSketch.getObjectKeyAsString();
            pickList.add(key);
            // Point primitives are drawn under a separate node named by the sketch key plus
            // ".points".
            String pstr = new String(".points");
            String pKey = key + pstr;
            pointPickList.add(pKey);
        } else{ 
            donePicking=true;
            Collection<Sketch3D> sketches=_model.getFeatureManager().getSketches3D();
            // When the first sketch is the only 3D sketch, a second pass would have an empty list,
            // so the empty first-pass result (null) is returned directly.
            if( 1==sketches.size() && null!= firstSketch) return pickedPrimitive;
            for (Sketch3D sketch: sketches) {
                if(sketch == firstSketch) continue;
                String key = sketch.getObjectKeyAsString();
                pickList.add(key);
                String pstr = new String(".points");
                String pKey = key + pstr;
                pointPickList.add(pKey);
            }
            
        }
        // Cleared after the first iteration so any later iteration takes the other-sketches
        // branch.
        isFirstSketch=false;
        if (pickList.isEmpty() && pointPickList.isEmpty()) {
          return null;
        }
        boolean vertexSelected=true;
        star.vis.scenegraph.SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
        // A point hit is resolved through its patch id. A curve hit instead carries the
        // primitive's object key in the "Prim3D" tag, which is why vertexSelected records which
        // pick succeeded.
        PickResult result = selectTool.pickPatch(e.getX(), e.getY(), tol, _patchArray, pointPickList);
        if (null == result){
            vertexSelected=false;
            result = selectTool.pickCell(e.getX(), e.getY(), tol, pickList) ;
        }
        if (null != result) {
          // Stored on any hit, even if the tag lookups below resolve no primitive.
          _pickPosition = result.getPickPosition(); 
          Sketch3D sketch3d=null;
          String sketchKey = result.getTags().getString("Sketch3D");
          ObjectRegistry registry = _scene.getObjectRegistry();
          ClientServerObjectKey key = registry.generateObjectKey( sketchKey );
          if (_model.getFeatureManager().has( key )) {
            sketch3d = (Sketch3D)registry.getObject( key );
          }
          if( null != sketch3d){
            if (vertexSelected) {
                pickedPrimitive = sketch3d.getSketchPrimitive3DFromId(result.getPatch());
            } else {
                String primKey=result.getTags().getString("Prim3D");
                ClientServerObjectKey csokey = registry.generateObjectKey( primKey );
                pickedPrimitive= sketch3d.getSketchPrimitive3DFromObjectKey(csokey);
            }
          }
        }
        if( null != pickedPrimitive){
          donePicking=true;
        }
    }
    return pickedPrimitive;
  }
  
  /**
   * Passing null skips the first-sketch pass, so a single pass over all 3D sketches runs.
   */
  public SketchPrimitive3D pickSketchPrimitive3D(MouseEvent e, boolean thickerTolerance) {
    return pickSketchPrimitive3D(e,thickerTolerance,null);
  
  }
  
  /**
   * Curves and points are zone-picked separately. A curve is kept only if every one of its points
   * was also picked. For example, a line with end points A and B stays when the zone picks both A
   * and B, but is dropped when only A is inside. Kept curves are appended before points.
   */
  public void pickSketch3DPrimitivesInZone(DoubleVector zoneCorners, Vector<SketchPrimitive3D> pickedPrims) {
    ArrayList<String> pickList = new ArrayList<String>();
    ArrayList<String> pointPickList=new ArrayList<>();
    for (Sketch3D sketch: _model.getFeatureManager().getSketches3D()) {
        String key = sketch.getObjectKeyAsString();
        pickList.add(key);
        String pstr = new String(".points");
        String pKey = key + pstr;
        pointPickList.add(pKey);
    }


    Vector<WireSketchPrimitive3D> selectedCurves = new Vector<>();
    Vector<PointSketchPrimitive3DBase >selectedPoints = new Vector<PointSketchPrimitive3DBase>();
    star.vis.scenegraph.SelectTool select = _scene.getDrawableScene().getSelectTool();
    if( !pickList.isEmpty()){
        Collection<PickResult> pickResults = select.pickZone(zoneCorners, false, _patchArray, pickList);
        for (PickResult result: pickResults) {
      Sketch3D sketch3d=null;
            String sketchKey = result.getTags().getString("Sketch3D");
            ObjectRegistry registry = _scene.getObjectRegistry();
            ClientServerObjectKey key = registry.generateObjectKey( sketchKey );
            if (_model.getFeatureManager().has( key )) {
              sketch3d = (Sketch3D)registry.getObject( key );
            }
            if( null != sketch3d){
                String primKey=result.getTags().getString("Prim3D");
                ClientServerObjectKey csokey = registry.generateObjectKey( primKey );
                SketchPrimitive3D pickedPrimitive = sketch3d.getSketchPrimitive3DFromObjectKey(csokey);
                if (pickedPrimitive instanceof WireSketchPrimitive3D) {
                    selectedCurves.add((WireSketchPrimitive3D)pickedPrimitive);
                }
            }
        }
    }
    if(!pointPickList.isEmpty()){
        Collection<PickResult> pickResults = select.pickZone(zoneCorners, false, _patchArray, pointPickList);
        for (PickResult result: pickResults) {
      Sketch3D sketch3d=null;
            String sketchKey = result.getTags().getString("Sketch3D");
            ObjectRegistry registry = _scene.getObjectRegistry();
            ClientServerObjectKey key = registry.generateObjectKey( sketchKey );
            if (_model.getFeatureManager().has( key )) {
              sketch3d = (Sketch3D)registry.getObject( key );
            }
            if( null != sketch3d){
                // One point result can carry several patch ids; each is resolved on its own, and
                // any non-point primitive is ignored.
                for(int patch : result.getPatches()){
                    SketchPrimitive3D pickedPrimitive = sketch3d.getSketchPrimitive3DFromId(patch);
                    if (pickedPrimitive instanceof PointSketchPrimitive3DBase) {
                        selectedPoints.add((PointSketchPrimitive3DBase)pickedPrimitive);
                    }
                }
            }
        }
    }
    if (selectedPoints.isEmpty()) {
        // There is no point fully inside of drag area
        selectedCurves.clear();
    }
    // Curves to drop are gathered first and removed afterwards, because removing from
    // selectedCurves while iterating it would throw ConcurrentModificationException.
    Vector<WireSketchPrimitive3D> removeCurves = new Vector<WireSketchPrimitive3D>();
    for(WireSketchPrimitive3D curve : selectedCurves) {
      Vector<PointSketchPrimitive3DBase> points = curve.getPoints();
      for(PointSketchPrimitive3DBase point : points) {
        if(!selectedPoints.contains(point)) {
          removeCurves.add(curve);
          break;
        }
      }
    }
    selectedCurves.removeAll(removeCurves);
    pickedPrims.addAll(selectedCurves);
    pickedPrims.addAll(selectedPoints);
  }
  /**
   * Node names come from the caller. Every zone result's raw patch ids are appended unchanged,
   * with no mapping to model objects and no removal of repeated ids. An empty list skips the scene
   * call.
   */
  public void pickGridPointsInZone(DoubleVector zoneCorners, ArrayList<String> pickList, Vector<Integer> pickedIds) {

      star.vis.scenegraph.SelectTool select = _scene.getDrawableScene().getSelectTool();
      if( !pickList.isEmpty()){
          Collection<PickResult> pickResults = select.pickZone(zoneCorners, false, _patchArray, pickList);
          for (PickResult result: pickResults) {
              pickedIds.addAll((Collection<? extends Integer>) result.getPatches());
          }
      }
  }


  /**
   * A 2D sketch pick through node names, at 0.002 or, with thickerTolerance, at 0.01.
   */
  public Sketch pickSketch(MouseEvent e, boolean thickerTolerance) {
    return getCurveFeature(pickCurveFeature(e, thickerTolerance, _model.getFeatureManager().getSketches()));
  }

  public SketchPlane pickSketchPlane(MouseEvent e) {
    return getSketchPlane( pickSketchPlane(e, _model.getFeatureManager().getSketchPlanes()) );
  }
  
  /**
   * The hit's patch number is the primitive's id within the picked sketch. result is dereferenced
   * only after a sketch is found, which needs a non-null result.
   */
  public SketchPrimitive pickSketchPrimitive(MouseEvent e, boolean thickerTolerance) {
    SketchPrimitive pickedPrimitive = null;

    PickResult result = pickCurveFeature(e, thickerTolerance, _model.getFeatureManager().getSketches());
    Sketch sk = getCurveFeature(result);
    if (sk != null) {
      pickedPrimitive = sk.getSketchPrimitive(result.getPatch());
    }

    return pickedPrimitive;
  }

  /**
   * Uses the thin 0.002 tolerance.
   */
  public SketchPrimitive pickSketchPrimitive(MouseEvent e) {
    return pickSketchPrimitive(e, false);
  }

  /**
   * Single pass over all 3D sketches at 0.002.
   */
  public SketchPrimitive3D pickSketchPrimitive3D(MouseEvent e) {
    return pickSketchPrimitive3D(e, false);
  }

  /**
   * Edge pick at 0.0025 over the bodies' ".Edges" nodes. The patch number is the Parasolid id, and
   * a negative id gives null. The lookup is first limited to the given face. If that finds nothing
   * and the hit is visible or the caller snapped to an edge, the lookup is repeated on the whole
   * body. So a hidden edge on another face gives null unless snapped.
   */
  public Edge pickEdge(MouseEvent e, Face face, boolean snappedToEdge) {
    Collection<Body> bodies = _model.getBodyManager().getBodies();

    ArrayList<String> pickList = new ArrayList<>();
    for (Body body: bodies) {
      pickList.add( body.getObjectKeyAsString() + ".Edges" );
    }

    if (pickList.isEmpty()) {
      return null;
    }

    star.vis.scenegraph.SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
    PickResult result = selectTool.pickEdge(e.getX(), e.getY(), PICK_TOLERANCE*0.5, _patchArray, pickList);

    if (result != null) {
      int parasolidId = result.getPatch();
      if (parasolidId < 0) {
        return null;
      }

      // Stored only after the id passes the negative check, so an invalid hit keeps the earlier
      // position.
      _pickPosition = result.getPickPosition(); 

      String pickedBodyKey = result.getTags().getString( "BodyKey" );
      // The owning body comes from the "BodyKey" tag resolved as a node name; an unknown body
      // gives null.
      Body body = (Body) selectTool.getClientServerObjectFromNodeName(pickedBodyKey);
      if (body != null) {
        Edge edge =  body.getEdgeFromParasolidTag(parasolidId, face);

        if ( (edge == null) && (result.isVisible() || snappedToEdge) ) {
            edge = body.getEdgeFromParasolidTag(parasolidId, null);
        }
        return edge;
      }
    }
    return null;
  }

  /**
   * Face pick at 0.001 over the bodies' ".Faces" nodes. The patch number is the Parasolid id,
   * resolved by the body named in the "BodyKey" tag. A negative id or an unresolved body gives
   * null.
   */
  public Face pickFace(MouseEvent e) {
    Collection<Body> bodies = _model.getBodyManager().getBodies();

    ArrayList<String> pickList = new ArrayList<>();
    for (Body body: bodies) {
      pickList.add( body.getObjectKeyAsString() + ".Faces"  );
    }

    if (pickList.isEmpty()) {
      return null;
    }

    star.vis.scenegraph.SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
    PickResult result =
      selectTool.pickPatch(e.getX(), e.getY(), 0.001, _patchArray, pickList);

    if (result != null) {
      int parasolidId = result.getPatch();
      if (parasolidId < 0) {
        return null;
      }

      _pickPosition = result.getPickPosition(); 

      String pickedBodyKey = result.getTags().getString( "BodyKey" );
      Body body = (Body) selectTool.getClientServerObjectFromNodeName(pickedBodyKey);
      if (body != null) {
        return body.getFaceFromParasolidTag(parasolidId);
      }
    }
    return null;
  }

  /**
   * Returns the hit location only when the face under the cursor has id faceId. A hit on another
   * face, a negative id or a miss gives null. Unlike pickFace, it does not update the stored pick
   * position.
   */
  public Vector3 pickFacePosition(MouseEvent e,int faceId) {
    Collection<Body> bodies = _model.getBodyManager().getBodies();

    ArrayList<String> pickList = new ArrayList<>();
    for (Body body: bodies) {
      pickList.add( body.getObjectKeyAsString() + ".Faces" );
    }

    if (pickList.isEmpty()) {
      return null;
    }

    star.vis.scenegraph.SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
    PickResult result =
      selectTool.pickPatch(e.getX(), e.getY(), 0.001, _patchArray, pickList);

    if (result != null) {
      int parasolidId = result.getPatch();
      if ( (parasolidId < 0) || (parasolidId != faceId))
        return null;
      else
        return result.getPickPositionAsVector3();

    }
    return null;
  }

  

  /**
   * All vertices share the one "CadVertices" node, so the owning body is found from the Parasolid
   * id through the model, not from a tag. Lookup order matches pickEdge: first limited to face and
   * edge, then unlimited when the hit is visible or snapped. The stored pick position is not
   * touched.
   */
  public Vertex pickVertex(MouseEvent e, Face face, Edge edge, boolean snappedToVertex) {

    ArrayList<String> pickList = new ArrayList<String>();
    pickList.add( "CadVertices" );

    if (pickList.isEmpty()) {
      return null;
    }

    star.vis.scenegraph.SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
    PickResult result = selectTool.pickEdge(e.getX(), e.getY(), PICK_TOLERANCE*0.5, _patchArray, pickList);

    if(result !=null) {
      int parasolidId = result.getPatch();
      // Parasolid coding convention is that Zero represents NULL. 
      if (parasolidId <= 0) {
        return null;
      }

      Body b = _model.getBodyFromParasolidVertex(parasolidId);
      if (b != null) {
        Vertex vert = b.getVertexFromParasolidTag(parasolidId , face, edge);

        if ( (vert == null) && (result.isVisible() || snappedToVertex) ) {
          vert = b.getVertexFromParasolidTag(parasolidId, null, null);
        }

        return vert;
      }
    }
    return null;
  }

  /**
   * Tries the categories in a fixed priority and returns the first hit: points, then axes, then
   * coordinate systems, then sketch planes. So a point lying on an axis wins over the axis. With a
   * specific typeMode, the other stages keep an empty list and return null without calling the
   * scene.
   */
  public ReferenceGeometry pickReferenceGeometry(MouseEvent e, SelectTopologicalEntityState.ReferenceGeometryType typeMode) {

    Collection<? extends ReferenceGeometry> referenceGeometries = _model.getFeatureManager().getReferenceGeometries();

    ArrayList<String> pickList = new ArrayList<>();

    // First try points
    if (typeMode == SelectTopologicalEntityState.ReferenceGeometryType.All || typeMode == SelectTopologicalEntityState.ReferenceGeometryType.Point) {
      for (ReferenceGeometry referenceGeometry: referenceGeometries) {
        if (referenceGeometry instanceof ReferencePoint) {
          pickList.add(referenceGeometry.getObjectKeyAsString());
        }
      }
    }
    ReferenceGeometry pickedReferenceGeometry = getReferenceGeometryFromPickList(pickList, e);
    if (pickedReferenceGeometry != null) {
      return pickedReferenceGeometry;
    }

    // Cleared before each stage so every pick looks only at its own category.
    pickList.clear();

    // Then axes, coordinate systems and sketch planes
    if (typeMode == SelectTopologicalEntityState.ReferenceGeometryType.All || typeMode == SelectTopologicalEntityState.ReferenceGeometryType.Axis) {
      for (ReferenceGeometry referenceGeometry: referenceGeometries) {
        if (referenceGeometry instanceof ReferenceAxis) {
          pickList.add(referenceGeometry.getObjectKeyAsString());
        }
      }
    }
    pickedReferenceGeometry = getReferenceGeometryFromPickList(pickList, e);
    if (pickedReferenceGeometry != null) {
      return pickedReferenceGeometry;
    }

    pickList.clear();
    if (typeMode == SelectTopologicalEntityState.ReferenceGeometryType.All || typeMode == SelectTopologicalEntityState.ReferenceGeometryType.CoordinateSystem) {
      for (ReferenceGeometry referenceGeometry: referenceGeometries) {
        if (referenceGeometry instanceof ReferenceCoordinateSystem) {
          pickList.add(referenceGeometry.getObjectKeyAsString());
        }
      }
    }
    pickedReferenceGeometry = getReferenceGeometryFromPickList(pickList, e);
    if (pickedReferenceGeometry != null) {
      return pickedReferenceGeometry;
    }

    pickList.clear();
    if (typeMode == SelectTopologicalEntityState.ReferenceGeometryType.All || typeMode == SelectTopologicalEntityState.ReferenceGeometryType.SketchPlane) {
      for (ReferenceGeometry referenceGeometry: referenceGeometries) {
        if (referenceGeometry instanceof SketchPlane) {
          pickList.add(referenceGeometry.getObjectKeyAsString());
        }
      }
    }
    pickedReferenceGeometry = getReferenceGeometryFromPickList(pickList, e);

    return pickedReferenceGeometry;
      
  }

  /**
   * Tries a node pick first and falls back to a cell pick at PICK_TOLERANCE. A result counts only
   * when its client-server object is a ReferenceGeometry; anything else gives null. An empty list
   * returns null without calling the scene.
   */
  private ReferenceGeometry getReferenceGeometryFromPickList(ArrayList<String> pickList, MouseEvent e) {
    if (!pickList.isEmpty()) {
      star.vis.scenegraph.SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
      PickResult pickResult = selectTool.pickNode(e.getX(), e.getY(), pickList);
      if (pickResult == null) {
        pickResult = selectTool.pickCell(e.getX(), e.getY(), PICK_TOLERANCE, pickList);
      }
      if ( pickResult != null &&
           pickResult.getClientServerObject() != null && 
           pickResult.getClientServerObject() instanceof ReferenceGeometry ) {
        return (ReferenceGeometry)pickResult.getClientServerObject();
      }
    }
    return null;
  }

  /**
   * Per-body collector for zone results: every result with the same body key adds its face or edge
   * Parasolid ids here. Both lists start empty, and getPickedBodiesInZone only appends to them.
   */
  private class PickedBody {
    String _bodyKey;
    IntVector _pickedFaces = new IntVector();
    IntVector _pickedEdges = new IntVector();

    PickedBody(String bodyKey) {
      this._bodyKey = bodyKey;
    }

    /**
     * The set methods replace the list outright; the add methods append to it.
     */
    void setPickedFaces(IntVector patches) {
      this._pickedFaces = patches;
    }

    void setPickedEdges(IntVector patches) {
      this._pickedEdges = patches;
    }

    void addPickedFaces (IntVector patches) {
      this._pickedFaces.addAll(patches);
    }

    void addPickedEdges (IntVector patches) {
      this._pickedEdges.addAll(patches);
    }

    IntVector getPickedEdges() {
      return _pickedEdges;
    }
    IntVector getPickedFaces() {
      return _pickedFaces;
    }
  }

  /**
   * Grid pick at PICK_TOLERANCE on the named grid. On a hit with a position, the coordinates are
   * copied into pickedPosition and the method returns true. Otherwise pickedPosition is left
   * unchanged and it returns false.
   */
  public boolean pickGrid(int x, int y, Vector3 pickedPosition, String gridName) {
    star.vis.scenegraph.SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
    PickResult pickResult = selectTool.pickGrid(x, y, PICK_TOLERANCE, gridName);
    if( pickResult!=null && pickResult.getPickPosition()!=null ){
      pickedPosition.set(pickResult.getPickPosition().toDoubleArray());
      return true;
    }
    return false;
  }


  /**
   * Groups zone results by their "BodyKey" tag. A result whose "Type" tag is "Edges" adds its
   * patches to edges; every other type adds them to faces. Example: for body K, results with edges
   * [3,4] and faces [7] give edges [3,4] and faces [7].
   */
  private HashMap<String,PickedBody> getPickedBodiesInZone(Collection<PickResult> pickResults) {
    HashMap<String,PickedBody> pickedBodies = new HashMap<>();
    
    for (PickResult pickResult: pickResults) {
      NeoProperty tags = pickResult.getTags();
      String bodyKey = tags.getString( "BodyKey" );
      PickedBody pb = pickedBodies.get(bodyKey);
      if (pb==null) {
        pb = new PickedBody(bodyKey);
        pickedBodies.put(bodyKey,pb);
      }

      IntVector patches = pickResult.getPatches();

      if ( ((String)tags.getString("Type")).equals( "Edges" ) ) {
        pb.addPickedEdges(patches);
      } else {
        pb.addPickedFaces(patches);
      }
    }

    return pickedBodies;
  }

  /**
   * Hidden bodies are left out of the pick list. A body is added only when its picked face count
   * equals its face manager's child count or its number of tessellated faces. For example, a
   * six-face box with five faces inside the zone is not added.
   */
  public void pickBodiesInZone(DoubleVector zoneCorners, Vector<Body> pickedBodies) {
    Collection<Body> bodies = _model.getBodyManager().getBodies();
    ArrayList<String> pickList = new ArrayList<>();
    for (Body body: bodies)
    {
      if (!body.isHidden())
        pickList.add(body.getObjectKeyAsString() + ".Faces");
    }

    if (pickList.isEmpty()) {
      return;
    }

    star.vis.scenegraph.SelectTool select = _scene.getDrawableScene().getSelectTool();
    HashMap<String,PickedBody> pickedBodies1 = getPickedBodiesInZone(select.pickZone(zoneCorners, false, _patchArray, pickList));

    for (Body body: bodies){
      PickedBody pb= pickedBodies1.get(body.getObjectKeyAsString());
      if( null != pb) {
        // Add the body only if it is completely selected.
        if( (body.getFaceManager().getChildrenCount() == pb.getPickedFaces().size() || 
          pb.getPickedFaces().size() == body.getModel().hasDrawableHandler().getNumberOfTessellatedFacesOfBody(body) )){
          pickedBodies.add(body);
        }
      }
    }
  }

  /**
   * Output is parallel flat arrays: faceBodies[i] owns the next faceCounts[i] entries of faces.
   * Example: body A with 3 faces and body B with 2 give faceBodies [A,B], 5 ids in faces, and
   * faceCounts [3,2]; edges work the same way. Body order follows HashMap iteration and is not
   * fixed. Hidden bodies are skipped, and with both modes off the method returns at once.
   */
  public void pickFacesAndEdgesInZone(boolean faceSelectionMode, boolean edgeSelectionMode,
    DoubleVector zoneCorners,
    Vector<String> faceBodies, IntVector faces, IntVector faceCounts,
    Vector<String> edgeBodies, IntVector edges, IntVector edgeCounts)
  {
    Collection<Body> bodies = _model.getBodyManager().getBodies();

    ArrayList<String> pickList = new ArrayList<>();
    for (Body body: bodies)
    {
      if(body.isHidden()) continue;

      if (edgeSelectionMode)
        pickList.add( body.getObjectKeyAsString() + ".Edges" );
      if (faceSelectionMode)
        pickList.add( body.getObjectKeyAsString() + ".Faces" );
    }

    if (pickList.isEmpty()) {
      return;
    }

    star.vis.scenegraph.SelectTool select = _scene.getDrawableScene().getSelectTool();
    HashMap<String,PickedBody> pickedBodies = getPickedBodiesInZone( select.pickZone(zoneCorners, false, _patchArray, pickList) );

    for( Map.Entry<String,PickedBody> pbPair : pickedBodies.entrySet() ) {
      String bodyKey = pbPair.getKey();
      PickedBody pb = pbPair.getValue();
      IntVector locFaces = pb.getPickedFaces();
      IntVector locEdges = pb.getPickedEdges();
      
      // A body with only edges picked still has an empty face list, so it is left out of the face
      // arrays.
      if( locFaces!=null && !locFaces.isEmpty())
      {
        faceBodies.add( bodyKey);
        faces.addAll( locFaces );
        faceCounts.add( locFaces.size() );
      }
      if (locEdges!=null && !locEdges.isEmpty())
      {
        edgeBodies.add(bodyKey);
        edges.addAll( locEdges );
        edgeCounts.add( locEdges.size() );
      }
    }
  }

  /**
   * All vertices live in the single "CadVertices" node, so each result's ids are matched against
   * the vertices of every visible body.
   */
  public void pickVerticesInZone(DoubleVector zoneCorners, Vector<Vertex> pickedVertices) {
    Collection<Body> bodies = _model.getBodyManager().getBodies();
    ArrayList<String> pickList = new ArrayList<>();
    pickList.add( "CadVertices" );
    star.vis.scenegraph.SelectTool select = _scene.getDrawableScene().getSelectTool();
    Collection<PickResult> pickResults = select.pickZone(zoneCorners, false, _patchArray, pickList);
    for (PickResult result: pickResults) {
      IntVector parasolidIds = result.getPatches();
      if(parasolidIds.size() == 0) {
        continue;
      }
      for(Body body : bodies)
      {
        if(body.isHidden()) continue;
        Collection<Vertex> vertices = body.getVertexManager().getVertices();
        for(Vertex vertex : vertices) {
          if(parasolidIds.contains(vertex.getParasolidId())) {
            pickedVertices.add(vertex);
            // Removing the matched id means one id adds at most one vertex per result, even if
            // another body has a vertex with the same id.
            parasolidIds.removeElement(vertex.getParasolidId());
          }
        }
      }
    }
  }

  /**
   * Each result's "Sketch3D" tag is compared with every 3D sketch key string. A sketch is added
   * once per result carrying its key, and the whole set is appended to the caller's vector after
   * all results are read.
   */
  public void pickSketches3DInZone(DoubleVector zoneCorners, Vector<Sketch3D> sketches) {
  ArrayList<String> pickList = new ArrayList<String>();
  for (Sketch3D sketch: _model.getFeatureManager().getSketches3D()) {
      String key = sketch.getObjectKeyAsString();
      pickList.add(key);
  }
  Vector<Sketch3D> selectedSketches = new Vector<>();
  star.vis.scenegraph.SelectTool select = _scene.getDrawableScene().getSelectTool();
  if( !pickList.isEmpty()){
      Collection<PickResult> pickResults = select.pickZone(zoneCorners, false, _patchArray, pickList);
      for (PickResult result: pickResults) {
          String primKey=result.getTags().getString("Sketch3D");
          for (Sketch3D sketch3D: _model.getFeatureManager().getSketches3D()) {
            String key = sketch3D.getObjectKeyAsString();
              if(key.contentEquals(primKey)){
                  selectedSketches.add(sketch3D);
              }
          }
      }
  }
  sketches.addAll(selectedSketches);
  }

  /**
   * Same scheme as pickSketches3DInZone but over 2D sketches, using the "SketchKey" tag.
   */
  public void pickSketchesInZone(DoubleVector zoneCorners, Vector<Sketch> sketches) {
  ArrayList<String> pickList = new ArrayList<String>();
  for (Sketch sketch: _model.getFeatureManager().getSketches()) {
      String key = sketch.getObjectKeyAsString();
      pickList.add(key);
  }
  Vector<Sketch> selectedSketches = new Vector<>();
  star.vis.scenegraph.SelectTool select = _scene.getDrawableScene().getSelectTool();
  if( !pickList.isEmpty()){
      Collection<PickResult> pickResults = select.pickZone(zoneCorners, false, _patchArray, pickList);
      for (PickResult result: pickResults) {
          String primKey=result.getTags().getString("SketchKey");
          for (Sketch sketch: _model.getFeatureManager().getSketches()) {
            String key = sketch.getObjectKeyAsString();
              if(key.contentEquals(primKey)){
                  selectedSketches.add(sketch);
              }
          }
      }
  }
  sketches.addAll(selectedSketches);
  }

  /**
   * Multi-cell pick at (x,y) over the faces of visible bodies. Each body is added once, in the
   * order it first appears among the results: the HashSet blocks repeats while the vector keeps
   * the order. pickLineCoords is then rebuilt from all the results.
   */
  public void pickBodiesAlongLine(int x, int y, Vector<TopologicalEntity> pickedBodies, DoubleVector pickLineCoords) {
    ArrayList<String> pickList = new ArrayList<>();
    HashMap<String,Body> bodyMap = new HashMap<>();
    for (Body body: _model.getBodyManager().getBodies()) {
      if (!body.isHidden()) {
        String bodyString = body.getObjectKeyAsString();
        pickList.add( bodyString + ".Faces" );
        bodyMap.put( bodyString, body );
      }
    }

    if (pickList.isEmpty()) {
      return;
    }

    star.vis.scenegraph.SelectTool select = _scene.getDrawableScene().getSelectTool();
    Collection<PickResult> pickResults = select.pickCells(x, y, PICK_TOLERANCE, _patchArray, pickList);
    HashSet<Body> pickedBodySet = new HashSet<>();
    for (PickResult pickResult: pickResults) {
      NeoProperty tags = pickResult.getTags();
      String bodyKey = tags.getString( "BodyKey" );
      if (bodyMap.containsKey(bodyKey)) {
        Body curBody = bodyMap.get(bodyKey);
        if (!pickedBodySet.contains(curBody)) {
          pickedBodySet.add(curBody);
          pickedBodies.add(curBody);
        }
      }
    }
    computePickLine(pickResults, pickLineCoords);
  }

  /**
   * Results with a "BodyKey" tag are faces or edges; results without it hold vertex ids. A body
   * result counts only when it has exactly one patch, matched by Parasolid id against the body's
   * edges or faces. Vertex matching skips hidden bodies, while the face and edge list includes
   * every body. pickLineCoords is rebuilt at the end.
   */
  public void pickFacesEdgesAndVerticesAlongLine(int x, int y, Vector<TopologicalEntity> pickedEntities,
    boolean edgeSelectMode, boolean faceSelectMode, boolean vertexSelectMode, DoubleVector pickLineCoords)
  {
    ArrayList<String> pickList = new ArrayList<>();
    HashMap<String,Body> bodyMap = new HashMap<>();
    for (Body body: _model.getBodyManager().getBodies()) {
      if (edgeSelectMode)
        pickList.add( body.getObjectKeyAsString() + ".Edges" );
      if (faceSelectMode)
        pickList.add( body.getObjectKeyAsString() + ".Faces" );
      bodyMap.put( body.getObjectKeyAsString(), body );
    }
    if (vertexSelectMode)
      pickList.add( "CadVertices" );

    if (pickList.isEmpty()) {
      return;
    }

    star.vis.scenegraph.SelectTool select = _scene.getDrawableScene().getSelectTool();
    Collection<PickResult> pickResults = select.pickCells(x, y, PICK_TOLERANCE, _patchArray, pickList);
    for (PickResult pickResult: pickResults) {
      if (pickResult.getTags().containsKey("BodyKey")) {
        // Face or edge of a body
        NeoProperty tags = pickResult.getTags();
        String bodyKey = tags.getString( "BodyKey" );
        IntVector patches = pickResult.getPatches();
        if (patches.size() == 1) {
          Body body = bodyMap.get(bodyKey);
          if (body != null && body.getObjectKeyAsString().equals(bodyKey)) {
            if (edgeSelectMode && tags.getString("Type").equals("Edges")) {
              for (Edge edge: body.getEdgeManager().getEdges()) {
                if (edge.getParasolidId() == patches.elementAt(0).intValue()) {
                  pickedEntities.add(edge);
                }
              }
              // An edge result ends here, so it is never also tested as a face.
              continue;
            }
            if (faceSelectMode && tags.getString("Type").equals("Faces")) {
              for (Face face: body.getFaceManager().getFaces()) {
                if (face.getParasolidId() == patches.elementAt(0).intValue()) {
                  pickedEntities.add(face);
                }
              }
            }
          }
        }
        // Body results never fall through to the vertex handling below.
        continue;
      }

      // Otherwise the result holds vertex ids
      IntVector parasolidIds = pickResult.getPatches();
      if(parasolidIds.size() == 0) {
        continue;
      }
      Collection<Body> bodies = _model.getBodyManager().getBodies();
      for(Body body : bodies)
      {
        if(body.isHidden()) continue;
        Collection<Vertex> vertices = body.getVertexManager().getVertices();
        for(Vertex vertex : vertices) {
          if(parasolidIds.contains(vertex.getParasolidId())) {
            pickedEntities.add(vertex);
            // Removing the matched id keeps one id from adding a vertex more than once per result.
            parasolidIds.removeElement(vertex.getParasolidId());
          }
        }
      }
    }
    computePickLine(pickResults, pickLineCoords);
  }

  /**
   * Line version of the 3D primitive zone pick. Curves come from the "Prim3D" tag and points from
   * patch ids. Unlike the zone version, curves are kept without checking that their points were
   * also picked. Curves are appended first, then points.
   */
  public void pickSketchPrimitives3DInLine(int x, int y, Vector<SketchPrimitive3D> pickedEntities) {
    ArrayList<String> pickList = new ArrayList<String>();
    ArrayList<String> pointPickList=new ArrayList<>();
    for (Sketch3D sketch: _model.getFeatureManager().getSketches3D()) {
        String key = sketch.getObjectKeyAsString();
        pickList.add(key);
        String pstr = new String(".points");
        String pKey = key + pstr;
        pointPickList.add(pKey);
    }

    Vector<WireSketchPrimitive3D> selectedCurves = new Vector<>();
    Vector<PointSketchPrimitive3DBase >selectedPoints = new Vector<PointSketchPrimitive3DBase>();
    star.vis.scenegraph.SelectTool select = _scene.getDrawableScene().getSelectTool();
    if( !pickList.isEmpty()){
        Collection<PickResult> pickResults = select.pickCells(x, y, PICK_TOLERANCE, _patchArray, pickList);
        for (PickResult result: pickResults) {
            Sketch3D sketch3d=null;
            String sketchKey = result.getTags().getString("Sketch3D");
            ObjectRegistry registry = _scene.getObjectRegistry();
            ClientServerObjectKey key = registry.generateObjectKey( sketchKey );
            if (_model.getFeatureManager().has( key )) {
              sketch3d = (Sketch3D)registry.getObject( key );
            }
            if( null != sketch3d){
                String primKey=result.getTags().getString("Prim3D");
                ClientServerObjectKey csokey = registry.generateObjectKey( primKey );
                SketchPrimitive3D pickedPrimitive = sketch3d.getSketchPrimitive3DFromObjectKey(csokey);
                if (pickedPrimitive instanceof WireSketchPrimitive3D) {
                    selectedCurves.add((WireSketchPrimitive3D)pickedPrimitive);
                }
            }
        }
    }
    if(!pointPickList.isEmpty()){
        Collection<PickResult> pickResults = select.pickCells(x, y, PICK_TOLERANCE, _patchArray, pointPickList);
        for (PickResult result: pickResults) {
            Sketch3D sketch3d=null;
            String sketchKey = result.getTags().getString("Sketch3D");
            ObjectRegistry registry = _scene.getObjectRegistry();
            ClientServerObjectKey key = registry.generateObjectKey( sketchKey );
            if (_model.getFeatureManager().has( key )) {
              sketch3d = (Sketch3D)registry.getObject( key );
            }
            if( null != sketch3d){
                for(int patch : result.getPatches()){
                    SketchPrimitive3D pickedPrimitive = sketch3d.getSketchPrimitive3DFromId(patch);
                    if (pickedPrimitive instanceof PointSketchPrimitive3DBase) {
                        selectedPoints.add((PointSketchPrimitive3DBase)pickedPrimitive);
                    }
                }
            }
        }
    }
    pickedEntities.addAll(selectedCurves);
    pickedEntities.addAll(selectedPoints);
  }

  /**
   * Sketches currently being edited are left out. Curve results resolve their sketch through the
   * "SketchKey" tag and point results through the "Sketch" tag. In both cases primitives are
   * resolved from patch ids, and curves are appended before points.
   */
  public void pickSketchPrimitivesInLine(int x, int y, Vector<SketchPrimitive> pickedEntities) {
    ArrayList<String> pickList = new ArrayList<String>();
    ArrayList<String> pointPickList=new ArrayList<>();
    for (Sketch sketch: _model.getFeatureManager().getSketches()) {
        if (!sketch.isEditing()) {
            String key = sketch.getObjectKeyAsString();
            pickList.add(key);
            String pstr = new String(".points");
            String pKey = key + pstr;
            pointPickList.add(pKey);
        }
    }

    Vector<WireSketchPrimitive> selectedCurves = new Vector<>();
    Vector<PointSketchPrimitive> selectedPoints = new Vector<>();
    star.vis.scenegraph.SelectTool select = _scene.getDrawableScene().getSelectTool();
    if( !pickList.isEmpty()){
        Collection<PickResult> pickResults = select.pickCells(x, y, PICK_TOLERANCE, _patchArray, pickList);
        for (PickResult result: pickResults) {
            Sketch sketch=null;
            String sketchKey = result.getTags().getString("SketchKey");
            ObjectRegistry registry = _scene.getObjectRegistry();
            ClientServerObjectKey key = registry.generateObjectKey( sketchKey );
            if (_model.getFeatureManager().has( key )) {
              sketch = (Sketch)registry.getObject( key );
            }
            if( null != sketch){
                for(int patch : result.getPatches()){
                    SketchPrimitive pickedPrimitive = sketch.getSketchPrimitive(patch);
                    if (pickedPrimitive instanceof WireSketchPrimitive) {
                        selectedCurves.add((WireSketchPrimitive)pickedPrimitive);
                    }
                }
            }
        }
    }
    if(!pointPickList.isEmpty()){
        Collection<PickResult> pickResults = select.pickCells(x, y, PICK_TOLERANCE, _patchArray, pointPickList);
        for (PickResult result: pickResults) {
            Sketch sketch=null;
            String sketchKey = result.getTags().getString("Sketch");
            ObjectRegistry registry = _scene.getObjectRegistry();
            ClientServerObjectKey key = registry.generateObjectKey( sketchKey );
            if (_model.getFeatureManager().has( key )) {
              sketch = (Sketch)registry.getObject( key );
            }
            if( null != sketch){
                for(int patch : result.getPatches()){
                    SketchPrimitive pickedPrimitive = sketch.getSketchPrimitive(patch);
                    if (pickedPrimitive instanceof PointSketchPrimitive) {
                        selectedPoints.add((PointSketchPrimitive)pickedPrimitive);
                    }
                }
            }
        }
    }
    pickedEntities.addAll(selectedCurves);
    pickedEntities.addAll(selectedPoints);
  }

  // Builds a line from the first near pick position to the farthest far pick position, extended by a quarter at both ends
  private void computePickLine(Collection<PickResult> pickResults, DoubleVector pickLineCoords) {
    if (pickLineCoords != null) {
      pickLineCoords.clear();
      // With fewer than two results the coordinates are left cleared, so the caller gets an empty
      // vector.
      if (pickResults.size() > 1) {
        Iterator<PickResult> pickIt = pickResults.iterator();
        PickResult p = pickIt.next();
        DoubleVector p1 = p.getPickPosition();
        DoubleVector p2 = p.getFarPickPosition();
        double tMax = p.getTMax();
        // The near end always comes from the first result. The far end comes from whichever result
        // has the greatest tMax; on ties the earlier result is kept.
        while (pickIt.hasNext()) {
          PickResult pNext = pickIt.next();
          if (pNext.getTMax() > tMax) {
            tMax = pNext.getTMax();
            p2 = pNext.getFarPickPosition();
          }
        }
        // Example: p1 (0,0,0) and p2 (4,0,0) give offsets (1,0,0), so the line runs from (-1,0,0)
        // to (5,0,0). Six values are stored: near x, y, z, then far x, y, z.
        double xOff = (p2.elementAt(0) - p1.elementAt(0)) * 0.25;
        double yOff = (p2.elementAt(1) - p1.elementAt(1)) * 0.25;
        double zOff = (p2.elementAt(2) - p1.elementAt(2)) * 0.25;
        pickLineCoords.add( p1.elementAt(0) - xOff );
        pickLineCoords.add( p1.elementAt(1) - yOff );
        pickLineCoords.add( p1.elementAt(2) - zOff );
        pickLineCoords.add( p2.elementAt(0) + xOff );
        pickLineCoords.add( p2.elementAt(1) + yOff );
        pickLineCoords.add( p2.elementAt(2) + zOff );
      }
    }
  }

  // World-space length of a small pixel offset around the canvas center, taken as the smaller of two projections
  public double getSketchConstraintTolerance() {
    DrawableScene ds = _scene.getDrawableScene();
    double diagonalSize = Math.sqrt(ds.getRenderCanvas().getWidth() * ds.getRenderCanvas().getWidth()
      + ds.getRenderCanvas().getHeight() * ds.getRenderCanvas().getHeight());
    // Example for an 800 x 600 canvas: the diagonal is 1000, and 0.004 * 1000 / 2 = 2. Adding 0.5
    // before the floor rounds to the nearest whole pixel, giving 2. The diagonal offset is then
    // (int)(1.414 * 2) = 2 pixels in both x and y.
    double pixelTolerance = 0.004 * diagonalSize / 2.0;
    pixelTolerance += 0.5;
    pixelTolerance = Math.floor(pixelTolerance);
    int[] center = {(int) Math.floor(ds.getRenderCanvas().getWidth() * 0.5),
      (int) Math.floor(ds.getRenderCanvas().getHeight() * 0.5)};
    // First measure: projects the centre pixel and the diagonally offset pixel with the plain
    // pixel overload.
    double[] worldPoint1 = ds.projectScreenPixelToWorldPt(center[0], center[1]).toArray();
    double[] worldPoint2 = ds.projectScreenPixelToWorldPt(center[0] + (int) (Math.sqrt(2.0) * pixelTolerance),
      center[1] + (int) (Math.sqrt(2.0) * pixelTolerance)).toArray();
    // Second measure uses the Vector3 overload with y counted from the bottom (height - 1 - y; 299
    // for a 600-high canvas) and an explicit depth of 0.99. The method returns the smaller of the
    // two distances.
    center[1] = ds.getRenderCanvas().getHeight() - 1 - center[1];
    double[] nearClipPoint1 = ds.projectScreenPixelToWorldPt(new Vector3(new double[]{center[0], center[1], 0.99}))
      .toArray();
    double[] nearClipPoint2 = ds.projectScreenPixelToWorldPt(new Vector3(new double[]{center[0]
      + (int) (Math.sqrt(2.0) * pixelTolerance), center[1] + (int) (Math.sqrt(2.0) * pixelTolerance), 0.99}))
      .toArray();
    return Math.min(new Vector3(worldPoint1).getL2Distance(new Vector3(worldPoint2)),
      new Vector3(nearClipPoint1).getL2Distance(new Vector3(nearClipPoint2)));
  }

}
