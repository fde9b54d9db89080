package star.cadmodeler;

import star.annotation.Internal;
import star.base.query.PredicateCellEditor;

/**
 * Installs a {@link CadPredicateEditor} as part of a {@link javax.swing.JTree}
 */
@Internal
public class CadPredicateCellEditor<T extends CadPredicate>
    extends PredicateCellEditor
{
  /**
   * CadPredicateEditorTree reads this editor back and casts it to CadPredicateEditor.
   */
  public CadPredicateCellEditor(
      CadPredicateEditor predicateEditor)
  {
    super(predicateEditor);
  }
}
