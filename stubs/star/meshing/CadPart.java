// Stand-in for the host program's class: it is not part of this module.
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

/** A geometry part made from CAD. */
public class CadPart extends NamedObject {

  public CadPart(ClientServerObjectKey key) {
    super(key);
  }
}
