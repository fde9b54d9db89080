// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.util.ArrayList;
import java.util.List;

/** The node highlight item handlers of a SceneManager. */
public class HighlightManager {
  private final List<NodeHighlightItemHandler> _handlers = new ArrayList<>();

  public void registerNodeHighlightItemHandler(NodeHighlightItemHandler handler) {
    _handlers.add(handler);
  }

  public List<NodeHighlightItemHandler> getNodeHighlightItemHandlers() {
    return new ArrayList<>(_handlers);
  }
}
