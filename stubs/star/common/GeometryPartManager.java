// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;
import star.meshing.CadPart;

/** The geometry parts of a simulation (shown below its geometry folder, after the 3D-CAD models). */
@StarBean(display = "Parts", hint = "The geometry parts")
public class GeometryPartManager extends ClientServerObjectManager<CadPart> implements GeometryManager {
  public GeometryPartManager(ClientServerObjectKey key) {
    super(key);
  }

  /** Shown below the geometry folder, not beside it. */
  @Override
  public boolean geometryVisible() {
    return true;
  }

  @Override
  public boolean childVisible() {
    return false;
  }

  @Override
  public int childOrder() {
    return 1;
  }
}
