// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

/** A named palette of colours (a scene setting). */
public class ColorPalette extends NamedObject {

  public ColorPalette(ClientServerObjectKey key) {
    super(key);
  }
}
