package star.cadmodeler;

import star.base.query.PredicateCreator;

/**
 * Interface for creating a {@link star.base.query.Predicate}.
 *
 */
public interface CadPredicateCreator
  extends PredicateCreator<CadPredicate>
{
  /**
   * Exposes the CAD model alongside predicate creation.
   */
  public CadModel getModel();
}
