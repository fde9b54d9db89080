// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

/** A tag objects can carry. */
public class Tag extends NamedObject {
  public Tag(ClientServerObjectKey key) {
    super(key);
  }

  public String getName() {
    return getPresentationName();
  }
}
