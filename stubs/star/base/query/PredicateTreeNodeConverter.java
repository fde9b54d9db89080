// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

/** Makes the tree nodes of a predicate and, for a compound, of its children below it. */
public abstract class PredicateTreeNodeConverter<T extends Predicate> {
  protected abstract PredicateTreeNode<T> createNodeFor(T predicate);

  @SuppressWarnings("unchecked")
  public PredicateTreeNode<T> convert(T predicate) {
    PredicateTreeNode<T> node = createNodeFor(predicate);
    if (predicate instanceof Predicate.Compound) {
      for (Object child : ((Predicate.Compound<?, ?>) predicate).getPredicates()) {
        node.add(convert((T) child));
      }
    }
    return node;
  }
}
