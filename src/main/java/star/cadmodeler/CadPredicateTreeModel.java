package star.cadmodeler;

import java.util.ArrayList;
import java.util.List;

import star.base.query.CompoundCreator;
import star.base.query.PredicateClipboard;
import star.base.query.PredicateTreeModel;
import star.base.query.PredicateTreeNode;
import star.base.query.PredicateTreeNodeConverter;
import star.common.RootObject;

/**
 * Model for a {@link javax.swing.JTree} synchronises with the hierarchy
 * and order of predicates in a {@link star.base.query.CompoundPredicate}
 *
 */
public class CadPredicateTreeModel
  extends PredicateTreeModel<CadPredicate, CadCompoundOperator>
{
  private static class Converter
    extends PredicateTreeNodeConverter<CadPredicate>
  {
    @Override
    protected PredicateTreeNode<CadPredicate> createNodeFor(
        CadPredicate predicate)
    {
      // Every node is a CadPredicateTreeNode, so its user-object type check applies.
      return new CadPredicateTreeNode(predicate);
    }
  }

  private static class CompoundPredicateCreator
    extends CompoundCreator<CadPredicate, CadCompoundOperator>
  {
    @Override
    public CadPredicate create(
        CadCompoundOperator operator,
        List<CadPredicate> predicates)
    {
      return new CadCompoundPredicate(operator, predicates);
    }

    @Override
    protected CadCompoundOperator getDefaultOperator()
    {
      // A new compound defaults to Pipe, with Or as the alternate.
      return CadCompoundOperator.Pipe;
    }

    @Override
    protected CadCompoundOperator getAlternateOperator()
    {
      return CadCompoundOperator.Or;
    }
  }

  // create a paste cache reachable for other models from this same class
  private static PredicateClipboard<CadPredicate> pasteCache = new PredicateClipboard<CadPredicate>();

  /**
   * Creates a CadPredicateTreeModel.
   * @param initial the initial root predicate, may be null
   * @param rootObject the root object the model belongs to
   */
  public CadPredicateTreeModel(
      CadPredicate initial,
      RootObject rootObject)
  {
    super(initial, new Converter(), new CompoundPredicateCreator(), rootObject);
  }

  /** {@inheritDoc} */
  @Override
  protected PredicateClipboard<CadPredicate> getPasteCache()
  {
    // A cache filled under another root object is emptied before it is used.
    if (getRootObject() != pasteCache.getRootObject()) {
      pasteCache.clear();
    }
    return pasteCache;
  }
  
  /** {@inheritDoc} */
  @Override
  protected List<CadPredicate> getPasteCachePredicates()
  {
    // A copy, so callers cannot change the shared cache list.
    List<CadPredicate> cachedPredicates = new ArrayList<CadPredicate>(pasteCache.getPredicates());

    // Predicates from another root object are passed through removeReferences before use.
    if (getRootObject() != pasteCache.getRootObject()) {
      cachedPredicates.clear();
      for (CadPredicate predicate: pasteCache.getPredicates()) {
        cachedPredicates.add(predicate.removeReferences());
      }
    }

    return cachedPredicates;
  }
}
