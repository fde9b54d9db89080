// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.coremodule.CsoEqualityComparator;

/**
 * The operator and the child predicates of a compound predicate, with their storage: the
 * operator's value under KEY_OPERATOR, the count under KEY_COUNT and each child's properties
 * under KEY_PREDICATE + index.
 */
public abstract class CompoundDelegate<T extends Predicate, O extends CompoundOperatorBase> {
  public static final String KEY_OPERATOR = "CompoundOperator";
  public static final String KEY_PREDICATES = "Predicates";
  static final String KEY_COUNT = "PredicateCount";
  static final String KEY_PREDICATE = "Predicate";

  private final O _operator;
  private final List<T> _predicates;

  public CompoundDelegate(O operator, List<T> predicates) {
    _operator = Objects.requireNonNull(operator, "operator may not be null");
    _predicates = new ArrayList<>(predicates);
  }

  public CompoundDelegate(PredicateCreator<T> creator, NeoProperty properties, Class<O> operatorType) {
    int value = properties.getInt(KEY_OPERATOR);
    O operator = null;
    for (O o : operatorType.getEnumConstants()) {
      if (o.getValue() == value) {
        operator = o;
      }
    }
    _operator = Objects.requireNonNull(operator, "no operator of value " + value);
    _predicates = new ArrayList<>();
    for (int i = 0; i < properties.getInt(KEY_COUNT); i++) {
      _predicates.add(creator.createPredicate(properties.getNeoProperty(KEY_PREDICATE + i)));
    }
  }

  @SuppressWarnings("unchecked")
  public CompoundDelegate(Map<String, Object> values) {
    _operator = (O) Objects.requireNonNull(values.get(KEY_OPERATOR), "operator may not be null");
    Object predicates = values.get(KEY_PREDICATES);
    _predicates = predicates == null ? new ArrayList<>() : new ArrayList<>((List<T>) predicates);
  }

  protected abstract NeoProperty toProperties(T predicate);

  protected abstract Class<T> getBasePredicateClass();

  public List<T> getPredicates() {
    return Collections.unmodifiableList(_predicates);
  }

  public O getOperator() {
    return _operator;
  }

  public String toString(boolean includeChildren) {
    if (!includeChildren) {
      return _operator.getPresentationName();
    }
    StringBuilder sb = new StringBuilder(_operator.getPresentationName()).append(" (");
    for (int i = 0; i < _predicates.size(); i++) {
      sb.append(i > 0 ? ", " : "").append(_predicates.get(i).toString(true));
    }
    return sb.append(")").toString();
  }

  public NeoProperty toProperties(NeoProperty properties) {
    properties.put(KEY_OPERATOR, _operator.getValue());
    properties.put(KEY_COUNT, _predicates.size());
    for (int i = 0; i < _predicates.size(); i++) {
      properties.put(KEY_PREDICATE + i, toProperties(getBasePredicateClass().cast(_predicates.get(i))));
    }
    return properties;
  }

  public Map<String, Object> toMap(Map<String, Object> map) {
    map.put(KEY_OPERATOR, _operator);
    map.put(KEY_PREDICATES, new ArrayList<>(_predicates));
    return map;
  }

  @Override
  public int hashCode() {
    return Objects.hash(_operator.getValue(), _predicates);
  }

  /** Same operator and equal children in the same order. */
  public boolean equals(CompoundDelegate<?, ?> other, CsoEqualityComparator comparator) {
    return other != null && _operator.equals(other._operator) && _predicates.equals(other._predicates);
  }

  /** The operator, then the list of children, as the journal writes them. */
  public List<NeoJournableArgument> getJournalConstructorArgs() {
    List<NeoJournableArgument> args = new ArrayList<>();
    args.add(journalText(_operator.getClass().getName().replace('$', '.') + "." + _operator));
    StringBuilder list = new StringBuilder("java.util.Arrays.asList(");
    for (int i = 0; i < _predicates.size(); i++) {
      list.append(i > 0 ? ", " : "").append(_predicates.get(i).asJournal());
    }
    args.add(journalText(list.append(")").toString()));
    return args;
  }

  private static NeoJournableArgument journalText(String text) {
    return () -> text;
  }
}
