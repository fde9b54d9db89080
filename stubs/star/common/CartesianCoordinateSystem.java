// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/** A local system whose coordinates are x, y, z along its frame. */
@StarBean(display = "Cartesian", hint = "Cartesian Coordinate System")
public class CartesianCoordinateSystem extends LocalCoordinateSystem {
  public CartesianCoordinateSystem(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  protected Vector3 toCartesian(Vector3 coordinates) {
    return new Vector3(coordinates);
  }

  @Override
  protected Vector3 fromCartesian(Vector3 position) {
    return new Vector3(position);
  }
}
