/*
 * Selects CAD bodies or body groups by volume, comparing against a minimum and an optional maximum
 * held by ScalarDoubleValuePredicate. A chain of criteria descriptors drives query editing: output
 * type first, then operator, then minimum value, then maximum value, with both value steps given
 * dimensions built by setLength(3). After construction from neo properties or a value map, the
 * output type is set from the entry under VolumePredicateOutput.DATA_TYPE_KEY.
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

@StarBean(display="Volume", hint="Volume of a body")
public class VolumePredicate extends ScalarDoubleValuePredicate<VolumePredicateOutput>
{
   /**
    * Shared root of the descriptor chain, built on the first call to getCriteriaDescriptor and
    * reused afterwards.
    */
   private static CriteriaDescriptor<?> criteriaDescriptor;
    
   private static final class VolumePredicateOutputDescriptor 
                                 extends CachedEnumCriteriaDescriptor<VolumePredicateOutput> 
   {
       public VolumePredicateOutputDescriptor() 
       {
            super(VolumePredicateOutput.class);
       }
       
       @Override
       public String getKey()
       {
            return VolumePredicateOutput.DATA_TYPE_KEY;
       }
       
       @Override
       protected CriteriaDescriptor<?> createChildCriteria(Object value)
       {
            // Any chosen output leads to the same operator step; the value argument is ignored.
            return new OperatorCriteriaDescriptor();
       }
    }
    
    private static final class OperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase
    {
         protected CriteriaDescriptor<?> createChildCriteria(Object value)
         {
             return new MinValueCriteriaDescriptor();
         }
    }
        
    private static final class MinValueCriteriaDescriptor extends MinValueCriteriaDescriptorBase
    {
        @Override
        public IntVector getDescriptorDimensions()
        {
            // The minimum and maximum descriptors build identical dimensions, so both bounds share
            // one dimension.
            Dimensions dims  = new  Dimensions();
            dims.setLength(3);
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
            dims.setLength(3);
            return dims.getDimensions();
        }
    }
    
    public VolumePredicate(VolumePredicateOutput output, ValueOperator op, 
                            DoubleWithUnits minVal)
    {
        // The maximum is passed as null, leaving only the minimum set.
        this(output, op, minVal, null);
    } 

    public VolumePredicate(VolumePredicateOutput output, ValueOperator op, DoubleWithUnits minVal,
                            DoubleWithUnits maxVal)
    {
        super(output, op, minVal, maxVal);
    }

    @Internal
    public VolumePredicate(CadPredicateCreator creator, NeoProperty properties)
    {
        super(creator, properties);
        // The output is read back as an enum from the properties under DATA_TYPE_KEY after the
        // base constructor runs.
        setOutput((VolumePredicateOutput) 
                   properties.getEnum(VolumePredicateOutput.DATA_TYPE_KEY, VolumePredicateOutput.class));
    }  

    @Internal
    public VolumePredicate(Map<String, Object> values)
    {
        super(values);
        setOutput((VolumePredicateOutput) 
                   values.get(VolumePredicateOutput.DATA_TYPE_KEY));
    }       

    /** @private */
    @Internal
    public static CriteriaDescriptor<?> getCriteriaDescriptor()
    {
          if(criteriaDescriptor == null)
          {
              criteriaDescriptor = new VolumePredicateOutputDescriptor();
          }
          return criteriaDescriptor;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Any object that is not a VolumePredicate is unequal before the base comparison runs, so
        // predicates of other subclasses with equal values never match.
        if (!(obj instanceof VolumePredicate)) {
            return false;
        }

        return super.equals(obj);
    }
    
    @Override
    public void replaceOutput(int val)   
    {
        VolumePredicateOutput output = VolumePredicateOutput.CadBody;
        
        // Codes match VolumePredicateOutput values: 2 selects CadBodyGroup, while 3 and any other
        // code, for example 7, keep the CadBody default.
        switch(val) {
            case 2: 
                output = VolumePredicateOutput.CadBodyGroup;
                break;
            case 3: // fall-through to default
            default:
        }
        setOutput(output);
    }
}
