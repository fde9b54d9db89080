package star.cadmodeler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import star.annotation.Internal;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.locale.annotation.StarBean;
import star.meshing.CachedEnumCriteriaDescriptor;

/**
 * Feature predicate class
 *
 */
@StarBean(display="Feature", hint="Feature properties")
public class FeaturePredicate extends ScalarDoubleValuePredicate<FeaturePredicateOutput> {

  /**
   * Created on the first call to getCriteriaDescriptor and then shared by every FeaturePredicate.
   */
  private static CriteriaDescriptor<?> criteriaDescriptor = null;
  
  /**
   * Feature output enum criteria descriptor.
   *
   */
  private final static class FeaturePredicateOutputDescriptor extends CachedEnumCriteriaDescriptor<FeaturePredicateOutput> {

    /**
     * Constructor.
     *
     */
    public FeaturePredicateOutputDescriptor() {
      super(FeaturePredicateOutput.class);
    }

    /**
     * Get the data type key.
     *
     * @return A string
     */
    public String getKey() {
      return FeaturePredicateOutput.DATA_TYPE_KEY;
    }

    /**
     * Create the child criteria.
     *
     * @param  value
     * @return A criteria descriptor
     */
    protected CriteriaDescriptor<?> createChildCriteria(Object value) {
      // Always the general operator descriptor; per-output choices are made in getChildCriteria.
      return new OperatorCriteriaDescriptor();
    }
    
    /**
     * Get the child criteria.
     *
     * @param  value
     * @return A criteria descriptor.
     */
    public CriteriaDescriptor<?> getChildCriteria(Object value) {

      // value must not be null. SliverWidth allows only Below and Between, and the two angle
      // outputs add EqualTo and use angle bounds. Every other output gets the general operators
      // with length bounds.
      if ( value.equals(FeaturePredicateOutput.SliverWidth) ) {
        return new SliverWidthOperatorCriteriaDescriptor();
      }
      else if ( value.equals(FeaturePredicateOutput.WedgeAngle) ||
                value.equals(FeaturePredicateOutput.NotchAngle) ) {
        return new WedgeOrNotchAngleOperatorCriteriaDescriptor();
      }
      else {
        return new OperatorCriteriaDescriptor();
      }
    }
  }

  /** 
   * Sliver width operator criteria descriptor.
   * 
   */
  private final static class SliverWidthOperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase {

    /**
     * Get the valid operators for the criteria.
     *
     * @return A list of valid operators.
     */
    public List<ValueOperator> getValues() {
      // Sliver width offers no EqualTo, unlike the angle outputs.
      List<ValueOperator> values = new ArrayList<ValueOperator>();
      values.add(ValueOperator.Below);
      values.add(ValueOperator.Between);
      return values;
    }

    /**
     * Is non-model value allowed.
     *
     * @return A boolean.
     */
    public boolean allowNonModelValue() {
      return false;
    }

    /**
     * Create the child criteria.
     *
     * @param  value
     * @return A criteria descriptor
     */
    protected CriteriaDescriptor<?> createChildCriteria(Object value) {
      // Sliver width is a length, so its bounds use the length-dimensioned min and max
      // descriptors.
      return new MinValueCriteriaDescriptor();
    }
  }

  /** 
   * Wedge/notch angle operator criteria descriptor.
   * 
   */
  private final static class WedgeOrNotchAngleOperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase {
    
    /**
     * Get the valid operators for the criteria.
     *
     * @return A list of valid operators.
     */  
    public List<ValueOperator> getValues() {
      List<ValueOperator> values = new ArrayList<ValueOperator>();
      values.add( ValueOperator.Below);
      values.add( ValueOperator.Between );
      values.add( ValueOperator.EqualTo );
      return values;
    }

    /**
     * Is non-model value allowed.
     *
     * @return A boolean.
     */
    public boolean allowNonModelValue() {
      return false;
    }

    /**
     * Create the child criteria.
     *
     * @param  value
     * @return A criteria descriptor
     */  
    protected CriteriaDescriptor<?> createChildCriteria(Object value) {
      // Angle outputs chain to the angle-dimensioned min descriptor, which then creates the angle
      // max descriptor.
      return new MinAngleCriteriaDescriptor();
    }
  }
  
  /**
   * Min angle predicate criteria descriptor.
   *
   */
  private final static class MinAngleCriteriaDescriptor extends MinValueCriteriaDescriptorBase {

    /** 
     * Return the measurement type defined by this criteria descriptor
     * 
     * @return  The IntVector representing the measurement.
     */
    public IntVector getDescriptorDimensions() {
      // Angle exponent 1, so bounds entered here are treated as angles rather than lengths.
      Dimensions dims = new Dimensions();
      dims.setAngle(1);
      return dims.getDimensions();
    }

    /**
     * Get the max value criteria descriptor.
     *
     * @param  value
     * @return A criteria descriptor.
     */
    CriteriaDescriptor<?> createMaxValueCriteriaDescriptor(Object value) {
      return new MaxAngleCriteriaDescriptor();
    }
  }
 
  /**
   * Max angle predicate criteria descriptor.
   *
   */
  private final static class MaxAngleCriteriaDescriptor extends MaxValueCriteriaDescriptorBase {

