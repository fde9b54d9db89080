// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.WireSketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SketchDrawingHandler;
import star.common.Coordinate;
import star.common.ScalarPhysicalQuantity;
import star.common.Vector3;

/**
 * What the renderer shows of a scene, plainly (nothing is shaded): the 3D-CAD model of the scene's
 * interactor as labelled tiles in rows from the top left (a row per shown body: its name, then a
 * tile per face, edge and vertex; then a tile per shown reference geometry, which is drawn where it
 * lies too: see at), and its 2D and 3D sketch primitives at their coordinates: the world point (X, Y,
 * Z) at the pixel (X, H - Y), as DrawableScene projects a pixel (pixelOf; the view looks down z, a
 * length unit a pixel, y up from the bottom). Each item answers the picks of the node name the module's pick lists use, with its
 * patch and tags; drawing a 2D sketch tells its drawing handler which of its primitives are
 * pickable. What the module last told the model's drawable handler to highlight (and a sketch's
 * drawing handler its selected primitives) is drawn lit.
 */
public class Drawing {
  static final int LEFT = 36, TOP = 36, TILE_W = 84, TILE_H = 20, GAP = 4;
  static final Color BODY = new Color(0xD0D0D0), FACE = new Color(0xB8D4F0), EDGE = new Color(0xC8E6C0),
      VERTEX = new Color(0xF5C890), REFERENCE = new Color(0xF5EBA0), SKETCH = new Color(0x2040A0), REFERENCE_AT = new Color(0xB08000);
  /** How far from its origin reference geometry is drawn (world units). */
  static final double REACH = 50;

  /** One drawn item: its shape on the scene area, its label (or null) and what a pick of it answers. */
  public static class Item {
    final String _node;
    final Shape _shape;
    final double[][] _ends;
    final NeoProperty _data = new NeoProperty();
    final String _label;
    final Color _color;
    boolean _lit;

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
      return Math.hypot(Math.max(0, Math.max(r.getMinX() - x, x - r.getMaxX())), Math.max(0, Math.max(r.getMinY() - y, y - r.getMaxY())));
    }

    /** The world point picked: on a segment the point of it nearest to the pixel, else the pixel's. */
    DoubleVector position(double x, double y, DrawableScene ds) {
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
    List<ServerConnection.Command> commands = model.getServer().getCommands();
    for (int i = commands.size() - 1; i >= 0 && _highlighted.getKeys().isEmpty(); i--)
      if (commands.get(i).getObject() == model.hasDrawableHandler() && commands.get(i).getArgs().containsKey("HighlightedFaces"))
        _highlighted = commands.get(i).getArgs();
    for (Body body : model.getBodyManager().getBodies()) {
      if (body.isHidden())
        continue;
      String key = body.getObjectKeyAsString();
      tile(null, -1, null, body.getPresentationName(), BODY)._lit = lit("HighlightedBodies", body.getObjectId(), null, null);
      if (!body.getString("CadObjectFaceManager").isEmpty())
        for (Face face : body.getFaceManager().getFaces())
          if (!face.isHidden())
            tile(key + ".Faces", face, bodyTags(key, "Faces"), FACE, "HighlightedFaces");
      if (!body.getString("CadObjectEdgeManager").isEmpty())
        body.getEdgeManager().getEdges().forEach(edge -> tile(key + ".Edges", edge, bodyTags(key, "Edges"), EDGE, "HighlightedEdges"));
      if (!body.getString("CadObjectVertexManager").isEmpty())
        body.getVertexManager().getVertices().forEach(vertex -> tile("CadVertices", vertex, new NeoProperty(), VERTEX, "HighlightedVertices"));
      newRow();
    }
    for (ReferenceGeometry geometry : model.getFeatureManager().getReferenceGeometries())
      if (shown(geometry)) {
        boolean lit = lit("HighlightedReferenceGeometries", geometry.getObjectKeyAsString(), null, null);
        tile(geometry.getObjectKeyAsString(), -1, new NeoProperty(), geometry.getPresentationName(), REFERENCE)._lit = lit;
        double[][] ends = new double[2][];
        Shape at = at(geometry, ends);
        if (at != null)
          add(geometry.getObjectKeyAsString(), at, ends[0] == null ? null : ends, -1, new NeoProperty(), null, REFERENCE_AT)._lit = lit;
      }
    for (Sketch sketch : model.getFeatureManager().getSketches())
      if (shown(sketch) && sketch.getSketchPlane() != null && sketch.getSketchPlane().getXAxis().size() == 3)
        draw(sketch);
    for (Sketch3D sketch : model.getFeatureManager().getSketches3D())
      if (shown(sketch))
        draw(sketch);
  }

