// Stand-in for the host program's class: it is not part of this module.
package star.common.objectview.ui;

/**
 * The model of a tree table: a tree whose nodes have a value in each column. The column whose
 * class is TreeTableModel.class shows the tree.
 */
public interface TreeTableModel extends org.jdesktop.swingx.treetable.TreeTableModel {
}
