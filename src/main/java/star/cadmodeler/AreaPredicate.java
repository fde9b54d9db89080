package star.cadmodeler;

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
 * This object represents a statement about the area of a cad body or face.
 */
@StarBean(display = "Area", hint="Area of a face or surface area of a body")
public class AreaPredicate extends ScalarDoubleValuePredicate<AreaPredicateOutput>
{
  /**
   * Created lazily on the first getCriteriaDescriptor call, then shared by all instances.
   */
  private static CriteriaDescriptor<?> criteriaDescriptor;

  /**
   * Root of the descriptor chain: output, then operator, then minimum value, then maximum value.
   */
  private static final class AreaPredicateOutputDescriptor
      extends CachedEnumCriteriaDescriptor<AreaPredicateOutput>
  {
    /**
     * Creates an instance that supplies the output options for the Area Predicate.
     */
    public AreaPredicateOutputDescriptor()
    {
      super(AreaPredicateOutput.class);
    }

    @Override
    public String getKey()
    {
      return AreaPredicateOutput.DATA_TYPE_KEY;
    }

    @Override
    protected CriteriaDescriptor<?> createChildCriteria(Object value)
    {
      // Every output choice leads to the same operator descriptor.
      return new OperatorCriteriaDescriptor();
    }
  }

  private static final class OperatorCriteriaDescriptor
      extends ValuePredicate.OperatorCriteriaDescriptorBase
  {

    @Override
    protected CriteriaDescriptor<?> createChildCriteria(Object value)
    {
      return new MinValueCriteriaDescriptor();
    }
  }

  private static final class MinValueCriteriaDescriptor
      extends ScalarDoubleValuePredicate.MinValueCriteriaDescriptorBase
  {
    @Override
    public IntVector getDescriptorDimensions()
    {
      // Area is length squared, so the minimum bound carries length^2 dimensions.
      Dimensions dims = new Dimensions();
      dims.setLength(2);
      return dims.getDimensions();
    }

    @Override
    CriteriaDescriptor<?> createMaxValueCriteriaDescriptor(Object value)
    {
      return new MaxValueCriteriaDescriptor();
    }
  }

  private static final class MaxValueCriteriaDescriptor
      extends ScalarDoubleValuePredicate.MaxValueCriteriaDescriptorBase
  {
    @Override
    public IntVector getDescriptorDimensions()
    {
      // Same length^2 dimensions as the minimum, so both bounds share one unit family.
      Dimensions dims = new Dimensions();
      dims.setLength(2);
      return dims.getDimensions();
    }
  }

  /**
   * Creates an instance that uses the single value operators.
   *
   * @param output   Identifies whether the predicate applies to the area of a Cad Body
   *                 or Cad Face.
   * @param operator The operator used in the predicate
   * @param value    The value used in the predicate
   */
  public AreaPredicate(AreaPredicateOutput output, ValueOperator operator,
                       DoubleWithUnits value)
  {
    // Single-value operators have no upper bound, so the maximum is null.
    this(output, operator, value, null);
  }

  /**
   * Creates an instance that uses the double operators.
   *
   * @param output   Identifies whether the predicate applies to the area of a Cad Body
   *                 or Cad Face.
   * @param operator The operator used in the predicate
   * @param minValue The minimum value used in the predicate
   * @param maxValue The maximum value used in the predicate
   */
  public AreaPredicate(AreaPredicateOutput output, ValueOperator operator,
                       DoubleWithUnits minValue, DoubleWithUnits maxValue)
  {
    super(output, operator, minValue, maxValue);
  }

  /**
   * Creates an instance from the serial data that is read in.
   *
   * @param creator    The creator of this predicate.
   * @param properties The properties stored with this object.
   */
  @Internal
  public AreaPredicate(CadPredicateCreator creator, NeoProperty properties)
  {
    super(creator, properties);
    // Reads the key that AreaPredicateOutput.DATA_TYPE_KEY names. The parent constructor does not
    // set the output.
    this.setOutput((AreaPredicateOutput) properties.getEnum("AreaOutputType", AreaPredicateOutput.class));
  }

  /**
   * Creates an instance from the collection of values in the given layerPara.
   *
   * @param layerPara A collection of paramters used to create an area predicate.
   */
  @Internal
  public AreaPredicate(Map<String, Object> layerPara)
  {
    super(layerPara);
    // The map value is cast directly. It must be an AreaPredicateOutput, or this throws
    // ClassCastException. A missing key leaves the output null.
    this.setOutput((AreaPredicateOutput) layerPara.get("AreaOutputType"));
  }

  /**
   * Gets a descriptor used by the server to deserialize an output enum.
   *
   * @return A descriptor used by the server to deserialize an output enum.
   */
  @Internal
  public static CriteriaDescriptor<?> getCriteriaDescriptor()
  {
    if (criteriaDescriptor == null)
    {
      criteriaDescriptor = new AreaPredicateOutputDescriptor();
    }
    return criteriaDescriptor;
  }

  /**
   * Compares this AreaPredicate object against the specified object.
   *
   * @param obj The Object with which to compare
   * @return True if obj is of type AreaPredicate and the super.equals return true.
   */
  @Override
  public boolean equals(Object obj)
  {
    // Rejects null and anything that is not an AreaPredicate (or a subclass) before the shared
    // comparison.
    if (!(obj instanceof AreaPredicate))
    {
      return false;
    }

    return super.equals(obj);
  }

  /**
   * This method changes the output of the predicate to the given target.
   * Unknown targets fall back to the body output.
   *
   * @param newTarget The new target of the predicate.
   */
  @Override
  public void replaceOutput(int newTarget)
  {
    // Target codes match AreaPredicateOutput values: 2 is a body group and 4 is a face. Code 3,
    // and any other number, falls back to CadBody.
    AreaPredicateOutput output = AreaPredicateOutput.CadBody;
    switch (newTarget)
    {
    case 2:
      output = AreaPredicateOutput.CadBodyGroup;
      break;
    case 4:
      output = AreaPredicateOutput.CadFace;
      break;
    default:
      break;
    }
    this.setOutput(output);
  }
}
