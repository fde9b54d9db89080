package star.cadmodeler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.query.CriteriaDescriptor;
import star.base.query.StringCriteriaDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.meshing.CachedEnumCriteriaDescriptor;

/**
 * This class represents a Metadata predicate for an entity, comparing a
 * metadata key-value pair with the given operator.
 */
@StarBean(display = "Metadata", hint = "Metadata of an entity")
public class CadMetaDataPredicate extends SimplePredicate<CadMetaDataPredicateOutput> {
  /**
   * The root of a four-level criteria chain: output type, then operator, then metadata key, then
   * metadata value, which has no child.
   */
  private static final class CadMetadataPredicateOutputDescriptor extends CachedEnumCriteriaDescriptor<CadMetaDataPredicateOutput> {
    public CadMetadataPredicateOutputDescriptor() {
      super(CadMetaDataPredicateOutput.class);
    }

    public String getKey() {
      return CadMetaDataPredicateOutput.DATA_TYPE_KEY;
    }

    /**
     * Each call creates a new operator descriptor, whereas the deeper levels cache their child.
     */
    protected CriteriaDescriptor<?> createChildCriteria(Object object) {
      return new CadMetaDataOperatorCriteriaDescriptor();
    }
  }
  
  private static class CadMetaDataOperatorCriteriaDescriptor extends CachedEnumCriteriaDescriptor<CadMetaDataOperator> {
    public CadMetaDataOperatorCriteriaDescriptor() {
      super(CadMetaDataOperator.class);
    }

    public String getKey() {
      return KEY_METADATA_OPERATOR;
    }
    
    public CriteriaDescriptor<?> getChildCriteria(Object object) {
      // Created on first request and reused by this descriptor instance afterwards.
      if (criteriaDescriptor == null) {
        criteriaDescriptor = new CadMetaDataKeyCriteriaDescriptor();
      }

      return criteriaDescriptor;
    }

    private CriteriaDescriptor<?> criteriaDescriptor;
  }
  
  private static final class CadMetaDataKeyCriteriaDescriptor extends StringCriteriaDescriptor {
    public String getKey() {
      return KEY_METADATA_INPUT_KEY;
    }
    
    public CriteriaDescriptor<?> getChildCriteria(Object object) {
      if (criteriaDescriptor == null) {
        criteriaDescriptor = new CadMetaDataValueCriteriaDescriptor();
      }

      return criteriaDescriptor;
    }

    private CriteriaDescriptor<?> criteriaDescriptor;
  }
  
  private static final class CadMetaDataValueCriteriaDescriptor extends StringCriteriaDescriptor {
    public String getKey() {
      return KEY_METADATA_INPUT_VALUE;
    }
    
    //The value is the last criteria, it has no child
    public CriteriaDescriptor<?> getChildCriteria(Object object) {
      return null;
    }
  }

  /**
   * Constructor for creating the parameters for a concrete CadMetaDataPredicate.
   *
   * @param predicateOutput: The output type of the CadMetaDataPredicate
   */
  public CadMetaDataPredicate(CadMetaDataPredicateOutput predicateOutput,
                              CadMetaDataOperator operator,
                              String metaDataKey,
                              String metaDataValue) {
    // setMetaData and setOperator throw NullPointerException on a null key, value or operator, so
    // a constructed predicate never holds nulls.
    super(predicateOutput);
    setMetaData(metaDataKey, metaDataValue);
    setOperator(operator);

  }

  /**
   * This constructor is intended to be called by a CadPredicateCreator to
   * generate a predicate from a grammar parse
   *
   * @param properties: This field shall not be null
   */
  @Internal
  public CadMetaDataPredicate(CadPredicateCreator predicateCreator, NeoProperty properties) {
    super(predicateCreator, properties);
    // The check can only come after super, so this constructor does not guard against a null
    // reaching super.
    Objects.requireNonNull(properties, "properties may not be null");
    setOutput((CadMetaDataPredicateOutput) properties.getEnum(CadMetaDataPredicateOutput.DATA_TYPE_KEY, CadMetaDataPredicateOutput.class));

    // The operator arrives as an enum under KEY_METADATA_OPERATOR, although toProperties writes it
    // as the int from getValue.
    setOperator((CadMetaDataOperator) properties.getEnum(KEY_METADATA_OPERATOR, CadMetaDataOperator.class));

    String metaDataKeyString = properties.getString(KEY_METADATA_INPUT_KEY);
    String metaDataValueString = properties.getString(KEY_METADATA_INPUT_VALUE);
    setMetaData(metaDataKeyString, metaDataValueString);
  }

  @Internal
  public CadMetaDataPredicate(final Map<String,Object> values) {
    super(values);
    Objects.requireNonNull(values, "values may not be null");
    // The entries are cast directly, so a value of the wrong type throws ClassCastException. A
    // missing key, value or operator fails the null checks.
    setOutput((CadMetaDataPredicateOutput)values.get(CadMetaDataPredicateOutput.DATA_TYPE_KEY));
    setMetaData( (String)values.get(KEY_METADATA_INPUT_KEY)
               , (String)values.get(KEY_METADATA_INPUT_VALUE));
    setOperator((CadMetaDataOperator)values.get(KEY_METADATA_OPERATOR));
  }

  /**
   * This function returns the metadata key for the entity.
   *
   * @return The metadata key.
   */
  public String getMetaDataKey() {
    return metaDataKey;
  }

