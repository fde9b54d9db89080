// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;

import javax.swing.JPanel;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.Node;

import star.coremodule.StarBeanNode;

/** The tree of a root object's nodes (the simulation tree), shown with the NetBeans explorer. */
public class RootObjectView extends JPanel implements ExplorerManager.Provider {
  private final ExplorerManager _manager = new ExplorerManager();
  private final RootProcessNode _root;

  public RootObjectView(RootProcessNode root) {
    super(new BorderLayout());
    _root = root;
    _manager.setRootContext(root);
    add(new BeanTreeView(), BorderLayout.CENTER);
  }

  @Override
  public ExplorerManager getExplorerManager() {
    return _manager;
  }

  /** The node of the object in the tree, or null. */
  public Node lookupNode(Object object) {
    return StarBeanNode.getNode(_root, object);
  }

  public Node[] getSelectedNodes() {
    return _manager.getSelectedNodes();
  }

  public void deselectAll() {
    try {
      _manager.setSelectedNodes(new Node[0]);
    } catch (PropertyVetoException e) {
      // a vetoed change leaves the selection
    }
  }
}
