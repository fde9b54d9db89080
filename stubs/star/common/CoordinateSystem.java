// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;

/**
 * A coordinate system: it turns coordinates given in it into lab coordinates and back, and holds
 * the local systems defined in it.
 */
public abstract class CoordinateSystem extends NamedObject {
  private static final String LOCAL_MANAGER = "LocalCoordinateSystemManager";

  public CoordinateSystem(ClientServerObjectKey key) {
    super(key);
  }

  public LocalCoordinateSystemManager getLocalCoordinateSystemManager() {
    return RootObject.child(this, LOCAL_MANAGER, LocalCoordinateSystemManager.class);
  }

  /** The lab position of the given coordinates of this system. */
  public abstract Vector3 transformCoordinate(Vector3 coordinates);

  /** The coordinates in this system of the given lab position. */
  public abstract Vector3 transformLabCoordinate(Vector3 labPosition);

  /** The position, in this system's cartesian frame, of the given coordinates of this system. */
  public Vector3 getLocalCartesianCoordinate(Vector3 coordinates) {
    return new Vector3(coordinates);
  }

  /** The origin, in lab coordinates (SI). */
  public DoubleVector getOriginVector() {
    return new DoubleVector(transformCoordinate(new Vector3(0, 0, 0)).toArray());
  }
}