  /**
   * This function returns the metadata value for the given key.
   *
   * @return The metadata value
   */
  public String getMetaDataValue() {
    return metaDataValue;
  }

  /**
   * This function sets the metadata key and value of the predicate.
   *
   * @param metaDataKey: The metadata key as String. This string may not be null.
   * @param metaDataValue: The metadata value as String. This string may not be null.
   */
  private void setMetaData(String metaDataKey, String metaDataValue) {
    // This keeps both strings non-null, which lets equals and hashCode call methods on them
    // without null checks.
    this.metaDataKey =
      Objects.requireNonNull(metaDataKey, "metadata key string may not be null");
    this.metaDataValue =
      Objects.requireNonNull(metaDataValue, "metadata value string may not be null");
  }

  /**
   * This function returns the operator on the metadata key-value pair
   *
   * @return The operator for the CadMetaDataPredicate.  This operator can not
   * be null.
   */
  public CadMetaDataOperator getOperator() {
    return operator;
  }

  /**
   * This method sets the operator to be performed.
   *
   * @param op: This function tests the given operator is non-null,
   * then sets it as the operator for this CadMetaDataPredicate.
   */
  private void setOperator(CadMetaDataOperator op) {
    operator = Objects.requireNonNull(op, "operator may not be null");
  }

  @Override
  protected String toString(boolean verbose) {
    return String.format(TO_STRING_FORMAT,
                         getPredicateName(),
                         getOutputTypeDisplayString(),
                         getOperator().getPresentationName(),
                         metaDataKey,
                         metaDataValue);
  }

  @Override
  protected NeoProperty toProperties() {
    NeoProperty properties = super.toProperties();
    properties.put(KEY_METADATA_INPUT_KEY, getMetaDataKey());
    properties.put(KEY_METADATA_INPUT_VALUE, getMetaDataValue());
    // Properties store the operator's numeric value, but toMap stores the enum itself. The
    // matching constructors read each form back.
    properties.put(KEY_METADATA_OPERATOR, getOperator().getValue());
    return properties;
  }

  @Override
  protected Map<String,Object> toMap() {
    Map<String,Object> map = super.toMap();
    map.put(KEY_METADATA_INPUT_KEY, getMetaDataKey());
    map.put(KEY_METADATA_INPUT_VALUE, getMetaDataValue());
    map.put(KEY_METADATA_OPERATOR, getOperator());
    return map;
  }
  
  @Override
  public int hashCode() {
    // Combines the same fields that equals compares with the superclass hash, so equal predicates
    // hash equally.
    int result = super.hashCode();
    result += Objects.hash( getMetaDataKey()
                          , getMetaDataValue()
                          , getOperator().getValue()
                          );
    return result;
  }
  
  protected List<NeoJournableArgument> getJournalConstructorArgs() {
    // Superclass arguments come first, then operator, key and value. This matches the public
    // constructor's parameter order, which a journal replay depends on. The 3 is only an initial
    // capacity.
    List<NeoJournableArgument> args = new ArrayList<>(3);
    super.getJournalConstructorArgs(args);
    args.add(new NeoEnumArg(getOperator()));
    args.add(new NeoStringArg(getMetaDataKey()));
    args.add(new NeoStringArg(getMetaDataValue()));
    return args;
  }
  
  @Override
  public boolean equals(Object object) {
    // Also false for null.
    if (!(object instanceof CadMetaDataPredicate)) {
      return false;
    }
    
    CadMetaDataPredicate other = (CadMetaDataPredicate)object;
    if (!getMetaDataKey().equals(other.getMetaDataKey())) {
      return false;
    }
    if (!getMetaDataValue().equals(other.getMetaDataValue())) {
      return false;
    }
    // Enum constants are singletons, so identity comparison is enough.
    if (getOperator() != other.getOperator()) {
      return false;
    }
    
    return super.equals(object);
  }
  
  @Internal
  public static CriteriaDescriptor<?> getCriteriaDescriptor() {
    // Static and created lazily, so one descriptor tree is shared by every instance.
    if (criteriaDescriptor == null) {
      criteriaDescriptor = new CadMetadataPredicateOutputDescriptor();
    }

    return criteriaDescriptor;
  }

  /**
   * Replace a predicate output with the output matching the given value.
   * 
   * @param val - integer value of the output
   */
  @Override
  public void replaceOutput(int val) {
    //default output is CadBody
    CadMetaDataPredicateOutput output = CadMetaDataPredicateOutput.CadBody;
    
    // Only 2 (CadBodyGroup's value) selects a body group. Every other value, including 3, gives
    // CadBody.
    switch(val) {
    case 2: output = CadMetaDataPredicateOutput.CadBodyGroup;
      break;
    }

    setOutput(output);
  }

  private CadMetaDataOperator operator = null;
  private String metaDataKey = null;
  private String metaDataValue = null;
  
  /**
   * Placeholders in order: predicate name, output type, operator, metadata key, metadata value.
   */
  @StarField("%1$s %2$s %3$s {'%4$s': '%5$s'}")
  private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");
  private static final String KEY_METADATA_OPERATOR = "CadMetaDataOperator";
  private static final String KEY_METADATA_INPUT_KEY = "CadMetaDataKey";
  private static final String KEY_METADATA_INPUT_VALUE = "CadMetaDataValue";
  
  /**
   * Shared by all instances and separate from the cached fields in the nested descriptors.
   */
  protected static CriteriaDescriptor<?> criteriaDescriptor;
}
