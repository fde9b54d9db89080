/*
 * Manages the collection of 3D sketch points of any PointSketchPrimitive3DBase subtype. getPoints
 * copies the managed objects into a new Vector, so adding to or removing from the result leaves
 * the manager unchanged.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

public class PointSketchPrimitive3DGroup extends ClientServerObjectManager<PointSketchPrimitive3DBase> {

  public PointSketchPrimitive3DGroup(ClientServerObjectKey key) {
    super(key);
  }

  public Vector<PointSketchPrimitive3DBase> getPoints() {
    Vector<PointSketchPrimitive3DBase> primitives = new Vector<PointSketchPrimitive3DBase>();

    for (PointSketchPrimitive3DBase psp : getObjects()) {
      primitives.add(psp);
    }
    return primitives;
  }

  public Class<? extends ClientServerObject> getManagedType() {
    return PointSketchPrimitive3DBase.class;
  }
}
