// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.HashMap;
import java.util.Map;

import star.common.RootObject;
import star.common.Simulation;

/** The top nodes of the root objects, one each, made when first asked for. */
public class RootProcessNodeManager {
  private static final RootProcessNodeManager SINGLETON = new RootProcessNodeManager();
  private final Map<RootObject, RootProcessNode> _nodes = new HashMap<>();

  public static RootProcessNodeManager getSingleton() {
    return SINGLETON;
  }

  /** The node of the root object; null for no root object. */
  public synchronized RootProcessNode getRootProcessNode(RootObject rootObject) {
    if (rootObject == null) {
      return null;
    }
    RootProcessNode node = _nodes.get(rootObject);
    if (node == null) {
      try {
        node = rootObject instanceof Simulation ? new SimulationProcessNode((Simulation) rootObject)
            : new RootProcessNode(rootObject);
      } catch (IntrospectionException e) {
        throw new IllegalStateException(e);
      }
      _nodes.put(rootObject, node);
    }
    return node;
  }
}
