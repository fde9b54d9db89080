/*
 * Holds a range filter of one or two unit-carrying doubles, a minimum and an optional maximum, for
 * value predicates whose output type is an enum. The maximum is only written out, hashed, compared
 * or journaled when useMaxValue() is true and, for the map and property forms, when it is also
 * non-null. The predicate can be rebuilt from the NeoProperty that toProperties writes or from the
 * map that toMap writes, and each form restores the maximum only if its key is present. The nested
 * criteria descriptor bases give query editors a minimum field, which adds a maximum field while
 * the operator is Between or NotBetween, and a maximum field.
 */
package star.cadmodeler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.DoubleWithUnitsArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.DoubleWithUnitsCriteriaDescriptor;
import star.common.DoubleWithUnits;

/**
 * A predicate for double values with units.
 */
public abstract class ScalarDoubleValuePredicate<T extends Enum<T> & PredicateOutput> extends ValuePredicate<T>
{
    /**
     * The key for the minimum value.
     */
    protected static final String KEY_MIN_VALUE = "DoubleMinValue";
    /**
     * The key for the maximum value.
     */
    protected static final String KEY_MAX_VALUE = "DoubleMaxValue";
    
    /**
     * Key under which toProperties stores each value's units presentation name next to that
     * value's own properties.
     */
    private static final String UNITS_NAME_KEY = "UnitsNameKey";
    
    // criteria descriptors for the minimum and maximum values
    protected abstract static class MinValueCriteriaDescriptorBase extends DoubleWithUnitsCriteriaDescriptor
    {
        public String getKey()
        {
            return KEY_MIN_VALUE;
        }
    
        /**
         * Cached child descriptor for the maximum field, kept while the operator stays Between or
         * NotBetween so repeated calls return the same object.
         */
        private CriteriaDescriptor<?> criteriaDescriptor;
    
        /**
         * Returns a maximum-value child only for the two range operators, building it from the
         * minimum converted to compatible units. For any other operator the cache is cleared, so a
         * later switch back to Between builds a fresh child.
         */
        public CriteriaDescriptor<?> getChildCriteria(Object value)
        {
            DoubleWithUnits val = getValueWithCompatibleUnits((DoubleWithUnits) value);
    
            // The operator comes from a static getter on OperatorCriteriaDescriptorBase, not from
            // this descriptor's own state.
            if ((OperatorCriteriaDescriptorBase.getOperator() == ValueOperator.Between)
                    || (OperatorCriteriaDescriptorBase.getOperator() == ValueOperator.NotBetween))
            {
                if (null == criteriaDescriptor)
                    criteriaDescriptor = createMaxValueCriteriaDescriptor(val);
    
                return criteriaDescriptor;
            }
            else
            {
                criteriaDescriptor = null;
            }
            return null;
        }
    
        /**
         * The default creates no child; a subclass overrides this to supply the maximum
         * descriptor.
         */
        CriteriaDescriptor<?> createMaxValueCriteriaDescriptor(Object value)
        {
            return null;
        }
    }
    protected abstract static class MaxValueCriteriaDescriptorBase extends DoubleWithUnitsCriteriaDescriptor
    {
        public String getKey()
        {
            return KEY_MAX_VALUE;
        }
    
        public CriteriaDescriptor<?> getChildCriteria(Object value)
        {
            DoubleWithUnits val = getValueWithCompatibleUnits((DoubleWithUnits) value);
            return null;
        }
    }
    
    private DoubleWithUnits minValue = null;
    
    private DoubleWithUnits maxValue = null;
    
    public ScalarDoubleValuePredicate(T output, ValueOperator op, DoubleWithUnits minVal, DoubleWithUnits maxVal)
    {
        super(output, op);
        setMinValue(minVal);
        setMaxValue(maxVal);
    }
    
