// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.util.LinkedHashMap;
import java.util.Map;

/** Which scene each pane of a layout view shows. */
public class LayoutAssociationManager {
  private final Map<LayoutPane, Scene> _associations = new LinkedHashMap<>();

  public synchronized void createAssociation(LayoutPane pane, Scene scene) {
    _associations.put(pane, scene);
  }

  public synchronized void deleteAssociationFor(LayoutPane pane) {
    _associations.remove(pane);
  }

  /** The scene the pane shows, or null. */
  public synchronized Scene getScene(LayoutPane pane) {
    return _associations.get(pane);
  }
}
