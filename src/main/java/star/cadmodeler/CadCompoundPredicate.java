/*
 * Represents a CAD predicate that combines child predicates under one CadCompoundOperator, with
 * the operator and children held by a CadDelegate. The delegate can be built from an operator and
 * list, from a creator plus a NeoProperty, or from a value map, and each public constructor wraps
 * one and hands it to the package-private constructor. Serialization, equality, hashing and
 * journal arguments all forward to the delegate. replacePredicates, removeReferences, the Or
 * branch of merge, and replaceOperator with a new operator build new instances rather than
 * altering this one.
 */
package star.cadmodeler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import star.annotation.Internal;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.CompoundDelegate;
import star.base.query.CriteriaDescriptor;
import star.base.query.Predicate;
import star.coremodule.CollectionsCsoEqualityComparator;
import star.coremodule.CsoEqualityComparator;
import star.locale.annotation.StarBean;

/**
 * A collection of Entity Predicates to include in a predicate Pipeline
 *@see CadCompoundOperator CadCompoundOperator
 */
@StarBean(display = "Compound", hint = "Cad Compound Predicate")
public class CadCompoundPredicate extends CadPredicate implements Predicate.Compound<CadPredicate,CadCompoundOperator> {

    /**
     * Only state of this predicate; set once by the package-private constructor and not reassigned
     * in this class.
     */
    private CadDelegate delegate;

    /**
     * Delegate supports both deserialization and in code construction
     */
    public static class CadDelegate extends CompoundDelegate<CadPredicate,CadCompoundOperator> {
        public CadDelegate(CadCompoundOperator operator, List<? extends CadPredicate> predicates) {
            // The raw List cast adapts the wildcard-typed list to the base delegate's constructor.
            super(operator, (List) predicates);
        }

        public CadDelegate(CadPredicateCreator creator, NeoProperty properties) {
            // Used by the creator-and-properties constructor; the operator enum class is passed
            // along with the creator and properties.
            super(creator, properties, CadCompoundOperator.class);
        }

        public CadDelegate(Map<String, Object> values) {
            super(values);
        }

        @Override
        protected NeoProperty toProperties(CadPredicate predicate) {
            return predicate.toProperties();
        }

        protected Class<CadPredicate> getBasePredicateClass() {
            return CadPredicate.class;
        }
    }

        /**
        * Objects matching all of the contained criteria 
        */
        
            @StarBean(display = "AND", hint = "Objects matching all of the contained criteria")
            public static abstract class And extends CadPredicate { 
                public static CadCompoundPredicate create(Map<String, Object> values) {
                    // Gives an And compound with no children; children are then supplied through
                    // replacePredicates or merge.
                    return new CadCompoundPredicate(CadCompoundOperator.And, Collections.emptyList());
                }

                //  Compile-time use only
                public And() {
                    // The abstract type only describes the And choice; instances come from create,
                    // and any subclass construction fails here.
                    throw new IllegalStateException();
                }
            }
            
        /**
        * Objects matching any of the contained criteria 
        */
        
            @StarBean(display = "OR", hint = "Objects matching any of the contained criteria")
            public static abstract class Or extends CadPredicate { 
                public static CadCompoundPredicate create(Map<String, Object> values) {
                    // Same as And.create but with the Or operator and no children.
                    return new CadCompoundPredicate(CadCompoundOperator.Or, Collections.emptyList());
                }

                //  Compile-time use only
                public Or() {
                    // Construction always fails; only create yields a predicate.
                    throw new IllegalStateException();
                }
            }
            
        /**
        * Criteria applied incremental in the order listed 
        */
        
            @StarBean(display = "PIPE", hint = "Criteria applied incremental in the order listed")
            public static abstract class Pipe extends CadPredicate { 
                public static CadCompoundPredicate create(Map<String, Object> values) {
                    // Same as And.create but with the Pipe operator and no children.
                    return new CadCompoundPredicate(CadCompoundOperator.Pipe, Collections.emptyList());
                }

                //  Compile-time use only
                public Pipe() {
                    // Construction always fails; only create yields a predicate.
                    throw new IllegalStateException();
                }
            }
            
