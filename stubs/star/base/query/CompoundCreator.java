// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.util.List;

/** Makes the compound predicates of a tree: a new group gets the default operator. */
public abstract class CompoundCreator<T extends Predicate, O extends CompoundOperatorBase> {
  public abstract T create(O operator, List<T> predicates);

  protected abstract O getDefaultOperator();

  protected abstract O getAlternateOperator();
}
