/*
 * Filters edges or vertices by comparing their tolerance with length values through an operator
 * and minimum and maximum bounds. A lazily built static descriptor chain describes the settable
 * criteria: output type, then operator, then minimum, then maximum, with both bounds given length
 * dimensions. Instances are built either from explicit values or from stored properties or a map,
 * with the output enum restored under DATA_TYPE_KEY. replaceOutput maps the numeric codes 5 and 6
 * back to an output.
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
 * A tolerance predicate returns edges or vertices with a
 * tolerance within a range. To be used as a CAD filter.
 */
@StarBean(display = "Tolerance", hint = "Tolerance of an edge or a vertex.")
public class TolerancePredicate
    extends ScalarDoubleValuePredicate<TolerancePredicateOutput>
{
    /**
     * Built on the first getCriteriaDescriptor call and shared by all instances afterwards.
     */
    private static CriteriaDescriptor<?> criteriaDescriptor = null;

    /**
     * Describes the Criteria that can be set on a Tolerance Value Filter specifically.
     */
    private final static class TolerancePredicateOutputDescriptor extends CachedEnumCriteriaDescriptor<TolerancePredicateOutput>
    {

        public TolerancePredicateOutputDescriptor()
        {
            super(TolerancePredicateOutput.class);
        }

        public String getKey()
        {
            // The same key is used by TolerancePredicateOutput.getKey and by the constructors that
            // restore the output.
            return TolerancePredicateOutput.DATA_TYPE_KEY;
        }

        protected CriteriaDescriptor<?> createChildCriteria(Object value)
        {
            // Every output value leads to the same operator descriptor, so edges and vertices
            // offer the same criteria.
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

        public IntVector getDescriptorDimensions()
        {
            Dimensions dims = new Dimensions();
            // A length exponent of 1 makes the minimum bound a length; the maximum bound below
            // does the same.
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

        public IntVector getDescriptorDimensions()
        {
            Dimensions dims = new Dimensions();
            dims.setLength(1);
            return dims.getDimensions();
        }

    }

    /**
     * Constructor.
     * @param output output type of the predicate
     * @param op operator
     * @param minVal minimum value 
     */
    public TolerancePredicate(TolerancePredicateOutput output, ValueOperator op,
                              DoubleWithUnits minVal)
    {
        // Delegates with a null maximum, so only the minimum bound is given.
        this(output, op, minVal, null);
    }

    /**
    * Constructor.
    * @param output output type of the predicate
    * @param op operator
    * @param minVal minimum value 
    * @param maxVal maximum value
    */
    public TolerancePredicate(TolerancePredicateOutput output, ValueOperator op,
                              DoubleWithUnits minVal, DoubleWithUnits maxVal)
    {
        super(output, op, minVal, maxVal);
    }

    @Internal
    public TolerancePredicate(CadPredicateCreator creator,
                              NeoProperty properties)
    {
        super(creator, properties);
        // The base constructor reads the shared fields; the output is then restored as an enum
        // from the key DATA_TYPE_KEY.
        setOutput((TolerancePredicateOutput)
                properties.getEnum(TolerancePredicateOutput.DATA_TYPE_KEY,
                                   TolerancePredicateOutput.class));
    }

    @Internal
    public TolerancePredicate(Map<String,Object> values)
    {
        super(values);
        // The map value is cast directly, so it must already be a TolerancePredicateOutput (or
        // null).
        setOutput((TolerancePredicateOutput) values.get(TolerancePredicateOutput.DATA_TYPE_KEY));
    }

    @Internal
    public static CriteriaDescriptor<?> getCriteriaDescriptor()
    {
        // Created on first call only; later calls return the cached instance.
        if (criteriaDescriptor == null)
        {
            criteriaDescriptor = new TolerancePredicateOutputDescriptor();
        }
        return criteriaDescriptor;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Objects of any other class are unequal even if the base comparison would match their
        // values.
        if (!(obj instanceof TolerancePredicate))
        {
            return false;
        }
        return super.equals(obj);
    }

    @Override
    public void replaceOutput(int val)
    {
        // Defaults to CadEdge, so any code other than 6 gives CadEdge. For example, 6 gives
        // CadVertex, while 5 or 7 give CadEdge.
        TolerancePredicateOutput output = TolerancePredicateOutput.CadEdge;
        switch (val)
        {
        case 5:
            output = TolerancePredicateOutput.CadEdge;
            break;
        case 6:
            output = TolerancePredicateOutput.CadVertex;
        }
        setOutput(output);
    }
}
