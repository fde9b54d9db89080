// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

/** The tags of a simulation. */
@StarBean(display = "Tags", hint = "Tag Manager")
public class TagManager extends ClientServerObjectManager<Tag> {
  public TagManager(ClientServerObjectKey key) {
    super(key);
  }
}
