/*
 * Abstract predicate that adds a non-null TypeOperator to SimplePredicate. It can be built from an
 * operator directly, from a NeoProperty or from a map, and each path reads the operator under
 * KEY_OPERATOR. Properties hold the operator's integer value, while the map holds the enum itself.
 * Equality, hashing and journal constructor arguments all include the operator.
 */
package star.cadmodeler;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.TypeOperator;
import star.meshing.CachedEnumCriteriaDescriptor;

public abstract class BooleanPredicate<T extends Enum<T> & PredicateOutput> extends SimplePredicate<T>
{
    // key under which the operator is stored in properties and maps
    static final String KEY_OPERATOR = "BooleanOperator";
	
	protected static class OperatorCriteriaDescriptorBase extends CachedEnumCriteriaDescriptor<TypeOperator>
    {
        public OperatorCriteriaDescriptorBase()
        {
            super(TypeOperator.class);
        }
        
        @Override
        public String getKey() { return KEY_OPERATOR; }
    }
    
	private TypeOperator operator = null;
	
	public BooleanPredicate(T output, TypeOperator op) {
		super(output);
		setOperator(op);
	}
	
	@Internal
	public BooleanPredicate(CadPredicateCreator creator, NeoProperty neoProp) {

		super(creator, neoProp);
		// If the property yields no operator, setOperator throws NullPointerException.
		setOperator((TypeOperator) neoProp.getEnum(KEY_OPERATOR, TypeOperator.class));	
	}
	
	@Internal
	public BooleanPredicate(Map<String,Object> map) {
		super(map);
		// A map without the key gives null and fails in setOperator; a value of another type fails
		// the cast.
		setOperator((TypeOperator) map.get(KEY_OPERATOR));
	}
	
	public TypeOperator getOperator() {
		return operator;
	}
	
	private void setOperator(TypeOperator operator) {
		this.operator = Objects.requireNonNull(operator, "operator may not be null");
	}
	
	@Override
	protected String toString(boolean recursive) {
		// The recursive flag is ignored; the text is only the operator's presentation name.
		return getOperator().getPresentationName();
	}
	
	@Override
	protected NeoProperty toProperties() 
	{
		NeoProperty properties = super.toProperties();
		properties.put(KEY_OPERATOR, getOperator().getValue());
		return properties;
	}
	
	@Override
	protected Map<String,Object> toMap() 
	{
		Map<String,Object> map = super.toMap();
		map.put(KEY_OPERATOR, getOperator());
		return map;
	}

	@Override
	public int hashCode() 
	{
		int result = super.hashCode();
		// Objects.hash of one value adds 31 plus that value's hash, e.g. 33 for value 2. Equal
		// operators give equal terms, so this stays consistent with equals.
		result += Objects.hash(getOperator().getValue());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) 
	{
		if (!(obj instanceof BooleanPredicate)) return false;
		BooleanPredicate old = (BooleanPredicate) obj;
		// Enum constants are single instances, so a reference comparison is enough.
		if (getOperator() != old.getOperator()) return false;
		return super.equals(obj);
	}

	@Override
	protected void getJournalConstructorArgs(
			List<NeoJournableArgument> args) {
		super.getJournalConstructorArgs(args);
        // Appended after the superclass arguments, so the operator is the last constructor
        // argument.
        args.add(new NeoEnumArg(getOperator()));
	}
}
