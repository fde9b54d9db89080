// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import org.openide.nodes.Node;

public class NodeHighlightUtils {

  /** Whether a scene displayer shows the node's object; no displayers exist here. */
  public static boolean hasDisplayerForNode(Node node) {
    return false;
  }
}
