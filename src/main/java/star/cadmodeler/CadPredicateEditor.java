/*
 * Form for editing one CAD predicate. The public constructor uses the shared criteria editor
 * registry and a CadReflectionPredicateCreator, and subclasses may pass in their own registry and
 * creator.
 */
package star.cadmodeler;

import star.base.query.CriteriaEditorRegistry;
import star.base.query.PredicateEditor;

/**
 * UI component as a form for a predicate.
 *
 */
public class CadPredicateEditor
  extends PredicateEditor<CadPredicate>
{
  public CadPredicateEditor(
    CadQueryEditorContext context)
  {
    this(CriteriaEditorRegistry.getInstance(), context, new CadReflectionPredicateCreator());
  }

  protected CadPredicateEditor(
    CriteriaEditorRegistry registry,
    CadQueryEditorContext context,
    CadPredicateCreator creator)
  {
    super(registry, context, creator);
  }
}
