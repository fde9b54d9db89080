package star.cadmodeler;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.EnumCriteriaDescriptor;
import star.base.query.IncludesOperator;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Holds criteria for empty entities
 *
 */
public class EmptyPredicate extends CadPredicate {

  /**
   * Exposes the operator as the single criterion, under KEY_OPERATOR.
   */
  private static final class OperatorCriteriaDescriptor
      extends EnumCriteriaDescriptor<IncludesOperator> {

    public OperatorCriteriaDescriptor() {
      super(IncludesOperator.class);
    }

    public String getKey() {
      return KEY_OPERATOR;
    }
  }

  private static CriteriaDescriptor<?> getCriteriaDescriptor() {
    return new OperatorCriteriaDescriptor();
  }

  @StarField(value = " %1$s")
  private static final String TO_STRING_FORMAT = Localizer
      .getField("TO_STRING_FORMAT");

  protected static final String KEY_OPERATOR = "Operator";

  private IncludesOperator operator = null;

  /**
   * Default constructor for an EmptyPredicate.
   */
  public EmptyPredicate() {
    // The no-argument constructor starts from Placeholder. The creator and map constructors
    // restore the stored operator, falling back to Placeholder when none is stored.
    this.operator = IncludesOperator.Placeholder;
  }

  /**
   * Constructor for an EmptyPredicate with the passed IncludesOperator.
   *
   * @param op
   *          The desired operator (e.g. references include, does not include,
   *          etc.) for the CadPredicate
   */
  public EmptyPredicate(IncludesOperator op) {
    // op must be non-null: toString, toProperties and hashCode dereference it.
    this.operator = op;
  }

  /**
   * @hidden
   */
  @Internal
  public EmptyPredicate(CadPredicateCreator creator, NeoProperty properties) {
    // No constructor arguments for this type
    this.operator = properties.getEnum(KEY_OPERATOR, IncludesOperator.class);
  }

  /**
   * @hidden
   */
  @Internal
  public EmptyPredicate(Map<String, Object> values) {
    Object stored = values.get(KEY_OPERATOR);
    this.operator = stored instanceof IncludesOperator ? (IncludesOperator) stored
        : IncludesOperator.Placeholder;
  }

  public IncludesOperator getOperator() {
    return operator;
  }

  protected String toString(boolean includeChildren) {
    // The predicate name is followed by " %1$s". For example, name "Empty" and operator "Includes"
    // give "Empty Includes".
    return String.format(getPredicateName() + TO_STRING_FORMAT,
        getOperator().getPresentationName());
  }

  @Override
  protected NeoProperty toProperties() {
    NeoProperty properties = super.toProperties();
    // The property form stores the operator's value; toMap stores the enum itself.
    properties.put(KEY_OPERATOR, getOperator().getValue());
    return properties;
  }

  @Override
  protected Map<String, Object> toMap() {
    Map<String, Object> map = super.toMap();
    map.put(KEY_OPERATOR, getOperator());
    return map;
  }

  @Override
  public int hashCode() {
    // Hashes only the operator value. This agrees with equals, which requires equal operators
    // before consulting the superclass.
    return Objects.hash(getOperator().getValue());
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof EmptyPredicate)) {
      return false;
    }
    EmptyPredicate old = (EmptyPredicate) obj;
    // Enum constants are compared by identity.
    if (getOperator() != old.getOperator()) {
      return false;
    }
    return super.equals(obj);
  }

  protected List<NeoJournableArgument> getJournalConstructorArgs() {
    return Collections.singletonList(new NeoEnumArg(getOperator()));
  }

}
