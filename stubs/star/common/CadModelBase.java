// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

/** A 3D-CAD model of a simulation. */
public class CadModelBase extends NamedObject {
  public CadModelBase(ClientServerObjectKey key) {
    super(key);
  }
}
