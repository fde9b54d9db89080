// Stand-in for the host program's class: it is not part of this module.
package star.coremodule;

import java.beans.IntrospectionException;
import java.util.Collection;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

/**
 * The children of a StarBeanNode: one node per object its getChildrenKeys lists. It hands the node
 * the NetBeans children that show them and answers for them by position (none outside the list)
 * and by object.
 */
public class StarChildren {
  private StarBeanNode _parent = null;
  private final Keys _keys = new Keys();

  void setParent(StarBeanNode parent) {
    _parent = parent;
  }

  /** The NetBeans children the node shows. */
  Children getChildren() {
    return _keys;
  }

  void update() {
    Collection<Object> keys = _parent.getChildrenKeys();
    _keys.show(keys);
  }

  public Node[] getNodes() {
    return _keys.getNodes();
  }

  public Node[] getNodes(boolean optimalResult) {
    return _keys.getNodes(optimalResult);
  }

  /** The child node at the position, or null where there is none (e.g. before the first). */
  public Node getNodeAt(int index) {
    Node[] nodes = getNodes();
    return index >= 0 && index < nodes.length ? nodes[index] : null;
  }

  /** The child node showing the object, or null. */
  public StarBeanNode getNode(Object key) {
    for (Node n : getNodes(true))
      if (n instanceof StarBeanNode && ((StarBeanNode) n).getBean() == key)
        return (StarBeanNode) n;
    return null;
  }

  private class Keys extends Children.Keys<Object> {
    @Override
    protected void addNotify() {
      update();
    }

    void show(Collection<Object> keys) {
      setKeys(keys == null ? java.util.Collections.emptyList() : keys);
    }

    @Override
    protected Node[] createNodes(Object key) {
      try {
        return new Node[] { StarBeanNodeInstantiator.createNode(key) };
      }
      catch (IntrospectionException e) {
        Exceptions.printStackTrace(e);
        return new Node[0];
      }
    }

    /** Nodes taken away come to their end. */
    @Override
    protected void destroyNodes(Node[] nodes) {
      for (Node n : nodes)
        if (n instanceof StarBeanNode)
          ((StarBeanNode) n).finish();
    }
  }
}
