// Stand-in for the host program's class: it is not part of this module.
package star.common.objectview.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A table whose rows are the visible rows of a tree: the tree column (class TreeTableModel.class)
 * is drawn by the tree itself, and a click left of a node's label expands or collapses it.
 */
public class JTreeTable extends JTable {
  /** The tree that draws the tree column, one row at a time. */
  public class TreeTableCellRenderer extends JTree implements TableCellRenderer {
    private int _visibleRow = 0;

    TreeTableCellRenderer(TreeModel model) {
      super(model);
      setRootVisible(false);
      setShowsRootHandles(true);
    }

    @Override
    public void setBounds(int x, int y, int w, int h) {
      super.setBounds(x, 0, w, JTreeTable.this.getHeight());
    }

    @Override
    public void paint(Graphics g) {
      g.translate(0, -_visibleRow * getRowHeight());
      super.paint(g);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      _visibleRow = row;
      return this;
    }
  }

  /** The table's rows: the tree's visible rows, their values from the tree table model. */
  private class RowModel extends AbstractTableModel {
    private TreeTableModel model() {
      return (TreeTableModel) _tree.getModel();
    }

    private Object node(int row) {
      TreePath path = _tree.getPathForRow(row);
      return path == null ? null : path.getLastPathComponent();
    }

    public int getRowCount() {
      return _tree.getRowCount();
    }

    public int getColumnCount() {
      return model().getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
      return model().getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
      return model().getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
      Object node = node(row);
      return node == null ? null : model().getValueAt(node, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      Object node = node(row);
      return node != null && getColumnClass(column) != TreeTableModel.class && model().isCellEditable(node, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
      Object node = node(row);
      if (node != null) {
        model().setValueAt(value, node, column);
      }
    }
  }

  private final TreeTableCellRenderer _tree;
  private final RowModel _rows;

  public JTreeTable(TreeTableModel model) {
    _tree = new TreeTableCellRenderer(model);
    _rows = new RowModel();
    setModel(_rows);
    setDefaultRenderer(TreeTableModel.class, _tree);
    _tree.setRowHeight(getRowHeight());
    _tree.addTreeExpansionListener(new TreeExpansionListener() {
      public void treeExpanded(TreeExpansionEvent event) {
        _rows.fireTableDataChanged();
      }

      public void treeCollapsed(TreeExpansionEvent event) {
        _rows.fireTableDataChanged();
      }
    });
    TreeModelListener changes = new TreeModelListener() {
      public void treeNodesChanged(TreeModelEvent e) {
        later();
      }

      public void treeNodesInserted(TreeModelEvent e) {
        later();
      }

      public void treeNodesRemoved(TreeModelEvent e) {
        later();
      }

      public void treeStructureChanged(TreeModelEvent e) {
        later();
      }
    };
    model.addTreeModelListener(changes);
    _tree.addPropertyChangeListener(JTree.TREE_MODEL_PROPERTY, e -> {
      if (e.getOldValue() instanceof TreeModel) {
        ((TreeModel) e.getOldValue()).removeTreeModelListener(changes);
      }
      ((TreeModel) e.getNewValue()).addTreeModelListener(changes);
      _rows.fireTableDataChanged();
    });
    getSelectionModel().addListSelectionListener(e -> _tree.setSelectionRows(getSelectedRows()));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        toggle(e);
      }
    });
  }

  /** After the tree has taken a model change, the table shows it. */
  private void later() {
    SwingUtilities.invokeLater(_rows::fireTableDataChanged);
  }

  /** A press left of a node's label, in the tree column, expands or collapses the node. */
  private void toggle(MouseEvent e) {
    int row = rowAtPoint(e.getPoint());
    int column = columnAtPoint(e.getPoint());
    if (row < 0 || column < 0 || getColumnClass(column) != TreeTableModel.class) {
      return;
    }
    TreePath path = _tree.getPathForRow(row);
    Rectangle bounds = path == null ? null : _tree.getPathBounds(path);
    if (bounds != null && e.getX() - getCellRect(row, column, false).x < bounds.x
        && !_tree.getModel().isLeaf(path.getLastPathComponent())) {
      if (_tree.isExpanded(path)) {
        _tree.collapsePath(path);
      } else {
        _tree.expandPath(path);
      }
    }
  }

  public TreeTableCellRenderer getTree() {
    return _tree;
  }

  @Override
  public void setRowHeight(int rowHeight) {
    super.setRowHeight(rowHeight);
    if (_tree != null) {
      _tree.setRowHeight(rowHeight);
    }
  }

  @Override
  public void updateUI() {
    super.updateUI();
    if (_tree != null) {
      _tree.updateUI();
    }
  }
}
