// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.base.neo.ServerSketchPrimitives;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.Constraint;
import star.cadmodeler.Edge;
import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FreeFormSurface;
import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.WireSketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SketchDrawingHandler;
import star.common.Coordinate;
import star.common.ScalarPhysicalQuantity;
import star.common.Vector3;

/**
 * What the renderer shows of a scene, plainly (nothing is shaded): the 3D-CAD model of the scene's
 * interactor as labelled tiles in rows from the top left (a row per shown body: its name, then a
 * tile per face, edge and vertex; its name and faces in the colour set for it, ServerDisplay's, or
 * that of a body group holding it whose colour overrides; then a tile per shown reference geometry that has no position),
 * and its reference points, axes and coordinate systems and its 2D and 3D sketch primitives at
 * their coordinates (an ellipse round its centre, a 2D spline through its points; not what is
 * only projected into a sketch): the world point (X, Y, Z) at the pixel (X, H - Y), as
 * DrawableScene projects a pixel (pixelOf; the view looks down z, a length unit a pixel, y up from
 * the bottom). Each item answers the picks of the node name the module's pick lists use, with its
 * patch and tags; drawing a 2D sketch tells its drawing handler which of its primitives are
 * pickable (and a selected ellipse's handles, ServerSketchPrimitives.handles); a sketch being
 * edited shows a tile per constraint and dimension (node: its key and "_0", as the module reads a
 * symbol's node). What the module last told the model's drawable
 * handler to highlight or focus (and a sketch's drawing handler its selected primitives and
 * constraints) is drawn lit. A free-form surface being edited shows over its faces' tiles (node
 * SurfacePreview), its points on them at their (u, v) across the face, and the boundary condition
 * of each edge of those faces over the edge's tile.
 */
public class Drawing {
  static final int LEFT = 36, TOP = 36, TILE_W = 84, TILE_H = 20, GAP = 4;
  static final Color BODY = new Color(0xD0D0D0), FACE = new Color(0xB8D4F0), EDGE = new Color(0xC8E6C0),
      VERTEX = new Color(0xF5C890), REFERENCE = new Color(0xF5EBA0), SKETCH = new Color(0x2040A0), REFERENCE_DRAWN = new Color(0xB07800),
      CONSTRAINT = new Color(0xE0C8F0), PREVIEW = new Color(0xA8E0C8);
  /** Half the length an axis is drawn with, the length of a coordinate system's axes drawn. */
  static final double AXIS = 60;

  /** One drawn item: its shape on the scene area, its label (or null) and what a pick of it answers. */
  public static class Item {
    final String _node;
    final Shape _shape;
    final double[][] _ends;
    final NeoProperty _data = new NeoProperty();
    final String _label;
    final Color _color;
    boolean _lit;
    /** A face's or an edge's tile: the lowest and highest corner of what it stands for. */
    double[][] _extent;

    Item(String node, Shape shape, double[][] ends, int patch, NeoProperty tags, String label, Color color) {
      _node = node;
      _shape = shape;
      _ends = ends;
      _label = label;
      _color = color;
      if (node != null)
        _data.put("NodeName", node);
      _data.put("Patch", patch);
      _data.put("Patches", new IntVector(patch));
      _data.put("Tags", tags);
      _data.put("Visible", true);
    }

    public Shape getShape() {
      return _shape;
    }

    public String getLabel() {
      return _label;
    }

    public Color getColor() {
      return _color;
    }

    public boolean isLit() {
      return _lit;
    }

    public boolean isTile() {
      return _shape instanceof Rectangle2D;
    }

    /** The distance in pixels from the point to what is drawn. */
    double distance(double x, double y) {
      if (_shape instanceof Line2D)
        return ((Line2D) _shape).ptSegDist(x, y);
      Rectangle2D r = _shape.getBounds2D();
      if (_shape instanceof Ellipse2D)
        return Math.abs(Point2D.distance(r.getCenterX(), r.getCenterY(), x, y) - r.getWidth() / 2);
      if (_shape instanceof Path2D) { // to the nearest of its segments
        double d = Double.MAX_VALUE;
        double[] c = new double[6], last = null;
        for (PathIterator it = _shape.getPathIterator(null); !it.isDone(); it.next()) {
          it.currentSegment(c);
          if (last != null)
            d = Math.min(d, Line2D.ptSegDist(last[0], last[1], c[0], c[1], x, y));
          last = new double[] {c[0], c[1]};
        }
        return d;
      }
      return Math.hypot(Math.max(0, Math.max(r.getMinX() - x, x - r.getMaxX())), Math.max(0, Math.max(r.getMinY() - y, y - r.getMaxY())));
    }

