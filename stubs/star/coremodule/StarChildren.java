// Stand-in for the host program's class: it is not part of this module.
package star.coremodule;

import java.beans.IntrospectionException;
import java.util.Collection;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

/** The children of a StarBeanNode: one node per object its getChildrenKeys lists. */
public class StarChildren extends Children.Keys<Object> {
  private StarBeanNode _parent = null;

  void setParent(StarBeanNode parent) {
    _parent = parent;
  }

  @Override
  protected void addNotify() {
    update();
  }

  void update() {
    Collection<Object> keys = _parent.getChildrenKeys();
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

  /** The child node showing the object, or null. */
  public StarBeanNode getNode(Object key) {
    for (Node n : getNodes(true))
      if (n instanceof StarBeanNode && ((StarBeanNode) n).getBean() == key)
        return (StarBeanNode) n;
    return null;
  }
}
