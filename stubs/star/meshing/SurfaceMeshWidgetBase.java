// Stand-in for the host program's class: it is not part of this module.
package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/** A surface mesh repair widget of a simulation (one open at a time). */
public class SurfaceMeshWidgetBase extends ClientServerObject {

  public SurfaceMeshWidgetBase(ClientServerObjectKey key) {
    super(key);
  }
}
