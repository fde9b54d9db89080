/*
 * Selects bodies, body groups, faces, edges or vertices by X-bounds, compared against a minimum
 * and an optional maximum held by ScalarDoubleValuePredicate. Query editing follows a descriptor
 * chain from output type to operator to minimum and maximum value, with both value steps using
 * dimensions built by setLength(1). The output type is restored from neo properties or a value map
 * under XBoundsPredicateOutput.DATA_TYPE_KEY.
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

@StarBean(display="X-Bounds", hint="X-Bounds of a topology.")
public class XBoundsPredicate extends ScalarDoubleValuePredicate<XBoundsPredicateOutput>
{
   /**
    * Root of the descriptor chain, created lazily by getCriteriaDescriptor and reused for every
    * later call.
    */
   private static CriteriaDescriptor<?> criteriaDescriptor;
    
   private static final class XBoundsPredicateOutputDescriptor 
                                 extends CachedEnumCriteriaDescriptor<XBoundsPredicateOutput> 
   {
       public XBoundsPredicateOutputDescriptor() 
       {
            super(XBoundsPredicateOutput.class);
       }
       
       @Override
       public String getKey()
       {
            return XBoundsPredicateOutput.DATA_TYPE_KEY;
       }
       
       @Override
       protected CriteriaDescriptor<?> createChildCriteria(Object value)
       {
            return new OperatorCriteriaDescriptor();
       }
    }
    
    private static final class OperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase
    {
         protected CriteriaDescriptor<?> createChildCriteria(Object value)
         {
             // Every operator leads to the same minimum-value step regardless of the value passed.
             return new MinValueCriteriaDescriptor();
         }
    }
        
    private static final class MinValueCriteriaDescriptor extends MinValueCriteriaDescriptorBase
    {
        @Override
        public IntVector getDescriptorDimensions()
        {
            Dimensions dims  = new  Dimensions();
            // Unlike the volume predicate's setLength(3), both bounds here use dimensions built by
            // setLength(1).
            dims.setLength(1);
            return dims.getDimensions();
        }
        
        @Override
        CriteriaDescriptor<?> createMaxValueCriteriaDescriptor(Object value)
        {
            return new MaxValueCriteriaDescriptor();
        }
    }
    
    private static final class MaxValueCriteriaDescriptor extends MaxValueCriteriaDescriptorBase
    {
        @Override
        public IntVector getDescriptorDimensions()
        {
            Dimensions dims  = new  Dimensions();
            dims.setLength(1);
            return dims.getDimensions();
        }
    }
    
    public XBoundsPredicate(XBoundsPredicateOutput output, ValueOperator op, 
                            DoubleWithUnits minVal)
    {
        // Passes null as the maximum, so only the minimum bound is set.
        super(output, op, minVal, null);
    } 

    public XBoundsPredicate(XBoundsPredicateOutput output, ValueOperator op, DoubleWithUnits minVal,
                            DoubleWithUnits maxVal)
    {
        super(output, op, minVal, maxVal);
    }

    @Internal
    public XBoundsPredicate(CadPredicateCreator creator, NeoProperty properties)
    {
        super(creator, properties);
        setOutput((XBoundsPredicateOutput) 
                   properties.getEnum(XBoundsPredicateOutput.DATA_TYPE_KEY, XBoundsPredicateOutput.class));
    }  

    @Internal
    public XBoundsPredicate(Map<String, Object> values)
    {
        super(values);
        // The map entry under DATA_TYPE_KEY is cast to XBoundsPredicateOutput; an entry of any
        // other type throws ClassCastException, and an absent key passes null to setOutput.
        setOutput((XBoundsPredicateOutput) 
                   values.get(XBoundsPredicateOutput.DATA_TYPE_KEY));
    }       

    /** @private */
    @Internal
    public static CriteriaDescriptor<?> getCriteriaDescriptor()
    {
          if(criteriaDescriptor == null)
          {
              criteriaDescriptor = new XBoundsPredicateOutputDescriptor();
          }
          return criteriaDescriptor;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Rejects any object that is not an XBoundsPredicate before deferring to the base
        // comparison.
        if (!(obj instanceof XBoundsPredicate)) {
            return false;
        }

        return super.equals(obj);
    }    
    
    @Override
    public void replaceOutput(int val)   
    {
        XBoundsPredicateOutput output = XBoundsPredicateOutput.CadBody;
        
        // Codes follow XBoundsPredicateOutput values: 2, 4, 5 and 6 choose body group, face, edge
        // and vertex, while 3 and any unknown code keep CadBody.
        switch(val) {
            case 2: 
                output = XBoundsPredicateOutput.CadBodyGroup;
                break;
            case 4:
                output = XBoundsPredicateOutput.CadFace;
                break;
            case 5:
                output = XBoundsPredicateOutput.CadEdge;
                break;
            case 6:
                // Case 6 has no break, but the labels that follow carry no statements, so
                // CadVertex is kept.
                output = XBoundsPredicateOutput.CadVertex;
            case 3: // fall-through to default
            default:
        }
        setOutput(output);
    }

}