    /**
     * Return the measurement type defined by this criteria descriptor.
     * 
     * @return  The IntVector representing the measurement.
     */
    public IntVector getDescriptorDimensions() {
      Dimensions dims = new Dimensions();
      dims.setAngle(1);
      return dims.getDimensions();
    }
  }

  /**
   * Operator predicate criteria descriptor.
   *
   */
  private final static class OperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase {
    
    /**
     * Create the child criteria.
     *
     * @param  value
     * @return A criteria descriptor
     */
    protected CriteriaDescriptor<?> createChildCriteria(Object value) {
      return new MinValueCriteriaDescriptor();
    }
    
  }

  /**
   * Min value predicate criteria descriptor
   *
   */
  private final static class MinValueCriteriaDescriptor extends MinValueCriteriaDescriptorBase {

    /**
     * Return the measurement type defined by this criteria descriptor.
     * 
     * @return  The IntVector representing the measurement.
     */
    public IntVector getDescriptorDimensions() {
      // Length exponent 1: the bounds for fillet radius, hole diameter and other non-angle outputs
      // are lengths.
      Dimensions dims = new Dimensions();
      dims.setLength(1);
      return dims.getDimensions();
    }
    /**
     * Get the max value criteria descriptor.
     *
     * @param value
     * @return A criteria descriptor.
     */
    CriteriaDescriptor<?> createMaxValueCriteriaDescriptor(Object value) {
      return new MaxValueCriteriaDescriptor();
    }

  }

  /**
   * Max value predicate criteria descriptor.
   *
   */
  private final static class MaxValueCriteriaDescriptor extends MaxValueCriteriaDescriptorBase {

    /**
     * Return the measurement type defined by this criteria descriptor.
     * 
     * @return  The IntVector representing the measurement.
     */
    public IntVector getDescriptorDimensions() {
      Dimensions dims = new Dimensions();
      dims.setLength(1);
      return dims.getDimensions();
    }
  }
  
  /**
   * Constructor.
   * 
   * @param output          the output type
   * @param op              the operator
   * @param minVal          the minimum value
   */
  public FeaturePredicate(FeaturePredicateOutput output,
                          ValueOperator op,
                          DoubleWithUnits minVal) {
    // The max bound is null; this form is meant for operators that need only one value.
    this(output, op, minVal, null);
  }
  
  /**
   * Constructor.
   * 
   * @param output          the output type
   * @param op              the operator
   * @param minVal          the minimum value
   * @param maxVal          the maximum value
   */
  public FeaturePredicate(FeaturePredicateOutput output,
                          ValueOperator op,
                          DoubleWithUnits minVal,
                          DoubleWithUnits maxVal) {
    super(output, op, minVal, maxVal);    
  } 
  
  /**
   * Constructor to load from properties
   * @param creator the predicate creator which calls this contructor
   * @param properties the server property used to load the classes attributes
   */
  @Internal
  public FeaturePredicate(CadPredicateCreator creator, NeoProperty properties) {
    super(creator, properties);
    // The base constructor reads the shared fields. The output type is read separately under
    // DATA_TYPE_KEY, the same key the descriptor reports.
    setOutput((FeaturePredicateOutput)(properties.getEnum(FeaturePredicateOutput.DATA_TYPE_KEY,
                                                          FeaturePredicateOutput.class)));
  }

  /**
   * Constructor to load from map.
   *
   * @param map The property object.
   */
  @Internal
  public FeaturePredicate(Map<String,Object> map) {
    super(map);
    // The map must hold a FeaturePredicateOutput under DATA_TYPE_KEY. A missing entry leaves the
    // output null, and a value of another type throws ClassCastException.
    setOutput((FeaturePredicateOutput)map.get(FeaturePredicateOutput.DATA_TYPE_KEY));
  }
  
  /**
   * Get the criteria descriptor.
   *
   * @return A criteria descriptor
   */
  @Internal
  public static CriteriaDescriptor<?> getCriteriaDescriptor() {
    if ( criteriaDescriptor == null ) {
      criteriaDescriptor = new FeaturePredicateOutputDescriptor();
    }
    return criteriaDescriptor;
  }

  /**
   * Compare the predicate types (mathmeatical outputs) and see if they are equivalent.
   * @param obj object to compare to
   * @return true if they are the same type false otherwise
   */
  public boolean equals(Object obj) {
    // A predicate of a different class is never equal, even if the base fields match.
    if ( !(obj instanceof FeaturePredicate) ) {
      return false;
    }

    return super.equals(obj);
  }
  
  /**
   * Maps a numeric code to an output: 5 gives WedgeAngle and any other value gives FilletRadius.
   * These codes are not the getValue numbers; WedgeAngle's getValue is 13.
   */
  public void replaceOutput(int val) {
    FeaturePredicateOutput output = FeaturePredicateOutput.FilletRadius;
    switch(val) {
      case 5:
        output = FeaturePredicateOutput.WedgeAngle;
        break;
      default:
        output = FeaturePredicateOutput.FilletRadius;
    }
    
    setOutput(output);
  }
  
}
