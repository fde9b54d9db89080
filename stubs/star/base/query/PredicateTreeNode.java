// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import javax.swing.tree.DefaultMutableTreeNode;

/** A tree node holding one predicate; a node without one is a placeholder still to be filled in. */
public class PredicateTreeNode<T extends Predicate> extends DefaultMutableTreeNode {
  public PredicateTreeNode() {
  }

  public PredicateTreeNode(T predicate) {
    super(predicate);
  }

  @SuppressWarnings("unchecked")
  public T getPredicate() {
    return (T) getUserObject();
  }

  public boolean isPlaceholder() {
    return getUserObject() == null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public PredicateTreeNode<T> getParent() {
    return (PredicateTreeNode<T>) super.getParent();
  }

  @SuppressWarnings("unchecked")
  @Override
  public PredicateTreeNode<T> getChildAt(int index) {
    return (PredicateTreeNode<T>) super.getChildAt(index);
  }

  @Override
  public String toString() {
    T predicate = getPredicate();
    return predicate == null ? "..." : predicate.toString(false);
  }
}
