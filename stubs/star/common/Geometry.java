// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/** The geometry folder of a simulation: it shows the geometry managers. */
@StarBean(display = "Geometry", hint = "The geometry of the simulation")
public class Geometry extends ClientServerObject {
  public Geometry(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public Collection<Object> getChildren() {
    List<GeometryManager> managers = new ArrayList<>();
    RootObject root = RootObject.getInstance(this);
    if (root != null) {
      for (Object manager : root.getManagers()) {
        if (manager instanceof GeometryManager && ((GeometryManager) manager).geometryVisible()) {
          managers.add((GeometryManager) manager);
        }
      }
    }
    managers.sort(Comparator.comparingInt(GeometryManager::childOrder));
    return new ArrayList<>(managers);
  }
}
