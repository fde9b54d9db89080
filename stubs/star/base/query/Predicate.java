// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;

/**
 * A condition of a query. It is stored as properties (its class name under KEY_CLASS_NAME plus
 * what each subclass adds) and edited as a map of criteria values.
 */
public abstract class Predicate {
  /** The key of the predicate class, in properties and in the criteria values. */
  public static final String KEY_CLASS_NAME = "ClassName";

  /** A predicate made of other predicates joined by an operator. */
  public interface Compound<T extends Predicate, O extends CompoundOperatorBase> {
    List<T> getPredicates();

    T replacePredicates(List<? extends T> predicates);

    O getOperator();

    T replaceOperator(O operator);

    /** The first criteria level of a compound: its class, which is fixed. */
    abstract class RootCriteriaDescriptorBase<C extends Predicate> extends CriteriaDescriptor<Class<C>> {
      @Override
      public String getKey() {
        return KEY_CLASS_NAME;
      }
    }

    /** The criteria level choosing the operator of a compound. */
    abstract class OperatorCriteriaDescriptorBase<O extends Enum<O> & CompoundOperatorBase>
        extends EnumCriteriaDescriptor<O> {
      public OperatorCriteriaDescriptorBase(Class<O> type) {
        super(type);
      }

      @Override
      public String getKey() {
        return CompoundDelegate.KEY_OPERATOR;
      }

      @Override
      public String getPresentationName(O value) {
        return value == null ? "" : value.getPresentationName();
      }
    }
  }

  public boolean isCompound() {
    return false;
  }

  protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
    return null;
  }

  protected NeoProperty toProperties() {
    NeoProperty properties = new NeoProperty();
    properties.put(KEY_CLASS_NAME, getClass().getName());
    return properties;
  }

  protected Map<String, Object> toMap() {
    Map<String, Object> map = new LinkedHashMap<>();
    map.put(KEY_CLASS_NAME, getClass());
    return map;
  }

  protected List<NeoJournableArgument> getJournalConstructorArgs() {
    return new ArrayList<>();
  }

  protected abstract String toString(boolean includeChildren);

  /** The journal text that builds this predicate again. */
  public String asJournal() {
    StringBuilder sb = new StringBuilder("new ").append(getClass().getName().replace('$', '.')).append("(");
    List<NeoJournableArgument> args = getJournalConstructorArgs();
    for (int i = 0; i < args.size(); i++) {
      sb.append(i > 0 ? ", " : "").append(args.get(i).asJournal());
    }
    return sb.append(")").toString();
  }

  @Override
  public String toString() {
    return toString(true);
  }
}
