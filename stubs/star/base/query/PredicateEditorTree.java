// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree of a query's predicates, each node edited in place by the predicate editor, with a
 * context menu to add, group, delete, copy and paste predicates and to undo.
 */
public abstract class PredicateEditorTree<T extends Predicate, O extends CompoundOperatorBase> extends JTree {
  private final PredicateTreeModel<T, O> _model;
  private final PredicateCellEditor _cellEditor;
  private final ContextMenu _contextMenu;
  private JScrollPane _scrollPane = null;
  private TreePath _rolloverPath = null;

  /** The menu of the tree's editing commands, acting on the selected node. */
  public class ContextMenu extends JPopupMenu {
    public ContextMenu() {
      item("Add", () -> {
        PredicateTreeNode<T> added = _model.addPlaceholder(getSelectedNode());
        TreePath path = new TreePath(added.getPath());
        setSelectionPath(path);
        startEditingAtPath(path);
      });
      item("Group", () -> _model.group(getSelectedNode()));
      item("Switch Operator", () -> _model.toggleOperator(getSelectedNode()));
      item("Delete", () -> _model.remove(getSelectedNode()));
      addSeparator();
      item("Copy", () -> _model.copy(Collections.singletonList(getSelectedNode())));
      item("Paste", () -> _model.paste(getSelectedNode()));
      item("Undo", () -> _model.undoChanges());
    }

    private void item(String name, Runnable command) {
      JMenuItem item = new JMenuItem(name);
      item.addActionListener(e -> {
        if (getSelectedNode() != null || name.equals("Undo")) {
          stopEditing();
          command.run();
        }
      });
      add(item);
    }
  }

  public PredicateEditorTree(PredicateTreeModel<T, O> model, PredicateCellEditor cellEditor) {
    super(model);
    _model = model;
    _cellEditor = cellEditor;
    _contextMenu = new ContextMenu();
    setEditable(true);
    setCellEditor(cellEditor);
    setInvokesStopCellEditing(true);
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    cellEditor.getPredicateEditor().addChangeListener(e -> {
      predicateEditorUpdated();
      fitEditor();
    });
    model.addPredicateTreeListener(this::onPredicateTreeChanged);
    setComponentPopupMenu(_contextMenu);
    setSelectionRow(0);
  }

  protected abstract Class<? extends PredicateTreeNode<T>> getNodeType();

  public ContextMenu getContextMenu() {
    return _contextMenu;
  }

  public JScrollPane getScrollPane() {
    if (_scrollPane == null) {
      _scrollPane = new JScrollPane(this);
    }
    return _scrollPane;
  }

  /** The node being edited, else the selected one. */
  @SuppressWarnings("unchecked")
  public PredicateTreeNode<T> getSelectedNode() {
    TreePath path = isEditing() ? getEditingPath() : getSelectionPath();
    Object node = path == null ? null : path.getLastPathComponent();
    return getNodeType().isInstance(node) ? (PredicateTreeNode<T>) node : null;
  }

  /** Edits the selected node (the first if none is); a tree not shown yet starts when it shows. */
  public void editSelectedPath() {
    if (getSelectionPath() == null) {
      setSelectionRow(0);
    }
    if (isShowing()) {
      startEditingAtPath(getSelectionPath());
      return;
    }
    addHierarchyListener(new HierarchyListener() {
      @Override
      public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
          removeHierarchyListener(this);
          SwingUtilities.invokeLater(() -> startEditingAtPath(getSelectionPath()));
        }
      }
    });
  }

  public T getRootPredicate() {
    return _model.getRootPredicate();
  }

  public boolean isComplete() {
    return (!isEditing() || _cellEditor.getPredicateEditor().isComplete()) && _model.isComplete();
  }

  /** Puts what the editor gives into the node being edited, as soon as it is complete. */
  @SuppressWarnings("unchecked")
  public void predicateEditorUpdated() {
    PredicateTreeNode<T> node = getSelectedNode();
    Object predicate = _cellEditor.getPredicateEditor().getPredicate();
    if (isEditing() && node != null && predicate != null) {
      _model.setPredicate(node, (T) predicate);
    }
  }

  /** The row edited takes the width the editor's criteria now need (another condition has other criteria). */
  private void fitEditor() {
    if (isEditing()) {
      _model.nodeChanged((TreeNode) getEditingPath().getLastPathComponent());
      Rectangle bounds = getPathBounds(getEditingPath());
      if (bounds != null) {
        _cellEditor.getPredicateEditor().setBounds(bounds);
        _cellEditor.getPredicateEditor().validate();
      }
    }
  }

  public void onPredicateTreeChanged(boolean updatePreview) {
    repaint();
  }

  public void installRolloverActions() {
    ToolTipManager.sharedInstance().registerComponent(this);
    addMouseMotionListener(new MouseAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        _rolloverPath = getPathForLocation(e.getX(), e.getY());
        updateRolloverHelpText();
      }
    });
  }

  /** Shows the whole predicate under the mouse as the tree's tool tip. */
  protected void updateRolloverHelpText() {
    Object node = _rolloverPath == null ? null : _rolloverPath.getLastPathComponent();
    Predicate predicate = node instanceof PredicateTreeNode ? ((PredicateTreeNode<?>) node).getPredicate() : null;
    setToolTipText(predicate == null ? null : predicate.toString(true));
  }
}
