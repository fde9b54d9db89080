// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph;

import java.awt.Component;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.cadmodeler.CadModel;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.Vector3;

/**
 * Picks what the scene shows (Drawing) under a pixel of the scene area: of the items named in the
 * pick list, the one nearest the pixel within the tolerance (that fraction of the scene area's
 * diagonal, at least 4 pixels; a tile is hit inside it). A single pick gives null on a miss, a
 * pick of several the hits (an empty collection on a miss). The result holds the item's node name,
 * patch and tags, and the world point picked, as DrawableScene projects the pixel.
 */
public class SelectTool {
  private final DrawableScene _drawableScene;

  public SelectTool(DrawableScene drawableScene) {
    _drawableScene = drawableScene;
  }

  /** The object a scene node is named after (node names are object keys), or null. */
  public ClientServerObject getClientServerObjectFromNodeName(String nodeName) {
    ObjectRegistry registry = _drawableScene.getScene().getObjectRegistry();
    return registry.getObject(registry.generateObjectKey(nodeName));
  }

  public PickResult pickCell(int x, int y, double tolerance, Collection<String> pickList) {
    Collection<PickResult> hits = pick(x, y, tolerance, pickList, false);
    return hits.isEmpty() ? null : hits.iterator().next();
  }

  public Collection<PickResult> pickCells(int x, int y, double tolerance, String patchArray, Collection<String> pickList) {
    return pick(x, y, tolerance, pickList, true);
  }

  public PickResult pickEdge(int x, int y, double tolerance, String patchArray, Collection<String> pickList) {
    return pickCell(x, y, tolerance, pickList);
  }

  /**
   * The grid of the sketch being edited (on its plane, its step the model's grid spacing divided
   * into its fine divisions, where a spacing is set): the grid point nearest where the pixel's
   * view ray meets the plane; null where it meets none (the plane seen edge on). Each point of the
   * plane is near a grid point: the tolerance is not needed.
   */
  public PickResult pickGrid(int x, int y, double tolerance, String gridName) {
    CadModelInteractor interactor = CadModelInteractor.get(_drawableScene.getScene());
    CadModel model = interactor == null ? null : interactor.getModel();
    Sketch sketch = model == null ? null : model.getFeatureManager().getSketches().stream().filter(Sketch::isEditing).findFirst().orElse(null);
    if (sketch == null || !(model.getGridSpacing().getInternalValue() > 0))
      return null;
    double step = model.getGridSpacing().getInternalValue() / Math.max(1, model.getNumberOfFineGridDivisions().getInternalValue());
    int h = _drawableScene.getRenderCanvas().getHeight();
    Vector3 near = _drawableScene.projectScreenPixelToWorldPt(new Vector3(x, h - y, 0));
    Vector3 far = _drawableScene.projectScreenPixelToWorldPt(new Vector3(x, h - y, 1));
    double[] uv = sketch.getSketchPlane().getUVComponents(sketch.getSketchPlane().getPointOnSketchPlane(near.toArray(),
        far.sub(near, null).toArray()).toDoubleArray()).toDoubleArray();
    if (!Double.isFinite(uv[0]) || !Double.isFinite(uv[1]))
      return null;
    NeoProperty data = new NeoProperty();
    data.put("NodeName", gridName);
    data.put("PickPosition", sketch.getSketchPlane().getWorldPoint(new double[] {Math.round(uv[0] / step) * step, Math.round(uv[1] / step) * step}));
    return new PickResult(data, null);
  }

  public PickResult pickNode(int x, int y, Collection<String> pickList) {
    return pickCell(x, y, 0, pickList);
  }

  public PickResult pickNode2D(int x, int y, Collection<String> pickList) {
    return pickCell(x, y, 0, pickList);
  }

  public PickResult pickPatch(int x, int y, double tolerance, String patchArray, Collection<String> pickList) {
    return pickCell(x, y, tolerance, pickList);
  }

  /** The items drawn wholly inside the zone (its corners: x, y pixel pairs of the scene area). */
  public Collection<PickResult> pickZone(DoubleVector zone, boolean visibleOnly, String patchArray, Collection<String> pickList) {
    Path2D corners = new Path2D.Double();
    for (int i = 0; i + 1 < zone.size(); i += 2)
      if (i == 0)
        corners.moveTo(zone.get(i), zone.get(i + 1));
      else
        corners.lineTo(zone.get(i), zone.get(i + 1));
    Vector<PickResult> hits = new Vector<>();
    for (Drawing.Item item : Drawing.named(Drawing.of(_drawableScene), pickList))
      if (corners.getBounds2D().contains(item.getShape().getBounds2D()))
        hits.add(result(item, item.getShape().getBounds2D().getCenterX(), item.getShape().getBounds2D().getCenterY()));
    return hits;
  }

  /** The hits within the tolerance, nearest first (all of them, or the nearest one). */
  private Collection<PickResult> pick(int x, int y, double tolerance, Collection<String> pickList, boolean all) {
    Component canvas = _drawableScene.getRenderCanvas();
    double within = tolerance <= 0 ? 0 : Math.max(4, tolerance * Math.hypot(canvas.getWidth(), canvas.getHeight()));
    List<Drawing.Item> hits = new ArrayList<>();
    for (Drawing.Item item : Drawing.named(Drawing.of(_drawableScene), pickList))
      if (item.distance(x, y) <= within)
        hits.add(item);
    hits.sort(Comparator.comparingDouble(item -> item.distance(x, y)));
    Vector<PickResult> results = new Vector<>();
    for (Drawing.Item item : all ? hits : hits.subList(0, Math.min(1, hits.size())))
      results.add(result(item, x, y));
    return results;
  }

  private PickResult result(Drawing.Item item, double x, double y) {
    NeoProperty data = new NeoProperty();
    data.merge(item._data);
    DoubleVector at = item.position(x, y, _drawableScene);
    data.put("PickPosition", at);
    data.put("FarPickPosition", new DoubleVector(at.get(0), at.get(1), at.get(2) - 1));
    data.put("TMax", 1.0);
    return new PickResult(data, item._node == null ? null : getClientServerObjectFromNodeName(item._node));
  }

  /**
   * One hit of a pick. It reads its data: NodeName, Patch, Patches, PickPosition,
   * FarPickPosition, TMax, Visible, Tags; the object is the one the node is named after.
   */
  public static class PickResult {
    private final NeoProperty _data;
    private final ClientServerObject _object;

    public PickResult(NeoProperty data, ClientServerObject object) {
      _data = data;
      _object = object;
    }

    /** The picked node's name, or null when no node was hit. */
    public String getPickedNode() {
      return _data.containsKey("NodeName") ? _data.getString("NodeName") : null;
    }

    public String getNodeName() {
      return _data.getString("NodeName");
    }

    public ClientServerObject getClientServerObject() {
      return _object;
    }

    public int getPatch() {
      return _data.getInt("Patch");
    }

    public IntVector getPatches() {
      return _data.getIntVector("Patches");
    }

    public DoubleVector getPickPosition() {
      return _data.getDoubleVector("PickPosition");
    }

    public Vector3 getPickPositionAsVector3() {
      DoubleVector p = getPickPosition();
      return p.size() < 3 ? new Vector3() : new Vector3(p.get(0), p.get(1), p.get(2));
    }

    public DoubleVector getFarPickPosition() {
      return _data.getDoubleVector("FarPickPosition");
    }

    public double getTMax() {
      return _data.getDouble("TMax");
    }

    public boolean isVisible() {
      return _data.getBoolean("Visible");
    }

    public NeoProperty getTags() {
      return _data.getNeoProperty("Tags");
    }
  }
}