  private void draw(Sketch sketch) {
    SketchPlane plane = sketch.getSketchPlane();
    String key = sketch.getObjectKeyAsString();
    SketchDrawingHandler handler = sketch.hasDrawableHandler();
    Vector<String> points = new Vector<>(), curves = new Vector<>();
    for (SketchPrimitive p : sketch.getSketchPrimitiveManager().getObjects()) {
      double[][] at = new double[3][];
      for (int i = 0; i < 3; i++) {
        PointSketchPrimitive end = p instanceof PointSketchPrimitive ? (PointSketchPrimitive) p : i == 0 ? ((WireSketchPrimitive) p).getStartPoint()
            : i == 1 ? ((WireSketchPrimitive) p).getEndPoint() : ((WireSketchPrimitive) p).getCenterPoint();
        at[i] = end == null ? null : plane.getWorldPoint(end.getPoint().toDoubleArray()).toDoubleArray();
      }
      ClientServerObject radius = p.getClientServerObject("Radius");
      Shape shape = at[2] != null && radius instanceof ScalarPhysicalQuantity ? ring(at[2], ((ScalarPhysicalQuantity) radius).getInternalValue())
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
    }
    if (handler != null) {
      handler.setSilently("PointPickList", points);
      handler.setSilently("CurvePickList", curves);
    }
  }

  private void draw(Sketch3D sketch) {
    String key = sketch.getObjectKeyAsString();
    for (SketchPrimitive3D p : sketch.getSketchPrimitiveManager3D().getObjects()) {
      double[] start = point3D(p.getClientServerObject("StartPoint")), end = point3D(p.getClientServerObject("EndPoint")), at = point3D(p);
      Item item = start != null && end != null
          ? add(key, segment(start, end), new double[][] {start, end}, p.getId(), tags("Sketch3D", key, "Prim3D", p.getObjectKeyAsString()), null, SKETCH)
          : at == null ? null : add(key + ".points", segment(at, at), new double[][] {at, at}, p.getId(), tags("Sketch3D", key), null, SKETCH);
      if (item != null)
        item._lit = lit("HighlightedSketchPrimitives3D", p.getId(), "HighlightedSketchesForPrimitives3D", key);
    }
  }

  /**
   * Reference geometry where it lies: a point a dot at its position, an axis a segment through its
   * origin along it (its ends put into ends), a coordinate system its X and Y axes from its origin,
   * a plane a square about its origin; null for what has no place yet.
   */
  private Shape at(ReferenceGeometry g, double[][] ends) {
    DoubleVector p = g.getDoubleVector("Position"), o = g.getDoubleVector("Origin"), d = g.getDoubleVector("Direction");
    if (p.size() == 3)
      return segment(p.toDoubleArray(), p.toDoubleArray());
    Path2D path = new Path2D.Double();
    if (g instanceof SketchPlane && ((SketchPlane) g).getXAxis().size() == 3 && ((SketchPlane) g).getOrigin().size() == 3) {
      for (int i = 0; i < 5; i++) {
        Point2D c = _ds.pixelOf(((SketchPlane) g).getWorldPoint(new double[] {i % 4 < 2 ? -REACH : REACH, (i + 1) % 4 < 2 ? -REACH : REACH}).toDoubleArray());
        if (i == 0)
          path.moveTo(c.getX(), c.getY());
        else
          path.lineTo(c.getX(), c.getY());
      }
      return path;
    }
    if (o.size() != 3)
      return null;
    if (d.size() == 3) {
      for (int i = 0; i < 2; i++)
        ends[i] = new Vector3(o.toDoubleArray()).add(new Vector3(d.toDoubleArray()).scale(i == 0 ? -REACH : REACH, null), null).toArray();
      return segment(ends[0], ends[1]);
    }
    DoubleVector x = g.getDoubleVector("DirectionX"), y = g.getDoubleVector("DirectionY");
    if (x.size() != 3 || y.size() != 3)
      return null;
    Point2D origin = _ds.pixelOf(o.toDoubleArray());
    Point2D px = _ds.pixelOf(new Vector3(o.toDoubleArray()).add(new Vector3(x.toDoubleArray()).scale(REACH, null), null).toArray());
    Point2D py = _ds.pixelOf(new Vector3(o.toDoubleArray()).add(new Vector3(y.toDoubleArray()).scale(REACH, null), null).toArray());
    path.moveTo(px.getX(), px.getY());
    path.lineTo(origin.getX(), origin.getY());
    path.lineTo(py.getX(), py.getY());
    return path;
  }

  /** The position a 3D point primitive holds (its coordinate), or null. */
  private static double[] point3D(ClientServerObject point) {
    ClientServerObject coordinate = point == null ? null : point.getClientServerObject("Point");
    return coordinate instanceof Coordinate && ((Coordinate) coordinate).getValue().size() == 3 ? ((Coordinate) coordinate).getValue().toDoubleArray() : null;
  }

  /** Hidden where the visibility state says so. */
  private static boolean shown(ClientServerObject feature) {
    return feature.getProperty("VisibilityState") == null || feature.getInt("VisibilityState") != 0;
  }

  private Shape segment(double[] a, double[] b) {
    return a == null || b == null ? null : new Line2D.Double(_ds.pixelOf(a), _ds.pixelOf(b));
  }

  private Shape ring(double[] center, double r) {
    Point2D c = _ds.pixelOf(center);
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

  private void tile(String node, LowerTopologicalEntity entity, NeoProperty tags, Color color, String highlightKey) {
    tile(node, entity.getParasolidId(), tags, entity.getPresentationName(), color)._lit = lit(highlightKey, entity.getCadId(), null, null);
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
