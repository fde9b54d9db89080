// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

/** A geometry part made of other parts. */
public class CompositePart extends NamedObject {
  public CompositePart(ClientServerObjectKey key) {
    super(key);
  }
}
