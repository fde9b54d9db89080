// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import star.base.neo.NeoSubject;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.vis.HighlightHandler;
import star.vis.Scene;

/**
 * The 3D-CAD view of one simulation: the model's tree (NetBeans explorer over the editor node),
 * the scene area (the scene's own view: its toolbars and an empty area, nothing is rendered) and
 * a button panel (update, close). The scene's highlight handlers show the nodes selected in the
 * tree. Its lookup holds the selected nodes, their objects, the scene
 * and the simulation process, so actions read them while the view is active.
 */
public class SolidModelerView extends TopComponent implements ExplorerManager.Provider {
  private static final Map<SimulationProcessObject, SolidModelerView> OPEN = new HashMap<>();

  private final ExplorerManager _manager = new ExplorerManager();
  private final InstanceContent _content = new InstanceContent();
  private final Tree _tree = new Tree();
  private final JPanel _sceneArea = new JPanel(new BorderLayout());
  private final JPanel _buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private final NeoSubject _updateObservable;
  private final NeoSubject _closedObservable;
  private Scene _scene = null;
  private SimulationProcessObject _spo = null;

  SolidModelerView(StarBeanNode root, NeoSubject updateObservable, NeoSubject closedObservable) {
    _updateObservable = updateObservable;
    _closedObservable = closedObservable;
    setName("3D-CAD");
    setDisplayName(root.getDisplayName());
    _manager.setRootContext(root);
    getActionMap().put("delete", ExplorerUtils.actionDelete(_manager, false));
    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
    associateLookup(new ProxyLookup(ExplorerUtils.createLookup(_manager, getActionMap()), new AbstractLookup(_content)));
    // what is selected in the tree, the scene's highlight handlers show (each handles its kind of node)
    _manager.addPropertyChangeListener(e -> {
      if (ExplorerManager.PROP_SELECTED_NODES.equals(e.getPropertyName()) && _scene != null)
        for (HighlightHandler handler : _scene.getHighlightHandlers())
          handler.handleHighlight(_manager.getSelectedNodes());
    });

    JButton update = new JButton("Update");
    update.addActionListener(e -> _updateObservable.notifyObservers(this));
    JButton close = new JButton("Close 3D-CAD");
    close.addActionListener(e -> close());
    _buttonPanel.add(update);
    _buttonPanel.add(close);

    JPanel left = new JPanel(new BorderLayout());
    left.setPreferredSize(new Dimension(300, 400)); // the rest of the view's width is the scene's
    left.add(_tree, BorderLayout.CENTER);
    left.add(_buttonPanel, BorderLayout.SOUTH);
    setLayout(new BorderLayout());
    add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, _sceneArea), BorderLayout.CENTER);
  }

  @Override
  public int getPersistenceType() {
    return PERSISTENCE_NEVER;
  }

  /** The open 3D-CAD view of the simulation, or null. */
  public static SolidModelerView getInstance(SimulationProcessObject spo) {
    synchronized (OPEN) {
      return OPEN.get(spo);
    }
  }

  @Override
  public ExplorerManager getExplorerManager() {
    return _manager;
  }

  public StarBeanNode getRoot() {
    return (StarBeanNode) _manager.getRootContext();
  }

  public void setScene(Scene scene) {
    if (_scene != null)
      _content.remove(_scene);
    _scene = scene;
    _sceneArea.removeAll();
    if (scene != null) {
      _content.add(scene);
      _sceneArea.add(scene.hasSceneViewComponent(), BorderLayout.CENTER);
    }
    _sceneArea.revalidate();
    _sceneArea.repaint();
  }

  public Scene getScene() {
    return _scene;
  }

  public Node[] getSelectedNodes() {
    return _manager.getSelectedNodes();
  }

  public void selectNodes(StarBeanNode[] nodes) {
    setSelected(Arrays.asList(nodes));
  }

  public void addToSelectedNodes(Node[] nodes) {
    List<Node> all = new ArrayList<>(Arrays.asList(getSelectedNodes()));
    for (Node n : nodes)
      if (!all.contains(n))
        all.add(n);
    setSelected(all);
  }

  public void deselectAnyNode(Node node) {
    List<Node> all = new ArrayList<>(Arrays.asList(getSelectedNodes()));
    all.remove(node);
    setSelected(all);
  }

  public void deselectAll() {
    setSelected(new ArrayList<>());
  }

  /** Selects the nodes (those not in this tree are left out). */
  private void setSelected(List<? extends Node> nodes) {
    List<Node> inTree = new ArrayList<>();
    for (Node n : nodes)
      if (n != null && isInTree(n))
        inTree.add(n);
    try {
      _manager.setSelectedNodes(inTree.toArray(new Node[0]));
    }
    catch (PropertyVetoException e) {
      // the explorer refused the selection: it stays as it was
    }
  }

  private boolean isInTree(Node n) {
    for (Node p = n; p != null; p = p.getParentNode())
      if (p == _manager.getRootContext())
        return true;
    return false;
  }

  public void expandNode(Node node) {
    _tree.expandNode(node);
  }

  public void expandNodes(Node[] nodes) {
    for (Node n : nodes)
      expandNode(n);
  }

  public void collapseNodes(Node[] nodes) {
    for (Node n : nodes)
      _tree.collapseNode(n);
  }

  public void selectAndExpandNode(Node node) {
    setSelected(Arrays.asList(node));
    expandNode(node);
    scrollToLastSelectedNode();
  }

  /** Opens the tree down to the last selected node and scrolls it into sight. */
  public void scrollToLastSelectedNode() {
    Node[] selected = getSelectedNodes();
    if (selected.length > 0)
      _tree.scrollTo(selected[selected.length - 1]);
  }

  public void enableButtonPanel(boolean enabled) {
    for (java.awt.Component c : _buttonPanel.getComponents())
      c.setEnabled(enabled);
  }

  /** Shows the view for the simulation of its tree and makes it the active window. */
  void openView() {
    RootProcessObject rpo = getRoot().getRootProcessObject();
    if (_spo == null && rpo instanceof SimulationProcessObject) {
      _spo = (SimulationProcessObject) rpo;
      _content.add(_spo);
    }
    if (_spo != null)
      synchronized (OPEN) {
        OPEN.put(_spo, this);
      }
    boolean opened = isOpened();
    open();
    Window window = SwingUtilities.getWindowAncestor(this);
    if (!opened && window != null) // the host's main window holds the view: here it takes the screen's room
      window.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
    requestActive();
  }

  @Override
  protected void componentActivated() {
    ExplorerUtils.activateActions(_manager, true);
  }

  @Override
  protected void componentDeactivated() {
    ExplorerUtils.activateActions(_manager, false);
  }

  @Override
  protected void componentClosed() {
    synchronized (OPEN) {
      OPEN.values().remove(this);
    }
    _closedObservable.notifyObservers(this);
  }

  /** The tree: a NetBeans BeanTreeView that can scroll to a node. */
  private static class Tree extends BeanTreeView {
    void scrollTo(Node node) {
      if (node.getParentNode() != null)
        expandNode(node.getParentNode());
      List<TreeNode> path = new ArrayList<>();
      for (TreeNode t = Visualizer.findVisualizer(node); t != null; t = t.getParent())
        path.add(0, t);
      tree.scrollPathToVisible(new TreePath(path.toArray()));
    }
  }
}
