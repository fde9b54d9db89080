// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

/** Edits a node of a predicate tree in a predicate editor; the edited value is the predicate. */
public class PredicateCellEditor extends AbstractCellEditor implements TreeCellEditor {
  private final PredicateEditor<?> _editor;

  public PredicateCellEditor(PredicateEditor<?> editor) {
    _editor = editor;
  }

  public PredicateEditor<?> getPredicateEditor() {
    return _editor;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
                                              boolean leaf, int row) {
    ((PredicateEditor) _editor).setPredicate(((PredicateTreeNode<?>) value).getPredicate());
    return _editor;
  }

  @Override
  public Object getCellEditorValue() {
    return _editor.getPredicate();
  }

  @Override
  public boolean isCellEditable(EventObject event) {
    return !(event instanceof MouseEvent) || ((MouseEvent) event).getClickCount() >= 2;
  }
}
