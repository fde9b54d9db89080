// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The open scenes of the session. */
public class VisRegistry {
  private static final VisRegistry DEFAULT = new VisRegistry();
  private final List<Scene> _openScenes = new ArrayList<>();

  public static VisRegistry getDefault() {
    return DEFAULT;
  }

  public synchronized Collection<Scene> getAllOpenScenes() {
    return new ArrayList<>(_openScenes);
  }

  synchronized void opened(Scene scene) {
    if (!_openScenes.contains(scene))
      _openScenes.add(scene);
  }

  synchronized void closed(Scene scene) {
    _openScenes.remove(scene);
  }
}
