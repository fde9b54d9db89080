// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/** The tags an object carries. */
public class TagGroup extends ClientServerObjectManager<Tag> {
  public TagGroup(ClientServerObjectKey key) {
    super(key);
  }

  /** Carries exactly these tags (the tags stay in their manager). */
  public void setTags(Collection<Tag> tags) {
    releaseObjects();
    for (Tag t : tags)
      addObject(t);
  }
}
