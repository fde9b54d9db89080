package star.cadmodeler;

import star.base.neo.NeoProperty;
import star.base.query.AbstractQuery;
import star.coremodule.CollectionsCsoEqualityComparator;
import star.coremodule.CsoEqualityComparator;

/**
 * Provides a collection of conditions that describe objects to include
 * in a cad operation
 *
 */
public class CadQuery
  extends AbstractQuery<CadPredicate>
{
  /**
   * Gets an empty query instance.
   */
  public static final CadQuery EMPTY = new CadQuery(new EmptyPredicate());

  public CadQuery(
      CadPredicate predicate)
  {
    super(predicate);
  }

  /**
   * Rebuilds a query from serialized properties using the given creator.
   */
  CadQuery(
      CadPredicateCreator creator,
      NeoProperty properties)
  {
    super(creator, properties);

  }

  /**
   * Returns whether this instance is not {@link #EMPTY}, meaning it could be
   * used to filter objects.
   * @return whether this instance is not EMPTY
   */
  public boolean isValid()
  {
    return !equals(EMPTY);
  }

  /** {@inheritDoc} */
  @Override
  protected NeoProperty toProperties()
  {
    return super.toProperties();
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(
      Object obj)
  {
    // Compares with CollectionsCsoEqualityComparator by default.
    return equals(obj, new CollectionsCsoEqualityComparator());
  }

  /**
   *
   * @param obj
   * @param comparator
   * @return true if the java object equals this object.
   */
  public boolean equals(
    Object obj,
    CsoEqualityComparator comparator)
  {
    if (!super.equals(obj, comparator)) {
      return false;
    }

    // Requires a CadQuery in addition to the base comparison, so other AbstractQuery types never
    // match.
    if (!(obj instanceof CadQuery)) {
      return false;
    }

    return true;
  }
}