    /** The world point picked: on a segment the point of it nearest to the pixel, else the pixel's. */
    DoubleVector position(double x, double y, DrawableScene ds) {
      if (_extent != null) { // across the extent as far as the click is across the tile (along the first axis it spans, up the others)
        Rectangle2D r = _shape.getBounds2D();
        double[] p = _extent[0].clone();
        for (int i = 0, k = 0; i < 3; i++)
          if (_extent[1][i] != p[i])
            p[i] += (_extent[1][i] - p[i]) * (k++ == 0 ? (x - r.getMinX()) / r.getWidth() : (r.getMaxY() - y) / r.getHeight());
        return new DoubleVector(p);
      }
      if (_ends == null)
        return new DoubleVector(ds.worldAtPixel(x, y).toArray());
      Line2D l = (Line2D) _shape;
      double dx = l.getX2() - l.getX1(), dy = l.getY2() - l.getY1(), len = dx * dx + dy * dy;
      double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - l.getX1()) * dx + (y - l.getY1()) * dy) / len));
      return new DoubleVector(new Vector3(_ends[0]).add(new Vector3(_ends[1]).sub(new Vector3(_ends[0]), null).scale(t, null), null).toArray());
    }
  }

  private final List<Item> _items = new ArrayList<>();
  private final DrawableScene _ds;
  private final int _width;
  private int _x = LEFT, _y = TOP;
  private NeoProperty _highlighted = new NeoProperty();
  private ServerConnection _server;
  private NeoProperty _focus = new NeoProperty();

  private Drawing(DrawableScene ds) {
    _ds = ds;
    _width = ds.getRenderCanvas().getWidth();
  }

  /** What the scene shows now. */
  public static List<Item> of(DrawableScene ds) {
    Drawing d = new Drawing(ds);
    CadModelInteractor interactor = CadModelInteractor.get(ds.getScene());
    CadModel model = interactor == null ? null : interactor.getModel();
    if (model != null)
      d.draw(model);
    return d._items;
  }

  private void draw(CadModel model) {
    _server = model.getServer();
    List<ServerConnection.Command> commands = model.getServer().getCommands();
    for (int i = commands.size() - 1; i >= 0 && (_highlighted.getKeys().isEmpty() || _focus.getKeys().isEmpty()); i--)
      if (commands.get(i).getObject() == model.hasDrawableHandler()) {
        NeoProperty args = commands.get(i).getArgs();
        _highlighted = _highlighted.getKeys().isEmpty() && args.containsKey("HighlightedFaces") ? args : _highlighted;
        _focus = _focus.getKeys().isEmpty() && args.containsKey("FocusType") ? args : _focus;
      }
    Feature editing = model.getFeatureManager().getEditingFeature();
    List<String> preview = editing instanceof FreeFormSurface ? _server.kept(editing, "GetFeatureFaces").getStringVector("Faces") : List.of();
    List<String> bounding = new ArrayList<>(); // the edges of its faces
    Vector<String> conditions = new Vector<>();
    Map<Body, Color> groupColors = new HashMap<>();
    for (BodyGroup group : model.getBodyGroupManager().getObjects())
      groupColors(group, null, groupColors);
    for (Body body : model.getBodyManager().getBodies()) {
      if (body.isHidden())
        continue;
      String key = body.getObjectKeyAsString();
      Color color = groupColors.getOrDefault(body, color(_server.stored("Display", key), null));
      tile(null, -1, null, body.getPresentationName(), color == null ? BODY : color)._lit = lit("HighlightedBodies", body.getObjectId(), null, null)
          || focused(1, body.getObjectId());
      if (!body.getString("CadObjectFaceManager").isEmpty())
        for (Face face : body.getFaceManager().getFaces())
          if (!face.isHidden()) {
            tile(key + ".Faces", face, bodyTags(key, "Faces"), color == null ? FACE : color, "HighlightedFaces", 2);
            if (preview.contains(face.getCadKeyAsString())) {
              preview((FreeFormSurface) editing, face, _items.get(_items.size() - 1));
              bounding.addAll(_server.stored("CadObjectId", face.getCadId()).getStringVector("Edges"));
            }
          }
      if (!body.getString("CadObjectEdgeManager").isEmpty())
        body.getEdgeManager().getEdges().forEach(edge -> {
          tile(key + ".Edges", edge, bodyTags(key, "Edges"), EDGE, "HighlightedEdges", 3);
          if (bounding.contains(edge.getCadKeyAsString()))
            condition((FreeFormSurface) editing, edge, _items.get(_items.size() - 1), conditions);
        });
      if (!body.getString("CadObjectVertexManager").isEmpty())
        body.getVertexManager().getVertices().forEach(vertex -> tile("CadVertices", vertex, new NeoProperty(), VERTEX, "HighlightedVertices", 4));
      newRow();
    }
    if (editing instanceof FreeFormSurface)
      ((FreeFormSurface) editing).hasDrawableHandler().setSilently("BoundaryConstraintPickList", conditions);
    for (ReferenceGeometry geometry : model.getFeatureManager().getReferenceGeometries())
      if (shown(geometry))
        for (Item item : draw(geometry))
          item._lit = lit("HighlightedReferenceGeometries", geometry.getObjectKeyAsString(), null, null);
    for (Sketch sketch : model.getFeatureManager().getSketches())
      if (shown(sketch) && sketch.getSketchPlane() != null && sketch.getSketchPlane().getXAxis().size() == 3)
        draw(sketch);
    for (Sketch3D sketch : model.getFeatureManager().getSketches3D())
      if (shown(sketch))
        draw(sketch);
    for (Widget widget : _ds.getInteractor().getWidgets()) // a shown triad's axes (they answer no pick)
      widget.getAxes().forEach((name, axis) -> add(null, axis, null, -1, new NeoProperty(), name, Color.RED));
  }

  /**
   * The colour each body of the group (and of the groups in it) shows where a group holding it
   * overrides its colour (its colour preference on and a colour set; the innermost such group's),
   * else the colour given (null: none).
   */
  private void groupColors(BodyGroup group, Color color, Map<Body, Color> colors) {
    if (group.getChildBodyGroupsMgr() == null) // not filled in yet
      return;
    if (_server.kept(group, "GetBodyGroupColorPreference").getBoolean(BodyGroup.COLOR_PREFERENCE))
      color = color(_server.stored("Display", group.getObjectKeyAsString()), color);
    for (Body body : group.getChildBodyMgr().getObjects())
      if (color != null)
        colors.put(body, color);
    for (BodyGroup child : group.getChildBodyGroupsMgr().getObjects())
      groupColors(child, color, colors);
  }

  /** The colour the server keeps in the table (its ColorVec, 0..1 RGBA), else the colour given. */
  private static Color color(NeoProperty table, Color otherwise) {
    List<Double> rgb = table == null ? List.of() : table.getDoubleVector("ColorVec");
    return rgb.size() >= 3 ? new Color(rgb.get(0).floatValue(), rgb.get(1).floatValue(), rgb.get(2).floatValue()) : otherwise;
  }

  /** The free-form surface being edited over its face's tile, and its points on the face where they lie (at their u, v across it). */
  private void preview(FreeFormSurface surface, Face face, Item tile) {
    add("SurfacePreview", tile._shape, null, face.getParasolidId(), new NeoProperty(), tile._label, PREVIEW)._extent = tile._extent;
    Rectangle2D r = tile._shape.getBounds2D();
    for (SketchPrimitive3D p : surface.getSketchPrimitiveManager3D().getObjects())
      if (face.getCadKeyAsString().equals(p.getString("Face"))) {
        double x = r.getMinX() + p.getDouble("NormalizedU") * r.getWidth(), y = r.getMaxY() - p.getDouble("NormalizedV") * r.getHeight();
        double[] at = vector3(p, "Position");
        add(surface.getObjectKeyAsString() + ".points", new Line2D.Double(x, y, x, y), new double[][] {at, at}, p.getId(), new NeoProperty(), null, SKETCH)._lit =
            surface.hasDrawableHandler().getHighlightedPrimitives().contains(p.getObjectKeyAsString());
      }
  }

  /**
   * The boundary condition of the free-form surface being edited on an edge of its faces, over the
   * edge's tile (node: "BoundaryCondition_" and the edge's tag, as the module reads it), lit while
   * its drawing handler highlights it.
   */
  private void condition(FreeFormSurface surface, Edge edge, Item tile, Vector<String> conditions) {
    conditions.add("BoundaryCondition_" + edge.getParasolidId());
    add(conditions.lastElement(), tile._shape, null, edge.getParasolidId(), new NeoProperty(), tile._label, EDGE)._lit =
        surface.hasDrawableHandler().getIntVector("HighlightSelectedBoundaryConditions").contains(edge.getEntityId());
  }

  /**
   * A reference point at its position, an axis as a segment through its origin along its
   * direction, a coordinate system as its x and y axes from its origin; what has no position (a
   * plane) as a tile.
   */
  private List<Item> draw(ReferenceGeometry geometry) {
    double[] at = vector3(geometry, geometry instanceof ReferencePoint ? "Position" : "Origin");
    List<double[]> ends = new ArrayList<>();
    if (geometry instanceof ReferencePoint)
      ends.addAll(Arrays.asList(at, at));
    else if (geometry instanceof ReferenceAxis)
      ends.addAll(Arrays.asList(moved(at, vector3(geometry, "Direction"), -AXIS), moved(at, vector3(geometry, "Direction"), AXIS)));
    else if (geometry instanceof ReferenceCoordinateSystem)
      ends.addAll(Arrays.asList(at, moved(at, vector3(geometry, "DirectionX"), AXIS), at, moved(at, vector3(geometry, "DirectionY"), AXIS)));
    List<Item> items = new ArrayList<>();
    String key = geometry.getObjectKeyAsString();
    for (int i = 0; i + 1 < ends.size(); i += 2)
      if (ends.get(i) != null && ends.get(i + 1) != null)
        items.add(add(key, segment(ends.get(i), ends.get(i + 1)), new double[][] {ends.get(i), ends.get(i + 1)}, -1, new NeoProperty(),
            i == 0 ? geometry.getPresentationName() : null, REFERENCE_DRAWN));
    if (items.isEmpty())
      items.add(tile(key, -1, new NeoProperty(), geometry.getPresentationName(), REFERENCE));
    return items;
  }

  /** The object's vector property of 3 values, or null. */
  private static double[] vector3(ClientServerObject object, String property) {
    DoubleVector v = object.getDoubleVector(property);
    return v.size() == 3 ? v.toDoubleArray() : null;
  }

  /** The point moved along the direction by the distance, or null. */
  private static double[] moved(double[] at, double[] direction, double by) {
    return at == null || direction == null ? null : new Vector3(at).add(new Vector3(direction).scale(by, null), null).toArray();
  }

  private void draw(Sketch sketch) {
    SketchPlane plane = sketch.getSketchPlane();
    String key = sketch.getObjectKeyAsString();
    SketchDrawingHandler handler = sketch.hasDrawableHandler();
    Vector<String> points = new Vector<>(), curves = new Vector<>(), handles = new Vector<>();
    for (SketchPrimitive p : sketch.getSketchPrimitiveManager().getObjects()) {
      if (!p.isDisplayable()) // projected into the sketch, not yet taken into it
        continue;
      double[][] at = new double[3][];
      for (int i = 0; i < 3; i++) {
        PointSketchPrimitive end = p instanceof PointSketchPrimitive ? (PointSketchPrimitive) p : i == 0 ? ((WireSketchPrimitive) p).getStartPoint()
            : i == 1 ? ((WireSketchPrimitive) p).getEndPoint() : ((WireSketchPrimitive) p).getCenterPoint();
        at[i] = end == null ? null : plane.getWorldPoint(end.getPoint().toDoubleArray()).toDoubleArray();
      }
      ClientServerObject radius = p.getClientServerObject("Radius");
      Shape shape = at[2] != null && radius instanceof ScalarPhysicalQuantity ? ring(at[2], ((ScalarPhysicalQuantity) radius).getInternalValue())
          : p instanceof EllipseSketchPrimitive || p instanceof SplineSketchPrimitive ? path(plane, ServerSketchPrimitives.curve((WireSketchPrimitive) p))
          : segment(at[0], at[1]);
      if (shape == null)
        continue;
      boolean point = p instanceof PointSketchPrimitive;
      (point ? points : curves).add(p.getObjectKeyAsString());
      double[][] ends = shape instanceof Line2D ? new double[][] {at[0], at[1]} : null;
      add(p.getObjectKeyAsString(), shape, ends, p.getId(), new NeoProperty(), null, SKETCH)._lit =
          lit("HighlightedSketchPrimitives", p.getId(), "HighlightedSketchesForPrimitives", key)
          || handler != null && handler.getHighlightedPrimitives().contains(p.getObjectKeyAsString());
      add(point ? key + ".points" : key, shape, ends, p.getId(), tags(point ? "Sketch" : "SketchKey", key), null, SKETCH);
      if (p instanceof EllipseSketchPrimitive && handler != null && handler.getHighlightedPrimitives().contains(p.getObjectKeyAsString()))
        for (int i = 0; i < 5; i++) { // a selected ellipse's handles (node: its key, "_" and the handle's index)
          double[] h = plane.getWorldPoint(ServerSketchPrimitives.handles((EllipseSketchPrimitive) p).get(i)).toDoubleArray();
          handles.add(p.getObjectKeyAsString() + "_" + i);
          add(handles.lastElement(), segment(h, h), new double[][] {h, h}, p.getId(), new NeoProperty(), null, SKETCH)._lit = true;
        }
    }
    if (handler == null)
      return;
    handler.setSilently("PointPickList", points);
    handler.setSilently("CurvePickList", curves);
    handler.setSilently("EllipseHandlesPickList", handles);
    Vector<String> constraints = new Vector<>(), dimensions = new Vector<>();
    newRow();
    for (Constraint constraint : sketch.getConstraintManager().getConstraints()) {
      String node = constraint.getObjectKeyAsString() + "_0";
      (constraint.isDimension() ? dimensions : constraints).add(node);
      tile(node, -1, new NeoProperty(), constraint.getPresentationName(), CONSTRAINT)._lit =
          handler.getHighlighedConstraints().contains(constraint.getObjectKeyAsString());
    }
    handler.setSilently("ConstraintPickList", constraints);
    handler.setSilently("DimensionPickList", dimensions);
  }

  private void draw(Sketch3D sketch) {
    String key = sketch.getObjectKeyAsString();
    for (SketchPrimitive3D p : sketch.getSketchPrimitiveManager3D().getObjects()) {
      List<double[]> path = new ArrayList<>(); // a curve along the path the server gave it, through its points (a spline's), else from its start to its end
      for (int i = 0; i + 2 < p.getDoubleVector("Path").size(); i += 3)
        path.add(p.getDoubleVector("Path").subList(i, i + 3).stream().mapToDouble(Double::doubleValue).toArray());
      if (path.isEmpty() && p.getClientServerObject("Points") instanceof ClientServerObjectManager)
        for (Object q : ((ClientServerObjectManager<?>) p.getClientServerObject("Points")).getObjects())
          if (point3D((ClientServerObject) q) != null)
            path.add(point3D((ClientServerObject) q));
      if (path.size() < 2)
        path = new ArrayList<>(Arrays.asList(point3D(p.getClientServerObject("StartPoint")), point3D(p.getClientServerObject("EndPoint"))));
      double[] at = point3D(p);
      for (int i = 1; i < path.size() && path.get(0) != null && path.get(1) != null; i++)
        add(key, segment(path.get(i - 1), path.get(i)), new double[][] {path.get(i - 1), path.get(i)}, p.getId(),
            tags("Sketch3D", key, "Prim3D", p.getObjectKeyAsString()), null, SKETCH)._lit = lit3D(p, key);
      if (at != null && (path.get(0) == null || path.get(1) == null))
        add(key + ".points", segment(at, at), new double[][] {at, at}, p.getId(), tags("Sketch3D", key), null, SKETCH)._lit = lit3D(p, key);
    }
  }

  private boolean lit3D(SketchPrimitive3D p, String sketchKey) {
    return lit("HighlightedSketchPrimitives3D", p.getId(), "HighlightedSketchesForPrimitives3D", sketchKey);
  }

  /** The position a 3D point primitive holds (its coordinate, else the position of what it is attached to), or null. */
  private static double[] point3D(ClientServerObject point) {
    ClientServerObject coordinate = point == null ? null : point.getClientServerObject("Point");
    return coordinate instanceof Coordinate && ((Coordinate) coordinate).getValue().size() == 3 ? ((Coordinate) coordinate).getValue().toDoubleArray()
        : point != null && coordinate == null ? vector3(point, "Position") : null;
  }

  /** Hidden where it is not visible (IsVisible: a reference geometry's visibility state, a sketch's visibility sent). */
  private static boolean shown(ClientServerObject feature) {
    return (feature.getProperty("IsVisible") == null || feature.getBoolean("IsVisible")) && kindShown((Feature) feature);
  }

  /** Whether the reference geometry visibility toolbar shows the feature's kind (sketches, points, axes, planes, csys). */
  private static boolean kindShown(Feature f) {
    String kind = f instanceof ReferencePoint ? "ReferencePoint" : f instanceof ReferenceAxis ? "ReferenceAxis" : f instanceof SketchPlane
        ? "ReferencePlane" : f instanceof ReferenceCoordinateSystem ? "ReferenceCsys" : "Sketch";
    return f.getModel().getDisplayOptions().getBoolean(kind + "Visibility");
  }

  private Shape segment(double[] a, double[] b) {
    return a == null || b == null ? null : new Line2D.Double(_ds.pixelOf(a), _ds.pixelOf(b));
  }

  /** The line through the (u, v) points of the plane, or null. */
  private Shape path(SketchPlane plane, List<double[]> uv) {
    Path2D path = new Path2D.Double();
    for (double[] p : uv) {
      Point2D at = _ds.pixelOf(plane.getWorldPoint(p).toDoubleArray());
      if (path.getCurrentPoint() == null)
        path.moveTo(at.getX(), at.getY());
      else
        path.lineTo(at.getX(), at.getY());
    }
    return uv.size() < 2 ? null : path;
  }

  private Shape ring(double[] center, double r) {
    Point2D c = _ds.pixelOf(center);
    r /= _ds.unitsPerPixel();
    return new Ellipse2D.Double(c.getX() - r, c.getY() - r, 2 * r, 2 * r);
  }

  private static NeoProperty bodyTags(String bodyKey, String type) {
    return tags("BodyKey", bodyKey, "Type", type);
  }

  private static NeoProperty tags(String... keysAndValues) {
    NeoProperty tags = new NeoProperty();
    for (int i = 0; i < keysAndValues.length; i += 2)
      tags.put(keysAndValues[i], keysAndValues[i + 1]);
    return tags;
  }

  /**
   * Whether the highlight lists the value under the key (where a sketch key is given, with that
   * sketch key at the same place of the list under sketchesKey).
   */
  private boolean lit(String key, Object value, String sketchesKey, String sketchKey) {
    List<?> values = _highlighted.get(key) instanceof List ? (List<?>) _highlighted.get(key) : List.of();
    List<?> sketches = _highlighted.get(sketchesKey) instanceof List ? (List<?>) _highlighted.get(sketchesKey) : List.of();
    for (int i = 0; i < values.size(); i++)
      if (values.get(i).equals(value) && (sketchKey == null || i < sketches.size() && sketchKey.equals(sketches.get(i))))
        return true;
    return false;
  }

  private void tile(String node, LowerTopologicalEntity entity, NeoProperty tags, Color color, String highlightKey, int focusType) {
    NeoProperty table = _server.stored("CadObjectId", entity.getCadId());
    Item item = tile(node, entity.getParasolidId(), tags, entity.getPresentationName(), color(table, color)); // a colour of its own (a named face's)
    item._lit = lit(highlightKey, entity.getCadId(), null, null) || focused(focusType, entity.getCadId());
    if (table != null && table.getDoubleVector("LowerPos").size() == 3 && table.getDoubleVector("UpperPos").size() == 3)
      item._extent = new double[][] {table.getDoubleVector("LowerPos").toDoubleArray(), table.getDoubleVector("UpperPos").toDoubleArray()};
  }

  /** Whether the module last told the drawable handler to focus the entity of the type (its focus type) and id. */
  private boolean focused(int type, Object id) {
    return _focus.getInt("FocusType") == type && id.equals(_focus.get("FocusEntity"));
  }

  /** The next tile of the row (wrapped at the scene area's right side). */
  private Item tile(String node, int patch, NeoProperty tags, String label, Color color) {
    if (_x > LEFT && _width > 0 && _x + TILE_W > _width - GAP)
      newRow();
    Item item = add(node, new Rectangle2D.Double(_x, _y, TILE_W, TILE_H), null, patch, tags, label, color);
    _x += TILE_W + GAP;
    return item;
  }

  private void newRow() {
    _x = LEFT;
    _y += TILE_H + GAP;
  }

  private Item add(String node, Shape shape, double[][] ends, int patch, NeoProperty tags, String label, Color color) {
    Item item = new Item(node, shape, ends, patch, tags, label, color);
    _items.add(item);
    return item;
  }

  static List<Item> named(Collection<Item> items, Collection<String> pickList) {
    List<Item> named = new ArrayList<>();
    for (Item item : items)
      if (item._node != null && pickList != null && pickList.contains(item._node))
        named.add(item);
    return named;
  }
}