    @Internal
    public ScalarDoubleValuePredicate(CadPredicateCreator creator, NeoProperty properties)
    {
        super(creator, properties);
    
        // The minimum key is read unconditionally, so the properties must always contain it; the
        // maximum is optional.
        setMinValue(new DoubleWithUnits(properties.getNeoProperty(KEY_MIN_VALUE), getObjectRegistry()));
        if (properties.containsKey(KEY_MAX_VALUE))
            setMaxValue(new DoubleWithUnits(properties.getNeoProperty(KEY_MAX_VALUE), getObjectRegistry()));
    
    }
    
    @Internal
    public ScalarDoubleValuePredicate(Map<String, Object> values)
    {
        super(values);
        setMinValue((DoubleWithUnits) values.get(KEY_MIN_VALUE));
        if (values.containsKey(KEY_MAX_VALUE))
            setMaxValue((DoubleWithUnits) values.get(KEY_MAX_VALUE));
    }
    
    public DoubleWithUnits getMinValue()
    {
        return minValue;
    }
    
    private void setMinValue(DoubleWithUnits val)
    {
        minValue = val;
    }
    
    public DoubleWithUnits getMaxValue()
    {
        return maxValue;
    }
    
    private void setMaxValue(DoubleWithUnits val)
    {
        maxValue = val;
    }
    
    @Override
    protected String toString(boolean includeChildren)
    {
        String maxValueName = "";
        // The maximum is shown only when the operator uses it and it is set; otherwise the fifth
        // format slot is an empty string.
        if (useMaxValue() && (getMaxValue() != null))
        {
            maxValueName = new String(AND + getMaxValue());
        }
        return String.format("%1$s %2$s %3$s %4$s %5$s", getPredicateName(), getOutputTypeDisplayString(),
                getOperator().getPresentationName(), getMinValue(), maxValueName);
    }
    
    @Override
    protected NeoProperty toProperties()
    {
        NeoProperty properties = super.toProperties();
        // The minimum is dereferenced here, so it must be non-null before serialising.
        NeoProperty minProps = getMinValue().toProperties();
        minProps.put(UNITS_NAME_KEY, getMinValue().getUnits().getPresentationName());
        properties.put(KEY_MIN_VALUE, minProps);
    
        if (useMaxValue() && (getMaxValue() != null))
        {
            NeoProperty maxProps = getMaxValue().toProperties();
            maxProps.put(UNITS_NAME_KEY, getMaxValue().getUnits().getPresentationName());
            properties.put(KEY_MAX_VALUE, maxProps);
        }
        return properties;
    }
    
    @Override
    protected Map<String, Object> toMap()
    {
        Map<String, Object> map = super.toMap();
        map.put(KEY_MIN_VALUE, getMinValue());
        if (useMaxValue() && (getMaxValue() != null))
            map.put(KEY_MAX_VALUE, getMaxValue());
        return map;
    }
    
    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        // The maximum is hashed only when the operator uses it.
        result += Objects.hash(getMinValue(), useMaxValue() ? getMaxValue() : null);
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Anything that is not a ScalarDoubleValuePredicate is never equal. A null value equals
        // only another null value. The maximum is compared only when this predicate uses it.
        if (!(obj instanceof ScalarDoubleValuePredicate))
            return false;
        // Values are compared first, and the base class check on output and operator runs last.
        ScalarDoubleValuePredicate<?> old = (ScalarDoubleValuePredicate<?>) obj;
        if (!Objects.equals(getMinValue(), old.getMinValue()))
            return false;
        if (useMaxValue())
            if (!Objects.equals(getMaxValue(), old.getMaxValue()))
                return false;
        return super.equals(obj);
    }
    
    protected List<NeoJournableArgument> getJournalConstructorArgs()
    {
        // Initial capacity is one larger when a maximum will be appended after the base and
        // minimum arguments.
        List<NeoJournableArgument> args = new ArrayList<NeoJournableArgument>(useMaxValue() ? 4 : 3);
        super.getJournalConstructorArgs(args);
        args.add(new DoubleWithUnitsArg(getMinValue()));
        if (useMaxValue())
            args.add(new DoubleWithUnitsArg(getMaxValue()));
        return args;
    }
}
