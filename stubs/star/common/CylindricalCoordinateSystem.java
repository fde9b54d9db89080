// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/** A local system whose coordinates are r, theta (radians, from x towards y) and z. */
@StarBean(display = "Cylindrical", hint = "Cylindrical Coordinate System")
public class CylindricalCoordinateSystem extends LocalCoordinateSystem {
  public CylindricalCoordinateSystem(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  protected Vector3 toCartesian(Vector3 c) {
    return new Vector3(c.x * Math.cos(c.y), c.x * Math.sin(c.y), c.z);
  }

  @Override
  protected Vector3 fromCartesian(Vector3 p) {
    return new Vector3(Math.hypot(p.x, p.y), Math.atan2(p.y, p.x), p.z);
  }
}
