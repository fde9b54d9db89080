/*
 * Tree node that holds a CadPredicate. setUserObject throws IllegalArgumentException for any
 * non-null user object of another type and still accepts null.
 */
package star.cadmodeler;

import star.base.query.PredicateTreeNode;

/**
 * A specialised {@link PredicateTreeNode} for STAR base query
 *
 */
public class CadPredicateTreeNode
  extends PredicateTreeNode<CadPredicate>
{
  public CadPredicateTreeNode()
  {
  }

  public CadPredicateTreeNode(
      CadPredicate predicate)
  {
    super(predicate);
  }

  @Override
  public void setUserObject(
      Object userObject)
  {
    if (userObject != null && !(userObject instanceof CadPredicate)) {
      throw new IllegalArgumentException("Only CadQueryPredicates accepted.");
    }

    super.setUserObject(userObject);
  }
}
