package star.cadmodeler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.TypeOperator;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.meshing.CachedEnumCriteriaDescriptor;

/**
 * A ClashPredicate is used as a criteria to filter results specific to the checks.
 * It needs an output type, operator(Equals or Not Equals) and a boolean type value
 * i.e. Interference, Abutment or Containment.
 *
 */
@StarBean(display = "Clash",
          hint = "Clash type of either a body-pair or a face-pair")

public class ClashPredicate extends BooleanPredicate<ClashPredicateOutput> {
    /**
     * Root of the criteria tree: output type, then operator, then clash type value. CadBody leads
     * to the body chain. Every other output value leads to the face chain.
     */
    private static final class ClashPreicateOutputDescriptor extends
            CachedEnumCriteriaDescriptor<ClashPredicateOutput> {
        public ClashPreicateOutputDescriptor() {
            super(ClashPredicateOutput.class);
        }

        public String getKey() {
            return ClashPredicateOutput.DATA_TYPE_KEY;
        }

        protected CriteriaDescriptor<?> createChildCriteria(Object value) {
            // The value must be non-null, since equals is called on it.
            if (value.equals(ClashPredicateOutput.CadBody))
                return new BodyOperatorCriteriaDescriptor();
            return new FaceOperatorCriteriaDescriptor();
        }

        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            if (value.equals(ClashPredicateOutput.CadBody))
                return new BodyOperatorCriteriaDescriptor();
            return new FaceOperatorCriteriaDescriptor();
        }
    }

    /**
     * Clash kinds for body pairs. Each presentation name is looked up on every call.
     */
    public static enum BodyClashType implements BooleanPredicateCriteria {

        @StarField("Interference")
        Interference(0),
        @StarField("Abutment")
        Abutment(1),
        @StarField("Containment")
        Containment(2);

        private final int _value;
        public static final String DATA_TYPE_KEY = "BodyClashType";

        private BodyClashType(int val) {
            _value = val;
        }

        public int getValue() {
            return _value;
        }

        public String getPresentationName() {
            return Localizer.getField(name());
        }

        @Override
        public String getKey() {
            return DATA_TYPE_KEY;
        }
    }

    /**
     * Clash kinds for face pairs, built the same way as BodyClashType.
     */
    public static enum FaceClashType implements BooleanPredicateCriteria {
        @StarField("Intersection")
        Intersection(0),
        @StarField("Overlap")
        Overlap(1),
        @StarField("Coincidence")
        Coincidence(2);

        private final int _value;
        public static final String DATA_TYPE_KEY = "FaceClashType";

        private FaceClashType(int val) {
            _value = val;
        }

        public int getValue() {
            return _value;
        }

        public String getPresentationName() {
            return Localizer.getField(name());
        }

        @Override
        public String getKey() {
            return DATA_TYPE_KEY;
        }
    }

    private static final class BodyClashTypeValueCriteriaDescriptor extends
            CachedEnumCriteriaDescriptor<BodyClashType> {
        public BodyClashTypeValueCriteriaDescriptor() {
            super(BodyClashType.class);
        }

        public String getKey() {
            return BodyClashType.DATA_TYPE_KEY;
        }
    }

    private static final class FaceClashTypeValueCriteriaDescriptor extends
            CachedEnumCriteriaDescriptor<FaceClashType> {
        public FaceClashTypeValueCriteriaDescriptor() {
            super(FaceClashType.class);
        }

        public String getKey() {
            return FaceClashType.DATA_TYPE_KEY;
        }
    }

    /**
     * The value descriptor is the same whatever operator was chosen.
     */
    private static final class BodyOperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase {
        protected CriteriaDescriptor<?> createChildCriteria(Object value) {
            return new BodyClashTypeValueCriteriaDescriptor();
        }
    }

    private static final class FaceOperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase {
        protected CriteriaDescriptor<?> createChildCriteria(Object value) {
            return new FaceClashTypeValueCriteriaDescriptor();
        }
    }

    /**
     * Arguments in order: predicate name, output display string, operator name, clash type name.
     */
    @StarField("%1$s %2$s %3$s %4$s")
    private static final String TO_STRING_FORMAT =
            Localizer.getField("TO_STRING_FORMAT");

    /**
     * Each public constructor sets exactly one of these fields and leaves the other null. The
     * property and map constructors set each field whose key is present, so both or neither may be
     * set.
     */
    private BodyClashType _bodyClashValue = null;
    private FaceClashType _faceClashValue = null;

    /**
     * Creates an evaluable Clash Predicate.
     * @param output The output of the predicate criteria.
     * @param op The operator of the predicate criteria.
     * @param val The body clash type value of the predicate criteria.
     */
    public ClashPredicate(ClashPredicateOutput output, TypeOperator op, BodyClashType val) {
        super(output, op);
        _bodyClashValue = val;
    }

    /**
     * Creates an evaluable Clash Predicate.
     * @param output The output of the predicate criteria.
     * @param op The operator of the predicate criteria.
     * @param val The face clash type value of the predicate criteria.
     */
    public ClashPredicate(ClashPredicateOutput output, TypeOperator op,
            FaceClashType val) {
        super(output, op);
        _faceClashValue = val;
    }

    @Internal
    public ClashPredicate(CadPredicateCreator creator, NeoProperty properties) {
        super(creator, properties);
        // The output is always read, but the clash values only when their keys exist.
        setOutput((ClashPredicateOutput) properties.getEnum(ClashPredicateOutput.DATA_TYPE_KEY, ClashPredicateOutput.class));
        if (properties.containsKey(BodyClashType.DATA_TYPE_KEY))
            _bodyClashValue =
                    (BodyClashType) properties.getEnum(BodyClashType.DATA_TYPE_KEY, BodyClashType.class);
        if (properties.containsKey(FaceClashType.DATA_TYPE_KEY))
            _faceClashValue =
                    (FaceClashType) properties.getEnum(FaceClashType.DATA_TYPE_KEY, FaceClashType.class);
    }

    BodyClashType getBodyClashValue() {
        return _bodyClashValue;
    }

    FaceClashType getFaceClashValue() {
        return _faceClashValue;
    }

    /**
     * Creates an evaluable Clash Predicate (for execution purpose only!)
     * @param values The Map of values - keys include: ClashOutputType, BodyClashType and FaceClashType.
     */
    @Internal
    public ClashPredicate(Map<String, Object> values) {
        super(values);
        setOutput((ClashPredicateOutput) values.get(ClashPredicateOutput.DATA_TYPE_KEY));
        if (values.containsKey(BodyClashType.DATA_TYPE_KEY))
            _bodyClashValue = (BodyClashType) values.get(BodyClashType.DATA_TYPE_KEY);
        if (values.containsKey(FaceClashType.DATA_TYPE_KEY))
            _faceClashValue = (FaceClashType) values.get(FaceClashType.DATA_TYPE_KEY);
    }

    /**
     * Needs the clash value that matches the output to be non-null. CadBody reads the body value,
     * and any other output reads the face value.
     */
    @Override
    protected String toString(boolean includeChildren) {
        String presentationName = "";
        if (getOutput().equals(ClashPredicateOutput.CadBody)) {
            presentationName = _bodyClashValue.getPresentationName();
        } else {
            presentationName = _faceClashValue.getPresentationName();
        }
        return String.format(TO_STRING_FORMAT, getPredicateName(), getOutputTypeDisplayString(),
                getOperator().getPresentationName(), presentationName);
    }

    @Override
    protected NeoProperty toProperties() {
        // Only non-null values are written, so reading these properties back restores the same
        // fields.
        NeoProperty properties = super.toProperties();
        if (_bodyClashValue != null)
            properties.put(BodyClashType.DATA_TYPE_KEY, _bodyClashValue);
        if (_faceClashValue != null)
            properties.put(FaceClashType.DATA_TYPE_KEY, _faceClashValue);
        return properties;
    }

    @Override
    protected Map<String, Object> toMap() {
        // Mirrors toProperties, and the map constructor reads these same keys.
        Map<String, Object> map = super.toMap();
        if (_bodyClashValue != null)
            map.put(BodyClashType.DATA_TYPE_KEY, _bodyClashValue);
        if (_faceClashValue != null)
            map.put(FaceClashType.DATA_TYPE_KEY, _faceClashValue);
        return map;
    }

    /**
     * Calculates a hash value for the Predicate.
     * @return The value calculated.
     */
    @Override
    public int hashCode() {
        // Each set value adds Objects.hash(v), which is 31 plus the enum's hash code.
        int result = super.hashCode();
        if (_bodyClashValue != null)
            result += Objects.hash(_bodyClashValue);
        if (_faceClashValue != null)
            result += Objects.hash(_faceClashValue);
        return result;
    }

    /**
     * Creates a criteria descriptor for predicate properties.
     * @return An object of the criteria descriptor.
     */
    @Internal
    public static CriteriaDescriptor<?> getCriteriaDescriptor() {
        return new ClashPreicateOutputDescriptor();
    }

    /**
     * Compares this predicate with the specified object for equality.
     * @param obj The object with which this predicate is to be compared.
     * @return The result of the comparison.
     */
    @Override
    public boolean equals(Object obj) {
        // Both clash values are compared, and a null field matches only a null field. Enum values
        // compare by identity.
        if (!(obj instanceof ClashPredicate))
            return false;
        ClashPredicate old = (ClashPredicate) obj;
        if (_bodyClashValue != old.getBodyClashValue())
            return false;
        if (_faceClashValue != old.getFaceClashValue()) 
            return false;
        if (!super.equals(obj))
            return false;
        return true;
    }

    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        // Sized for output, operator and one clash value, matching the public constructors'
        // argument order.
        List<NeoJournableArgument> args = new ArrayList<>(3);
        super.getJournalConstructorArgs(args);

        if (_bodyClashValue != null)
            args.add(new NeoEnumArg(_bodyClashValue));
        if (_faceClashValue != null)
            args.add(new NeoEnumArg(_faceClashValue));

        return args;
    }

    /**
     * The value 4 is CadFace's getValue; every other value selects CadBody. Switching to faces
     * resets the face value to Intersection and clears the body value. Switching to bodies clears
     * the face value and sets the body value to Interference if it was not set.
     */
    @Override
    public void replaceOutput(int val) {
        ClashPredicateOutput output = ClashPredicateOutput.CadBody;
        switch (val) {
        case 4:
            output = ClashPredicateOutput.CadFace;
            _faceClashValue = FaceClashType.Intersection;
            _bodyClashValue = null;
            break;
        default:
            if (_bodyClashValue == null)
                _bodyClashValue = BodyClashType.Interference;
            _faceClashValue = null;
            break;
        }

        setOutput(output);
    }
}