    /**
     * Root of the criteria tree for this type: its default value is the compound class, and its
     * one child criterion is the operator choice.
     */
    public static final class RootCriteriaDescriptor extends Predicate.Compound.RootCriteriaDescriptorBase<CadCompoundPredicate> {
        @Override
        public Class<CadCompoundPredicate> getDefaultValue() {
            return CadCompoundPredicate.class;
        }

        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            // A new operator descriptor is returned whatever value is passed.
            return new OperatorCriteriaDescriptor();
        }
    }

    public static final class OperatorCriteriaDescriptor extends Predicate.Compound.OperatorCriteriaDescriptorBase<CadCompoundOperator> {
        public OperatorCriteriaDescriptor() {
            // Offers the CadCompoundOperator constants as the selectable choices.
            super(CadCompoundOperator.class);
        }
    }

    /**
     * Static entry point returning a fresh root descriptor on each call, the same kind
     * getRootCriteriaDescriptor returns.
     */
    @Internal
    public static CriteriaDescriptor<?> getCriteriaDescriptor() {
        return new RootCriteriaDescriptor();
    }

    @Override
    protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
        return new RootCriteriaDescriptor();
    }

    /**
     * Build a compound predicate from an operator and its contained predicates
     */
    public CadCompoundPredicate(CadCompoundOperator operator, List<? extends CadPredicate> predicates) {
        this(new CadDelegate(operator, predicates));
    }

    @Internal
    public CadCompoundPredicate(CadPredicateCreator creator, NeoProperty properties) {
        this(new CadDelegate(creator, properties));
    }

    @Internal
    public CadCompoundPredicate(Map<String, Object> values) {
        this(new CadDelegate(values));
    }

    CadCompoundPredicate(CadDelegate delegate) {
        // Every public constructor funnels here after building its delegate.
        this.delegate = delegate;
    }

    @Override
    public boolean isCompound() {
        return true;
    }

    public List<CadPredicate> getPredicates() {
        return delegate.getPredicates();
    }

    @Override
    public CadCompoundPredicate replacePredicates(List<? extends CadPredicate> predicates) {
        // Keeps the current operator and returns a new instance, leaving this predicate's children
        // untouched.
        return new CadCompoundPredicate(getOperator(), predicates);
    }

    @Override
    public CadCompoundOperator getOperator() {
        return delegate.getOperator();
    }

    @Override
    public CadCompoundPredicate replaceOperator(CadCompoundOperator operator) {
        // When the operator already matches, this same instance is returned; otherwise a new one
        // with the same child list.
        if (getOperator().equals(operator)) {
            return this;
        }
        return new CadCompoundPredicate(operator, getPredicates());
    }

    protected String toString(boolean includeChildren) {
        return delegate.toString(includeChildren);
    }

	@Override
    public NeoProperty toProperties() {
        // Base properties are collected first, then passed to the delegate, whose result is
        // returned.
        NeoProperty properties = super.toProperties();
        return delegate.toProperties(properties);
    }

	@Override
	protected Map<String, Object> toMap() {
	    Map<String,Object> map = super.toMap();
	    return delegate.toMap(map);
    }

    @Override
    public int hashCode() {
        // Hash depends only on the delegate, matching equals, which also compares only delegates.
        return delegate.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Default equality uses CollectionsCsoEqualityComparator; the two-argument form accepts
        // another comparator.
        return equals(obj, new CollectionsCsoEqualityComparator());
    }

    public boolean equals(Object obj, CsoEqualityComparator comparator) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Any CadCompoundPredicate subclass passes this check; the two delegates are then compared
        // with the given comparator.
        if (!(obj instanceof CadCompoundPredicate))
            return false;
        return delegate.equals(((CadCompoundPredicate) obj).delegate, comparator);
    }

    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        return delegate.getJournalConstructorArgs();
    }

    @Override
    protected CadPredicate removeReferences() {
        // Each child strips its own references, so nested compounds recurse through this method,
        // and the results are wrapped under the same operator.
        List<CadPredicate> predicates = new ArrayList<>();
        for (CadPredicate predicate : getPredicates()) {
            predicates.add(predicate.removeReferences());
        }
        return new CadCompoundPredicate(getOperator(), predicates);
    }

	/**
	 * Collapse the this predicate with newPredicate to simplify the Predicate Pipeline
	 *@return if possible the derived predicate will be a single predicate or a compound predicate with newPredicate added to the existing predicate list 
	 */
    @Override
    public CadPredicate merge(CadPredicate newPredicate) {
        // Or: newPredicate is appended to a copy of the children, e.g. Or(a, b) merged with c
        // gives Or(a, b, c), and this instance keeps its two children.
        if (getOperator() == CadCompoundOperator.Or) {
            List<CadPredicate> predicates = new ArrayList<>(getPredicates());
            predicates.add(newPredicate);
            return new CadCompoundPredicate(CadCompoundOperator.Or, predicates);
        }
        // And and Pipe compounds fall back to the base CadPredicate merge.
        return super.merge(newPredicate);
    }
}
