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
 * <p>This predicate allows filtering of topological entities based on the entities' y-bounds.</p>
 */
@StarBean(display = "Y-Bounds", hint = "Y-Bounds of a topology.")
public class YBoundsPredicate extends ScalarDoubleValuePredicate<YBoundsPredicateOutput>
{
  /**
   * Created on the first call to getCriteriaDescriptor and reused by every later call.
   */
  private static CriteriaDescriptor<?> criteriaDescriptor = null;
  
  /**
   * Root of the criteria chain: output type, then operator, then minimum value, then maximum
   * value.
   */
  private static final class YBoundsPredicateOutputDescriptor extends CachedEnumCriteriaDescriptor<YBoundsPredicateOutput>
  {
    public YBoundsPredicateOutputDescriptor()
    {
      super(YBoundsPredicateOutput.class);
    }
    
    @Override
    public String getKey()
    {
      return YBoundsPredicateOutput.DATA_TYPE_KEY;
    }
    
    @Override
    protected CriteriaDescriptor<?> createChildCriteria(Object inputObj)
    {
      return new OperatorCriteriaDescriptor();
    }
  }
  
  private static final class OperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase
  {
    @Override
    protected CriteriaDescriptor<?> createChildCriteria(Object inputObj)
    {
      return new MinValueCriteriaDescriptor();
    }
  }
  
  private static final class MinValueCriteriaDescriptor extends MinValueCriteriaDescriptorBase
  {
    @Override
    public IntVector getDescriptorDimensions()
    {
      // The length exponent is set to 1, so bound values carry length units.
      Dimensions dimension = new Dimensions();
      dimension.setLength(1);
      return dimension.getDimensions();
    }
    
    @Override
    CriteriaDescriptor<?> createMaxValueCriteriaDescriptor(Object unused)
    {
      return new MaxValueCriteriaDescriptor();
    }
  }
  
  private static final class MaxValueCriteriaDescriptor extends MaxValueCriteriaDescriptorBase
  {
    @Override
    public IntVector getDescriptorDimensions()
    {
      Dimensions dimension = new Dimensions();
      dimension.setLength(1);
      return dimension.getDimensions();
    }
  }
  
  /**
   * Public constructor for Predicate. Requires the output defined with {@link YBoundsPredicateOutput} object.
   * The remaining arguments correspond to a single point interval specified by {@code minValue}
   * and {@code operator}.
   * @param output YBoundsPredicateOutput which specifies what this predicate will output
   * @param operator the ValueOperator used to specify the interval.
   * @param minValue the single value defining the interval.
   */
  public YBoundsPredicate(YBoundsPredicateOutput output, ValueOperator operator, DoubleWithUnits minValue)
  {
    // A null maxValue makes this a single-point interval.
    super(output, operator, minValue, null);
  }
  
  /**
   * Public constructor for Predicate. Requires the output defined with {@link YBoundsPredicateOutput} object.
   * The remaining arguments correspond to a single interval specified by {@code minValue}, {@code maxValue} 
   * and {@code operator}.
   * @param output YBoundsPredicateOutput which specifies what this predicate will output
   * @param operator the ValueOperator used to specify the interval.
   * @param minValue the minimum value of the range or the single value defining the interval if one is desired.
   * If maxValue is null, then the interval is assumed to be single point interval.
   * @param maxValue the maximum value to limit the interval, or null if a single point interval is desired
   */
  public YBoundsPredicate(YBoundsPredicateOutput output, ValueOperator operator, DoubleWithUnits minValue, DoubleWithUnits maxValue)
  {
    super(output, operator, minValue, maxValue);
  }
  
  /**
   * Internal constructor for recording purposes.
   */
  @Internal
  public YBoundsPredicate(CadPredicateCreator creator, NeoProperty predicateProperty)
  {
    super(creator, predicateProperty);
    
    // The output is restored separately from the base state and is read under DATA_TYPE_KEY, the
    // same key the enum reports.
    setOutput((YBoundsPredicateOutput) predicateProperty.getEnum(YBoundsPredicateOutput.DATA_TYPE_KEY, YBoundsPredicateOutput.class));
  }
  
  /**
   * Internal constructor for recording purposes.
   */
  @Internal
  public YBoundsPredicate(Map<String, Object> args)
  {
    super(args);
    // The map must hold a YBoundsPredicateOutput under DATA_TYPE_KEY. Any other type fails the
    // cast with ClassCastException, and a missing key sets a null output.
    setOutput((YBoundsPredicateOutput) args.get(YBoundsPredicateOutput.DATA_TYPE_KEY));
  }
  
  @Internal
  public static CriteriaDescriptor<?> getCriteriaDescriptor()
  {
    if (criteriaDescriptor==null)
      criteriaDescriptor = new YBoundsPredicateOutputDescriptor();
    return criteriaDescriptor;
  }
  
  @Override
  public boolean equals(Object other)
  {
    // A ZBoundsPredicate with identical values is still unequal, because the type is checked
    // before the base comparison.
    if (!(other instanceof YBoundsPredicate))
    {
      return false;
    }
    else
    {
      return super.equals(other);
    }
  }
  
  /* Maps an output value to its enum; unknown values fall back to CadBody. */
  @Override
  public void replaceOutput(int index)
  {
    // The cases mirror the values in YBoundsPredicateOutput. A new constant there needs a case
    // here, or it maps to CadBody just as 3 does.
    YBoundsPredicateOutput retOutput = YBoundsPredicateOutput.CadBody;
    switch(index)
    {
      case 2:
        retOutput = YBoundsPredicateOutput.CadBodyGroup;
        break;
      case 4:
        retOutput = YBoundsPredicateOutput.CadFace;
        break;
      case 5:
        retOutput = YBoundsPredicateOutput.CadEdge;
        break;
      case 6:
        retOutput = YBoundsPredicateOutput.CadVertex;
        break;
    }
    setOutput(retOutput);
  }

} // end class YBoundsPredicate
