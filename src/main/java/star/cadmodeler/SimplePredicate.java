/*
 * Holds the one output type shared by predicates whose result is picked from a single enum, and
 * folds that output into the inherited string, property, map, hash, equality and journal forms.
 * The output is set by the typed constructor or by setOutput. The property- and map-based
 * constructors only check their argument for null, so a subclass must call setOutput before
 * anything reads the output.
 */
package star.cadmodeler;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.Localizable;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Part of the CAD Modeler API.
 * The SimplePredicate class is the base for predicates that are defined
 * by a single output type.
 */
public abstract class SimplePredicate<T extends Enum<T> & PredicateOutput> extends CadPredicate
{
        private T                _output     = null;

        /**
         * Reads the key from the current output, so it throws if no output has been set yet.
         */
        private String getOutputKey()
        {
            return _output.getKey();
        }
        
        public SimplePredicate(T output)
        {
            super();
            setOutput(output);
        }

        @Internal
        public SimplePredicate(CadPredicateCreator creator, NeoProperty properties)
        {
            super(creator.getModel());
            Objects.requireNonNull(properties, "properties may not be null");
        }
        
        @Internal
        public SimplePredicate(Map<String,Object> values)
        {
            super();
            Objects.requireNonNull(values, "values may not be null");
        }
        
        public T getOutput()
        {
            return _output;
        }

        protected void setOutput(T operator)
        {
            // Rejecting null here means the output stays non-null once this has returned, which
            // the key, hash and journal methods depend on.
            _output = Objects.requireNonNull(operator, "Simple predicate output type may not be null");
        }


        /**
         * replaces the output attribute with a new object.
         * @param val new object to replace with
         */
        public abstract void replaceOutput(int val);


        @StarField("(")
        private static final String    OPEN     = Localizer.getField("OPEN");
        @StarField(")")
        private static final String    CLOSE    = Localizer.getField("CLOSE");

        protected String toString(boolean includeChildren)
        {
            return(((Localizable)getOutput()).getPresentationName());
        }
        
        protected String getOutputTypeDisplayString()
        {
            // Wraps the localized output name in the localized brackets; ShapePredicate places
            // this string second in its formatted description.
            return(new String(OPEN + ((Localizable)getOutput()).getPresentationName() + CLOSE));
        }
        
        @Override
        protected NeoProperty toProperties()
        {
            NeoProperty properties = super.toProperties();
            // Properties store the output's numeric value under its key, while toMap below stores
            // the enum constant itself, so readers of each form must expect a different type.
            properties.put(getOutputKey(), getOutput().getValue());
            return(properties);
        }
        
        @Override
        protected Map<String,Object> toMap()
        {
            Map<String,Object> map = super.toMap();
            map.put(getOutputKey(), getOutput());
            return(map);
        }
        
        @Override
        public int hashCode()
        {
            // Only the output's numeric value is hashed, so predicates that are equal here share a
            // hash; ShapePredicate adds its shape values on top.
            return(Objects.hash(getOutput().getValue()));
        }        
        
        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof SimplePredicate))
            {
                return(false);
            }
            SimplePredicate old = (SimplePredicate) obj;
            // Enum constants are singletons, so an identity test is enough to compare outputs.
            if (getOutput() != old.getOutput())
            {
                return(false);
            }
            return(super.equals(obj));
        }
        
        protected void getJournalConstructorArgs(List<NeoJournableArgument> args)
        {
            // Appends the output first, so ShapePredicate's shape value follows it in the
            // journaled constructor call.
            args.add(new NeoEnumArg(getOutput()));
        }

        
}
