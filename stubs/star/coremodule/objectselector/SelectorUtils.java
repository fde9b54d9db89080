// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.objectselector;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.common.RootObject;

public class SelectorUtils {
  /** The client object an item of a selector stands for (the item itself if it is one). */
  public static ClientServerObject createObject(RootObject root, CsoKeyProvider item) {
    if (item instanceof ClientServerObject)
      return (ClientServerObject) item;
    return item.getKey() == null ? null : item.getKey().getObject();
  }
}
