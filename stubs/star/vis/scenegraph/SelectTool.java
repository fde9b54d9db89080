// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.common.Vector3;

/**
 * Picks what is drawn under a screen point. Nothing is drawn, so every pick misses: a single pick
 * gives null, a pick of several gives an empty collection.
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
    return null;
  }

  public Collection<PickResult> pickCells(int x, int y, double tolerance, String patchArray, Collection<String> pickList) {
    return new Vector<>();
  }

  public PickResult pickEdge(int x, int y, double tolerance, String patchArray, Collection<String> pickList) {
    return null;
  }

  public PickResult pickGrid(int x, int y, double tolerance, String gridName) {
    return null;
  }

  public PickResult pickNode(int x, int y, Collection<String> pickList) {
    return null;
  }

  public PickResult pickNode2D(int x, int y, Collection<String> pickList) {
    return null;
  }

  public PickResult pickPatch(int x, int y, double tolerance, String patchArray, Collection<String> pickList) {
    return null;
  }

  public Collection<PickResult> pickZone(DoubleVector zone, boolean visibleOnly, String patchArray, Collection<String> pickList) {
    return new Vector<>();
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
