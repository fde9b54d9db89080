// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import org.openide.nodes.Node;

/**
 * Shows in a scene what is selected in the simulation tree. A scene holds one of each handler
 * class registered with its SceneManager. Nothing is drawn, so the base class highlights nothing.
 */
public class HighlightHandler {
  private Scene _scene;

  public HighlightHandler() {
  }

  public HighlightHandler(Scene scene) {
    _scene = scene;
  }

  public Scene getScene() {
    return _scene;
  }

  /** @return true when the selection was handled */
  public boolean handleHighlight(Node[] selectedNodes) {
    return false;
  }

  public void updateHighlights() {
  }

  public void updateFocusHighlight(boolean update) {
  }

  public void clearHighlights() {
  }

  /** Called when the scene lets the handler go. */
  public void finish() {
  }
}
