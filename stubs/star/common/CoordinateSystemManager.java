// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/** The coordinate systems of a simulation: the lab system, with the local systems below it. */
@StarBean(display = "Coordinate Systems", hint = "Coordinate System Manager")
public class CoordinateSystemManager extends ClientServerObject {
  private static final String LAB = "Laboratory";

  public CoordinateSystemManager(ClientServerObjectKey key) {
    super(key);
  }

  public LabCoordinateSystem getLabCoordinateSystem() {
    return RootObject.child(this, LAB, LabCoordinateSystem.class);
  }
}
