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
 * <p>This predicate allows filtering of topological entities based on the entities' z-bounds.</p>
 */
@StarBean(display = "Z-Bounds", hint = "Z-Bounds of a topology.")
public class ZBoundsPredicate extends ScalarDoubleValuePredicate<ZBoundsPredicateOutput>
{
  /**
   * Created on the first call to getCriteriaDescriptor and reused by every later call.
   */
  private static CriteriaDescriptor<?> criteriaDescriptor = null;
  
  /**
   * Root of the criteria chain: output type, then operator, then minimum value, then maximum
   * value.
   */
  private static final class ZBoundsPredicateOutputDescriptor extends CachedEnumCriteriaDescriptor<ZBoundsPredicateOutput>
  {
    public ZBoundsPredicateOutputDescriptor()
    {
      super(ZBoundsPredicateOutput.class);
    }
    
    @Override
    public String getKey()
    {
      return ZBoundsPredicateOutput.DATA_TYPE_KEY;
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
   * Public constructor for Predicate. Requires the output defined with {@link ZBoundsPredicateOutput} object.
   * The remaining arguments correspond to a single point interval specified by {@code minValue}
   * and {@code operator}.
   * @param output ZBoundsPredicateOutput which specifies what this predicate will output
   * @param operator the ValueOperator used to specify the interval.
   * @param minValue the single value defining the interval.
   */
  public ZBoundsPredicate(ZBoundsPredicateOutput output, ValueOperator operator, DoubleWithUnits minValue)
  {
    // A null maxValue makes this a single-point interval.
    super(output, operator, minValue, null);
  }
  
  /**
   * Public constructor for Predicate. Requires the output defined with {@link ZBoundsPredicateOutput} object.
   * The remaining arguments correspond to a single interval specified by {@code minValue}, {@code maxValue} 
   * and {@code operator}.
   * @param output ZBoundsPredicateOutput which specifies what this predicate will output
   * @param operator the ValueOperator used to specify the interval.
   * @param minValue the minimum value of the range or the single value defining the interval if one is desired.
   * If maxValue is null, then the interval is assumed to be single point interval.
   * @param maxValue the maximum value to limit the interval, or null if a single point interval is desired
   */
  public ZBoundsPredicate(ZBoundsPredicateOutput output, ValueOperator operator, DoubleWithUnits minValue, DoubleWithUnits maxValue)
  {
    super(output, operator, minValue, maxValue);
  }
  
  /**
   * Internal constructor for recording purposes.
   */
  @Internal
  public ZBoundsPredicate(CadPredicateCreator creator, NeoProperty predicateProperty)
  {
    super(creator, predicateProperty);
    
    // The output is restored separately from the base state and is read under DATA_TYPE_KEY, the
    // same key the enum reports.
    setOutput((ZBoundsPredicateOutput) predicateProperty.getEnum(ZBoundsPredicateOutput.DATA_TYPE_KEY, ZBoundsPredicateOutput.class));
  }
  
  /**
   * Internal constructor for recording purposes.
   */
  @Internal
  public ZBoundsPredicate(Map<String, Object> args)
  {
    super(args);
    // The map must hold a ZBoundsPredicateOutput under DATA_TYPE_KEY. Any other type fails the
    // cast with ClassCastException, and a missing key sets a null output.
    setOutput((ZBoundsPredicateOutput) args.get(ZBoundsPredicateOutput.DATA_TYPE_KEY));
  }
  
  @Internal
  public static CriteriaDescriptor<?> getCriteriaDescriptor()
  {
    if (criteriaDescriptor==null)
      criteriaDescriptor = new ZBoundsPredicateOutputDescriptor();
    return criteriaDescriptor;
  }
  
  @Override
  public boolean equals(Object other)
  {
    // A YBoundsPredicate with identical values is still unequal, because the type is checked
    // before the base comparison.
    if (!(other instanceof ZBoundsPredicate))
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
    // The cases mirror the values in ZBoundsPredicateOutput. A new constant there needs a case
    // here, or it maps to CadBody just as 3 does.
    ZBoundsPredicateOutput retOutput = ZBoundsPredicateOutput.CadBody;
    switch(index)
    {
      case 2:
        retOutput = ZBoundsPredicateOutput.CadBodyGroup;
        break;
      case 4:
        retOutput = ZBoundsPredicateOutput.CadFace;
        break;
      case 5:
        retOutput = ZBoundsPredicateOutput.CadEdge;
        break;
      case 6:
        retOutput = ZBoundsPredicateOutput.CadVertex;
        break;
    }
    setOutput(retOutput);
  }

} // end class ZBoundsPredicate
