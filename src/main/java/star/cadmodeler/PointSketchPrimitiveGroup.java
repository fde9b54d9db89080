package star.cadmodeler;

import java.util.Iterator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/**
 * The PointSketchPrimitiveGroup class.
 */
public class PointSketchPrimitiveGroup 
    extends ClientServerObjectManager<PointSketchPrimitive> {

  /**
   * The constructor.
   * @param key the key
   */
  public PointSketchPrimitiveGroup(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Returns the points.
   * @return the points
   */
  public Vector<PointSketchPrimitive> getPoints() {
    // Returns a new Vector on each call. Adding to it or removing from it does not change the
    // group.
    Vector<PointSketchPrimitive> primitives = 
      new Vector<PointSketchPrimitive>();
    for (Iterator<PointSketchPrimitive> psp = getObjects().
        iterator(); psp.hasNext();) {
      primitives.add(psp.next());
    }
    return primitives;
  }

  /**
   * Returns the managed type for the Point Sketch Primitive Group,
   * to aid casting objects.
   * @return the managed child class for the Point Sketch Primitive Group
   */
  public Class<? extends ClientServerObject> getManagedType() {
    // Fixed type, regardless of the concrete point subclasses held in the group.
    return PointSketchPrimitive.class;
  }
}
