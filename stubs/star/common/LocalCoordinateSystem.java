// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;

/**
 * A coordinate system defined in another one: its origin (a coordinate in the other system) and
 * its frame, the unit vectors of basis0 (x), of basis1 made normal to it (y) and of their cross
 * product (z). A subclass says how its coordinates map onto that frame.
 */
public abstract class LocalCoordinateSystem extends CoordinateSystem {
  private static final String ORIGIN = "Origin";
  private static final String BASIS0 = "Basis0";
  private static final String BASIS1 = "Basis1";

  public LocalCoordinateSystem(ClientServerObjectKey key) {
    super(key);
  }

  /** The system this one is defined in (the owner of its manager). */
  private CoordinateSystem getParentCoordinateSystem() {
    ClientServerObject manager = getParent();
    ClientServerObject owner = manager == null ? null : manager.getParent();
    return owner instanceof CoordinateSystem ? (CoordinateSystem) owner : null;
  }

  public Coordinate getOrigin() {
    return RootObject.child(this, ORIGIN, Coordinate.class);
  }

  public DoubleVector getBasis0() {
    DoubleVector b = getDoubleVector(BASIS0);
    return b.isEmpty() ? new DoubleVector(1.0, 0.0, 0.0) : b;
  }

  public DoubleVector getBasis1() {
    DoubleVector b = getDoubleVector(BASIS1);
    return b.isEmpty() ? new DoubleVector(0.0, 1.0, 0.0) : b;
  }

  /** The unit vectors x, y, z of the frame. */
  private Vector3[] frame() {
    Vector3 x = new Vector3(getBasis0().toDoubleArray()).normalizeLocal();
    Vector3 b1 = new Vector3(getBasis1().toDoubleArray());
    Vector3 y = b1.sub(x.scale(x.dot(b1), null), null).normalizeLocal();
    return new Vector3[] {x, y, x.cross(y, null)};
  }

  private Vector3 originInParent() {
    return new Vector3(getOrigin().getSIVector().toDoubleArray());
  }

  /** The cartesian position in the frame of the given coordinates of this system. */
  protected abstract Vector3 toCartesian(Vector3 coordinates);

  /** The coordinates of this system of the given cartesian position in the frame. */
  protected abstract Vector3 fromCartesian(Vector3 position);

  @Override
  public Vector3 getLocalCartesianCoordinate(Vector3 coordinates) {
    return toCartesian(coordinates);
  }

  @Override
  public Vector3 transformCoordinate(Vector3 coordinates) {
    Vector3 c = toCartesian(coordinates);
    Vector3[] f = frame();
    Vector3 p = originInParent().add(f[0].scale(c.x, null), null).addLocal(f[1].scale(c.y, null))
        .addLocal(f[2].scale(c.z, null));
    CoordinateSystem parent = getParentCoordinateSystem();
    return parent == null ? p : parent.transformCoordinate(p);
  }

  @Override
  public Vector3 transformLabCoordinate(Vector3 labPosition) {
    CoordinateSystem parent = getParentCoordinateSystem();
    Vector3 p = (parent == null ? new Vector3(labPosition) : parent.transformLabCoordinate(labPosition))
        .sub(originInParent(), null);
    Vector3[] f = frame();
    return fromCartesian(new Vector3(p.dot(f[0]), p.dot(f[1]), p.dot(f[2])));
  }
}
