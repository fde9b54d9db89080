/*
 * Defines a CAD filter predicate that matches entities by length and reports either faces or
 * edges. It can be built directly, from a server property set, or from a value map. A static,
 * lazily built descriptor chain gives query editors the order of criteria: output type, then
 * operator, then minimum and maximum bounds, both dimensioned as lengths.
 */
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
 * The LengthPredicate is used in cadfilter criteria definitions for the purpose of finding
 * and creating surface groups based on length
 *
 */
@StarBean(display="Length", hint="Length of an edge")
public class LengthPredicate extends ScalarDoubleValuePredicate<LengthPredicateOutput>
{
  /**
   * Shared by every LengthPredicate. It is built on the first getCriteriaDescriptor call and
   * returned unchanged afterward.
   */
  private static CriteriaDescriptor<?> criteriaDescriptor;

  public LengthPredicate(LengthPredicateOutput output, ValueOperator op, DoubleWithUnits minVal)
  {
    this(output, op, minVal, null);
  }

  public LengthPredicate(LengthPredicateOutput output, ValueOperator op, DoubleWithUnits minVal, DoubleWithUnits maxVal)
  {
    super(output, op, minVal, maxVal);
  }

  @Internal
  public LengthPredicate(CadPredicateCreator creator, NeoProperty properties)
  {
    super(creator, properties);
    // After the base reads its fields, the output is restored from the enum stored under
    // LengthPredicateOutput.DATA_TYPE_KEY.
    setOutput((LengthPredicateOutput)properties.getEnum(
        LengthPredicateOutput.DATA_TYPE_KEY, LengthPredicateOutput.class));
  }

  @Internal
  public LengthPredicate(Map<String, Object> values)
  {
    super(values);
    // Uses the same key, but the map must already hold a LengthPredicateOutput, or the cast
    // throws.
    setOutput((LengthPredicateOutput)values.get(LengthPredicateOutput.DATA_TYPE_KEY));
  }

  @Internal
  public static CriteriaDescriptor<?> getCriteriaDescriptor()
  {
    if (criteriaDescriptor == null)
      criteriaDescriptor = new LengthPredicateOutputDescriptor();
    return criteriaDescriptor;
  }

  @Override
  public boolean equals(Object obj)
  {
    // A predicate of another class compares unequal even if its bounds and operator match.
    if (!(obj instanceof LengthPredicate))
      return false;
    return super.equals(obj);
  }

  @Override
  public void replaceOutput(int val)
  {
    // Only the edge entity type selects edge output; everything else falls back to faces.
    LengthPredicateOutput output = LengthPredicateOutput.CadFace;
    // Example: replaceOutput(5) sets CadEdge, while 4 or any other number keeps CadFace. The 5
    // equals CadEdge's own value.
    switch(val)
    {
      case 5 :
        output = LengthPredicateOutput.CadEdge;
        break;
      default :
        break;
    }
    setOutput(output);
  }

  private static final class LengthPredicateOutputDescriptor extends CachedEnumCriteriaDescriptor<LengthPredicateOutput>
  {
    public LengthPredicateOutputDescriptor()
    {
      super(LengthPredicateOutput.class);
    }

    public String getKey()
    {
      return LengthPredicateOutput.DATA_TYPE_KEY;
    }

    protected CriteriaDescriptor<?> createChildCriteria(Object value)
    {
      return new OperatorCriteriaDescriptor();
    }
  }

  private static final class OperatorCriteriaDescriptor extends ValuePredicate.OperatorCriteriaDescriptorBase
  {
    protected CriteriaDescriptor<?> createChildCriteria(Object value)
    {
      return new MinValueCriteriaDescriptor();
    }
  }

  private static final class MinValueCriteriaDescriptor extends ScalarDoubleValuePredicate.MinValueCriteriaDescriptorBase
  {
    public IntVector getDescriptorDimensions()
    {
      // A dimension vector with a length exponent of 1, so the bound is typed as a length.
      Dimensions dims = new Dimensions();
      dims.setLength(1);
      return dims.getDimensions();
    }

    @Override
    CriteriaDescriptor<?> createMaxValueCriteriaDescriptor(Object value)
    {
      // In the descriptor chain, the maximum bound follows the minimum.
      return new MaxValueCriteriaDescriptor();
    }
  }

  private static final class MaxValueCriteriaDescriptor extends ScalarDoubleValuePredicate.MaxValueCriteriaDescriptorBase
  {
    public IntVector getDescriptorDimensions()
    {
      Dimensions dims = new Dimensions();
      dims.setLength(1);
      return dims.getDimensions();
    }
  }
}
