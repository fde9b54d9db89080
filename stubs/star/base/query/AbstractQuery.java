// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.util.Objects;

import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoProperty;
import star.coremodule.CsoEqualityComparator;

/** A query: one root predicate, stored under KEY_PREDICATE. */
public abstract class AbstractQuery<T extends Predicate> implements NeoJournableArgument {
  static final String KEY_PREDICATE = "Predicate";

  private final T _predicate;

  public AbstractQuery(T predicate) {
    _predicate = Objects.requireNonNull(predicate, "predicate may not be null");
  }

  public AbstractQuery(PredicateCreator<T> creator, NeoProperty properties) {
    this(creator.createPredicate(properties.getNeoProperty(KEY_PREDICATE)));
  }

  public T getPredicate() {
    return _predicate;
  }

  protected NeoProperty toProperties() {
    NeoProperty properties = new NeoProperty();
    properties.put(KEY_PREDICATE, _predicate.toProperties());
    return properties;
  }

  public String asJournal() {
    return "new " + getClass().getName().replace('$', '.') + "(" + _predicate.asJournal() + ")";
  }

  public String asJournal(NeoJournal journal) {
    return asJournal();
  }

  @Override
  public int hashCode() {
    return _predicate.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    return equals(obj, null);
  }

  /** Equal root predicates. */
  public boolean equals(Object obj, CsoEqualityComparator comparator) {
    return obj instanceof AbstractQuery && _predicate.equals(((AbstractQuery<?>) obj)._predicate);
  }
}
