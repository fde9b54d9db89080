// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/** A local system whose coordinates are r, theta (from z) and phi (from x towards y), in radians. */
@StarBean(display = "Spherical", hint = "Spherical Coordinate System")
public class SphericalCoordinateSystem extends LocalCoordinateSystem {
  public SphericalCoordinateSystem(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  protected Vector3 toCartesian(Vector3 c) {
    return new Vector3(c.x * Math.sin(c.y) * Math.cos(c.z), c.x * Math.sin(c.y) * Math.sin(c.z), c.x * Math.cos(c.y));
  }

  @Override
  protected Vector3 fromCartesian(Vector3 p) {
    double r = p.length();
    return new Vector3(r, r == 0.0 ? 0.0 : Math.acos(p.z / r), Math.atan2(p.y, p.x));
  }
}
