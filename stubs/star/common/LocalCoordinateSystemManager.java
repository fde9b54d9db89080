// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/** The local coordinate systems defined in one coordinate system. */
public class LocalCoordinateSystemManager extends ClientServerObjectManager<CoordinateSystem> {
  public LocalCoordinateSystemManager(ClientServerObjectKey key) {
    super(key);
  }

  /** These systems and, after each, the systems defined in it, all the way down. */
  public Collection<CoordinateSystem> getObjectsTree() {
    List<CoordinateSystem> tree = new ArrayList<>();
    for (CoordinateSystem cs : getObjects()) {
      tree.add(cs);
      tree.addAll(cs.getLocalCoordinateSystemManager().getObjectsTree());
    }
    return tree;
  }
}
