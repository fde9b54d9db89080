package star.cadmodeler;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.CachedEnumCriteriaDescriptor;

/**
 * Predicate that uses value in simple search
 * @param <T> Output type received from simple filter
 */
public abstract class ValuePredicate<T extends Enum<T> & PredicateOutput> extends SimplePredicate<T>{

    protected static class OperatorCriteriaDescriptorBase extends CachedEnumCriteriaDescriptor<ValueOperator>{

        //last operator value processed by the descriptor
        private static ValueOperator operator = null;

        public OperatorCriteriaDescriptorBase(){
            super(ValueOperator.class);
        }

        public String getKey() {
            return KEY_OPERATOR;
        }

        /**
         * The operator is held in a static field shared by every descriptor instance. Null values
         * are ignored, so the last non-null operator stays.
         */
        protected void processValue(final Object value) {
            if(value != null){
                operator = (ValueOperator)value;
            }
        }

        protected static ValueOperator getOperator(){
            return operator;
        }
    }


    /**
     * Default object constructor.
     *
     * @param output    Output type received through the simple filter
     * @param op     {@link ValueOperator} to check for with this object
     */
    public ValuePredicate(final T output, final ValueOperator op){
        super(output);
        this.setOperator(op);
    }



    /**
     * Construct ValuePredicate object from the loaded composite criteria descriptor.
     *
     * @param creator    {@link CadPredicateCreator} instance to create sub-predicate objects
     * @param properties NeoProperty object containing values passed from the loaded composite criteria descriptor.
     */
    @Internal
    public ValuePredicate(final CadPredicateCreator creator, final NeoProperty properties){
        super(creator, properties);

        // Every constructor goes through setOperator, so a missing operator fails at construction
        // with NullPointerException.
        this.setOperator((ValueOperator) properties.getEnum(KEY_OPERATOR, ValueOperator.class));
    }

    /**
     * Construct ValuePredicate object from the the passed Map of values.
     *
     * @param values Map of values, which are used to construct the object.
     */
    @Internal
    public ValuePredicate(final Map<String, Object> values){
        super(values);

        this.setOperator((ValueOperator) values.get(KEY_OPERATOR));
    }

    @StarField("and ")
    protected static final String AND = Localizer.getField("AND");

    protected static final String KEY_OPERATOR = "ValueOperator";

    private ValueOperator operator = null;

    /**
     * Returns the operator for this object
     *
     * @return the {@link ValueOperator} for this object
     */
    public ValueOperator getOperator(){
        return this.operator;
    }

    private void setOperator(final ValueOperator operator){
        this.operator = Objects.requireNonNull(operator, "operator may not be null");
    }

    /**
     * Returns TRUE if the end point value is used for this object.
     *
     * @return <code>true</code> if the end point values is used by the predicate object.
     */
    protected boolean useMaxValue(){
        // Only the range operators use the second (end point) value.
        return this.getOperator() == ValueOperator.Between || this.getOperator() == ValueOperator.NotBetween;
    }

    /**
     * Gets {@link NeoProperty} properties of the given predicate criteria.
     *
     * This re-implements the method in order to add additional properties that
     * {@link ValuePredicate} uses.
     *
     * @return The properties of the given predicate criteria.
     */
    @Override
    protected NeoProperty toProperties(){
        final NeoProperty properties = super.toProperties();

        // Properties hold the operator's integer value and the map holds the enum itself. The
        // loading constructor reads it back with getEnum.
        properties.put(KEY_OPERATOR, this.getOperator().getValue());

        return properties;
    }

    /**
     * Returns this object as a Map of values.
     *
     * @return Values of the predicate as a Map
     */
    @Override
    protected Map<String, Object> toMap(){
        final Map<String, Object> map = super.toMap();
        map.put(KEY_OPERATOR, this.getOperator());
        return map;
    }

    /**
     * @return the hash code value for this object.
     */
    @Override
    public int hashCode(){
        int result = super.hashCode();
        // The operator's integer value is added to the superclass hash, in line with equals
        // comparing the operator.
        result += Objects.hash(this.getOperator().getValue());
        return result;
    }

    /**
     * Compares this object to another object.
     *
     * @param obj Object against which this object is compared.
     * @return <code>true</code> if the objects are equal; <code>false</code> otherwise.
     */
    @Override
    public boolean equals(final Object obj){
        if (!(obj instanceof ValuePredicate))
            return false;
        final ValuePredicate<?> old = (ValuePredicate<?>)obj;
        // Enum constants are compared by identity before the superclass comparison runs.
        if ( this.getOperator() != old.getOperator() )
            return false;
        return super.equals(obj);
    }

    /** @hide hidden tag*/
    @Override
    protected void getJournalConstructorArgs(final List<NeoJournableArgument> args){
        super.getJournalConstructorArgs(args);
        // The operator goes after the arguments the superclass adds.
        args.add(new NeoEnumArg(this.getOperator()));
    }

}
