// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.util.Collection;

import star.base.neo.DoubleVector;
import star.common.Vector3;

/** An axis-aligned box: lower and upper corner. */
public class Bounds3D {
  private final double[] _lower = new double[3];
  private final double[] _upper = new double[3];

  /** @param bounds {xmin, xmax, ymin, ymax, zmin, zmax} */
  public Bounds3D(double[] bounds) {
    for (int i = 0; i < 3; i++) {
      _lower[i] = bounds[2 * i];
      _upper[i] = bounds[2 * i + 1];
    }
  }

  /** The smallest box holding all the points. */
  public static Bounds3D computeBounds(Collection<Vector3> points) {
    Bounds3D b = null;
    for (Vector3 p : points)
      b = union(b, new DoubleVector(new double[] {p.x, p.y, p.z}));
    return b;
  }

  /** The smallest box holding the box (may be null) and the point. */
  public static Bounds3D union(Bounds3D bounds, DoubleVector point) {
    double[] b = new double[6];
    for (int i = 0; i < 3; i++) {
      double v = point.get(i);
      b[2 * i] = bounds == null ? v : Math.min(bounds._lower[i], v);
      b[2 * i + 1] = bounds == null ? v : Math.max(bounds._upper[i], v);
    }
    return new Bounds3D(b);
  }

  public double getLower(int axis) {
    return _lower[axis];
  }

  public double getUpper(int axis) {
    return _upper[axis];
  }

  /** The largest extent over the three axes. */
  public double findMaximumSize() {
    double max = 0;
    for (int i = 0; i < 3; i++)
      max = Math.max(max, _upper[i] - _lower[i]);
    return max;
  }
}
