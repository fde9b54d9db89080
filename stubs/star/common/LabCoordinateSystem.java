// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/** The laboratory coordinate system: coordinates in it are lab coordinates. */
@StarBean(display = "Laboratory", hint = "Laboratory Coordinate System")
public class LabCoordinateSystem extends CoordinateSystem {
  public LabCoordinateSystem(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public Vector3 transformCoordinate(Vector3 coordinates) {
    return new Vector3(coordinates);
  }

  @Override
  public Vector3 transformLabCoordinate(Vector3 labPosition) {
    return new Vector3(labPosition);
  }
}
