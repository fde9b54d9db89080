/*
 * Defines a boolean predicate that tests whether a CAD body, face or edge has a given kind of
 * geometry fault, with the output choosing which of three nullable value fields applies. Each
 * output has its own enum of fault kinds, and a three-level criteria descriptor tree (output, then
 * operator, then fault kind) lets queries filter by them. The predicate is built directly, from
 * journal properties or from a replicated map. toProperties, toMap and getJournalConstructorArgs
 * write back only the non-null values, and the two rebuilding constructors read each key only when
 * it is present. replaceOutput switches the output and resets the fields so that only the value
 * for the new output is set.
 */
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

/** A predicate used for Body/Face/Edge Geometry invalidity predicates.
  *
  * <p>The presence of this predicate indicates that all criteria in its tree are within the scope
  * of a Body/Face/Edge predicate
  */
@StarBean(display = "Fault", hint = "Geometry invalidity of a body/face/edge")
public class GeometryInvalidityPredicate extends BooleanPredicate<GeometryInvalidityPredicateOutput> {

    // Criteria descriptor class to filter Output criteria
    private static final class GeometryInvalidityPredicateOutputDescriptor
            extends CachedEnumCriteriaDescriptor<GeometryInvalidityPredicateOutput> {

        // constructor
        public GeometryInvalidityPredicateOutputDescriptor() {
            super(GeometryInvalidityPredicateOutput.class);
        }

        /**
         * Uses the same key the rebuilding constructors read the output from, so criteria and
         * stored predicates share one name.
         */
        public String getKey() {
            return GeometryInvalidityPredicateOutput.DATA_TYPE_KEY;
        }

        /**
         * Picks the operator level of the descriptor tree for one output. Anything other than
         * CadBody or CadFace, CadEdge included, falls to the edge branch. A null value throws a
         * NullPointerException, because equals is called on it.
         */
        protected CriteriaDescriptor<?> createChildCriteria(Object value) {
            if (value.equals(GeometryInvalidityPredicateOutput.CadBody)) {
                return new BodyOperatorCriteriaDescriptor();
            }
            else if (value.equals(GeometryInvalidityPredicateOutput.CadFace)) {
                return new FaceOperatorCriteriaDescriptor();
            }
            else {
                return new EdgeOperatorCriteriaDescriptor();
            }
        }

        /**
         * Repeats the branching of createChildCriteria and returns a new descriptor object on each
         * call. For example, CadFace gives a FaceOperatorCriteriaDescriptor whose child lists the
         * FaceGeometryInvalidityType kinds.
         */
        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            if (value.equals(GeometryInvalidityPredicateOutput.CadBody)) {
                return new BodyOperatorCriteriaDescriptor();
            }
            else if (value.equals(GeometryInvalidityPredicateOutput.CadFace)) {
                return new FaceOperatorCriteriaDescriptor();
            }
            else {
                return new EdgeOperatorCriteriaDescriptor();
            }
        }
    }

    /** Criteria enumeration for Body Geometry Invalidity Type.
     *
     * <p>Any change to this enum will affect the mapping between this value and the Neo value
     */
    public enum BodyGeometryInvalidityType implements BooleanPredicateCriteria {
        /**
         * Only member, so a body value is either InvalidGeometry or null.
         */
        @StarField("Invalid Geometry") InvalidGeometry(0);

        /**
         * Also the key under which toProperties, toMap and both rebuilding constructors store and
         * read the body value.
         */
        public static final String DATA_TYPE_KEY = "BodyGeometryInvalidityType";

        BodyGeometryInvalidityType(int val) {
            _value = val;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Looks the display text up by constant name on every call, whereas the output enum
         * resolves its text once in its constructor.
         */
        public String getPresentationName() {
            return Localizer.getField(this.name());
        }

        public String getKey() {
            return DATA_TYPE_KEY;
        }

        private final int _value;
    }

    /** Criteria enumeration for Face Geometry Invalidity Type.
     *
     * <p>Any change to this enum will affect the mapping between this value and the Neo value
     */
    public enum FaceGeometryInvalidityType implements BooleanPredicateCriteria {
        @StarField("Invalid Geometry") InvalidGeometry(0),
        /**
         * Face is the only output with more than one fault kind, so a face value can differ from
         * the InvalidGeometry that replaceOutput(4) assigns.
         */
        @StarField("Invalid Facets") InvalidFacets(1),
        @StarField("Missing Facets") MissingFacets(2);

        /**
         * Key for the face value in properties, maps and criteria.
         */
        public static final String DATA_TYPE_KEY = "FaceGeometryInvalidityType";

        FaceGeometryInvalidityType(int val) {
            _value = val;
        }

        public int getValue() {
            return _value;
        }

        public String getPresentationName() {
            return Localizer.getField(this.name());
        }

        public String getKey() {
            return DATA_TYPE_KEY;
        }

        private final int _value;
    }

    /** Criteria enumeration for Edge Geometry Invalidity Type.
     *
     * <p>Any change to this enum will affect the mapping between this value and the Neo value
     */
    public enum EdgeGeometryInvalidityType implements BooleanPredicateCriteria {
        @StarField("Invalid Geometry") InvalidGeometry(0);

        /**
         * Key for the edge value in properties, maps and criteria.
         */
        public static final String DATA_TYPE_KEY = "EdgeGeometryInvalidityType";

        EdgeGeometryInvalidityType(int val) {
            _value = val;
        }

        public int getValue() {
            return _value;
        }

        public String getPresentationName() {
            return Localizer.getField(this.name());
        }

        public String getKey() {
            return DATA_TYPE_KEY;
        }

        private final int _value;
    }

    /**
     * Value level of the body branch: it lists the body fault kinds under the body key, the same
     * key the predicate stores its body value under.
     */
    private static class BodyGeometryInvalidityTypeValueCriteriaDescriptor
            extends CachedEnumCriteriaDescriptor<BodyGeometryInvalidityType> {
        public BodyGeometryInvalidityTypeValueCriteriaDescriptor() {
            super(BodyGeometryInvalidityType.class);
        }

        public String getKey() {
            return BodyGeometryInvalidityType.DATA_TYPE_KEY;
        }
    }

    /**
     * Value level of the face branch, listing InvalidGeometry, InvalidFacets and MissingFacets
     * under the face key.
     */
    private static class FaceGeometryInvalidityTypeValueCriteriaDescriptor
            extends CachedEnumCriteriaDescriptor<FaceGeometryInvalidityType> {
        public FaceGeometryInvalidityTypeValueCriteriaDescriptor() {
            super(FaceGeometryInvalidityType.class);
        }

        public String getKey() {
            return FaceGeometryInvalidityType.DATA_TYPE_KEY;
        }
    }

    /**
     * Value level of the edge branch, under the edge key.
     */
    private static class EdgeGeometryInvalidityTypeValueCriteriaDescriptor
            extends CachedEnumCriteriaDescriptor<EdgeGeometryInvalidityType> {
        public EdgeGeometryInvalidityTypeValueCriteriaDescriptor() {
            super(EdgeGeometryInvalidityType.class);
        }

        public String getKey() {
            return EdgeGeometryInvalidityType.DATA_TYPE_KEY;
        }
    }

    /**
     * Operator level for bodies. The chosen operator (value) is ignored, so every operator leads
     * to the same body fault kinds.
     */
    private static final class BodyOperatorCriteriaDescriptor extends BooleanPredicate.OperatorCriteriaDescriptorBase {
        protected CriteriaDescriptor<?> createChildCriteria(Object value) {
            return new BodyGeometryInvalidityTypeValueCriteriaDescriptor();
        }
    }

    /**
     * Operator level for faces. Every operator leads to the face fault kinds.
     */
    private static final class FaceOperatorCriteriaDescriptor extends BooleanPredicate.OperatorCriteriaDescriptorBase {
        protected  CriteriaDescriptor<?> createChildCriteria(Object value) {
            return new FaceGeometryInvalidityTypeValueCriteriaDescriptor();
        }
    }

    /**
     * Operator level for edges. Every operator leads to the edge fault kinds.
     */
    private static final class EdgeOperatorCriteriaDescriptor extends BooleanPredicate.OperatorCriteriaDescriptorBase {
        protected  CriteriaDescriptor<?> createChildCriteria(Object value) {
            return new EdgeGeometryInvalidityTypeValueCriteriaDescriptor();
        }
    }

    /**
     * Four positional slots filled in toString: predicate name, output display text, operator name
     * and fault-kind name.
     */
    @StarField("%1$s %2$s %3$s %4$s")
    private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

    /**
     * The typed constructors and replaceOutput set only the field for the current output. The
     * others stay null and are skipped by toProperties, toMap, hashCode, equals and the journal
     * arguments.
     */
    private BodyGeometryInvalidityType _bodyGeometryInvalidityValue = null;
    private FaceGeometryInvalidityType _faceGeometryInvalidityValue = null;
    private EdgeGeometryInvalidityType _edgeGeometryInvalidityValue = null;

    public GeometryInvalidityPredicate(GeometryInvalidityPredicateOutput output, 
                                       TypeOperator op, 
                                       BodyGeometryInvalidityType val) {
        // The output is not checked against the value type. toString reads the field that matches
        // the output, so CadBody must be paired with a body value here.
        super(output, op);

        _bodyGeometryInvalidityValue = val;
    }

    public GeometryInvalidityPredicate(GeometryInvalidityPredicateOutput output, 
                                       TypeOperator op, 
                                       FaceGeometryInvalidityType val) {
        super(output, op);
        
        _faceGeometryInvalidityValue = val;
    }

    public GeometryInvalidityPredicate(GeometryInvalidityPredicateOutput output, 
                                       TypeOperator op, 
                                       EdgeGeometryInvalidityType val) {
        super(output, op);

        _edgeGeometryInvalidityValue = val;
    }

    /** Use to construct the predicate from its journal entry properties.
     */
    @Internal
    public GeometryInvalidityPredicate(CadPredicateCreator creator, NeoProperty properties) {
        // super reads the shared predicate properties first. The output is then read on its own,
        // and the cast narrows the result of getEnum to the output enum.
        super(creator, properties);

        setOutput((GeometryInvalidityPredicateOutput) 
                    properties.getEnum(GeometryInvalidityPredicateOutput.DATA_TYPE_KEY, 
                      GeometryInvalidityPredicateOutput.class));

        // Each value key is optional and read only when present, so a field whose key is absent
        // stays null. This mirrors toProperties, which writes only non-null values.
        if (properties.containsKey(BodyGeometryInvalidityType.DATA_TYPE_KEY)) {

            _bodyGeometryInvalidityValue = (BodyGeometryInvalidityType) 
                properties.getEnum(BodyGeometryInvalidityType.DATA_TYPE_KEY, 
                                    BodyGeometryInvalidityType.class);
        }

        if (properties.containsKey(FaceGeometryInvalidityType.DATA_TYPE_KEY)) {

            _faceGeometryInvalidityValue = (FaceGeometryInvalidityType) 
                properties.getEnum(FaceGeometryInvalidityType.DATA_TYPE_KEY, 
                                    FaceGeometryInvalidityType.class);
        }

        if (properties.containsKey(EdgeGeometryInvalidityType.DATA_TYPE_KEY)) {

            _edgeGeometryInvalidityValue = (EdgeGeometryInvalidityType) 
                properties.getEnum(EdgeGeometryInvalidityType.DATA_TYPE_KEY, 
                                    EdgeGeometryInvalidityType.class);
        }
    }

    /** Returns the body geometryInvalidity value.
      *
      * @return the body geometry invalidity predicate value
      */
   BodyGeometryInvalidityType getBodyGeometryInvalidityValue() {
       // Read by equals on the other object. It is null whenever the predicate was built for
       // another output.
       return _bodyGeometryInvalidityValue;
   }

   /** Returns the face geometryInvalidity value.
     *
     * @return the face geometry invalidity predicate value
     */
  FaceGeometryInvalidityType getFaceGeometryInvalidityValue() {
      return _faceGeometryInvalidityValue;
  }

  /** Returns the edge geometryInvalidity value.
    *
    * @return the edge geometry invalidity predicate value
    */
  EdgeGeometryInvalidityType getEdgeGeometryInvalidityValue() {
      return _edgeGeometryInvalidityValue;
  }

    /** Use to construct the predicate from its replicated properties.
     */
    @Internal
    public GeometryInvalidityPredicate(Map<String, Object> values) {
        super(values);

        // A missing output key yields null here, since Map.get returns null for absent keys. The
        // casts succeed for maps written by toMap, which stores the enum constants themselves.
        setOutput((GeometryInvalidityPredicateOutput) 
                    values.get(GeometryInvalidityPredicateOutput.DATA_TYPE_KEY));

        // As in the property constructor, only keys present in the map set a field.
        if (values.containsKey(BodyGeometryInvalidityType.DATA_TYPE_KEY)) {
            _bodyGeometryInvalidityValue = 
                (BodyGeometryInvalidityType) values.get(BodyGeometryInvalidityType.DATA_TYPE_KEY);
        }

        if (values.containsKey(FaceGeometryInvalidityType.DATA_TYPE_KEY)) {
            _faceGeometryInvalidityValue = 
                (FaceGeometryInvalidityType) values.get(FaceGeometryInvalidityType.DATA_TYPE_KEY);
        }

        if (values.containsKey(EdgeGeometryInvalidityType.DATA_TYPE_KEY)) {
            _edgeGeometryInvalidityValue = 
                (EdgeGeometryInvalidityType) values.get(EdgeGeometryInvalidityType.DATA_TYPE_KEY);
        }
    }

    /** {@inheritDoc} */
    protected String toString(boolean includeChildren) {
        // Chooses the value by output, so the field for the current output must be non-null. For
        // example, a face predicate holding InvalidFacets fills the last format slot with the
        // display text of InvalidFacets, after the predicate name, "Face"-style output text and
        // operator name.
        String presentationName = "";
         
        if (getOutput().equals(GeometryInvalidityPredicateOutput.CadBody)) {

            presentationName = _bodyGeometryInvalidityValue.getPresentationName();

        } else if (getOutput().equals(GeometryInvalidityPredicateOutput.CadFace)) {

            presentationName = _faceGeometryInvalidityValue.getPresentationName();

        } else {

            presentationName = _edgeGeometryInvalidityValue.getPresentationName();
        }

        return String.format(TO_STRING_FORMAT, 
                             getPredicateName(),
                             getOutputTypeDisplayString(),
                             getOperator().getPresentationName(), 
                             presentationName);
    }
    
    /** {@inheritDoc} */
    protected NeoProperty toProperties() {
        // Starts from the base properties and adds one entry per non-null value. The keys are the
        // ones the property constructor checks with containsKey, so a round trip restores the same
        // fields and leaves the rest null.
        NeoProperty properties = super.toProperties();

        if (_bodyGeometryInvalidityValue != null) {
            properties.put(BodyGeometryInvalidityType.DATA_TYPE_KEY, _bodyGeometryInvalidityValue);
        }

        if (_faceGeometryInvalidityValue != null) {
            properties.put(FaceGeometryInvalidityType.DATA_TYPE_KEY, _faceGeometryInvalidityValue);
        }

        if (_edgeGeometryInvalidityValue != null) {
            properties.put(EdgeGeometryInvalidityType.DATA_TYPE_KEY, _edgeGeometryInvalidityValue);
        }

        return properties;
    }

    /** {@inheritDoc} */
    protected Map<String, Object> toMap() {
        // Same scheme as toProperties, but for the replicated map that the map constructor reads
        // back.
        Map<String, Object> map = super.toMap();

        if (_bodyGeometryInvalidityValue != null) {
            map.put(BodyGeometryInvalidityType.DATA_TYPE_KEY, _bodyGeometryInvalidityValue);
        }

        if (_faceGeometryInvalidityValue != null) {
            map.put(FaceGeometryInvalidityType.DATA_TYPE_KEY, _faceGeometryInvalidityValue);
        }

        if (_edgeGeometryInvalidityValue != null) {
            map.put(EdgeGeometryInvalidityType.DATA_TYPE_KEY, _edgeGeometryInvalidityValue);
        }

        return map;
    }

    /** {@inheritDoc hashCode()} */
    public int hashCode() {
        // Adds Objects.hash of each non-null value to the base hash. Objects.hash(x) is 31 plus
        // x.hashCode(), so a null field adds nothing and a set field adds its own term.
        int result = super.hashCode();

        if (_bodyGeometryInvalidityValue != null) {
            result += Objects.hash(_bodyGeometryInvalidityValue);
        }

        if (_faceGeometryInvalidityValue != null) {
            result += Objects.hash(_faceGeometryInvalidityValue);
        }

        if (_edgeGeometryInvalidityValue != null) {
            result += Objects.hash(_edgeGeometryInvalidityValue);
        }

        return result;
    }

    /** Used to filter predicate criteria.
     *
     * @return the criteria descriptor
     */
    @Internal
    public static CriteriaDescriptor<?> getCriteriaDescriptor() {
        // Builds a new root of the criteria tree on each call: output, then operator, then fault
        // kind.
        return new GeometryInvalidityPredicateOutputDescriptor();
    }

    /** {@inheritDoc equals(Object)} */
    public boolean equals(Object obj) {

        // Enums are singletons, so != compares by value. A field set on either object is
        // compared.
        if (!(obj instanceof GeometryInvalidityPredicate)) {
            return false;
        }

        GeometryInvalidityPredicate old = (GeometryInvalidityPredicate) obj;
        
        // Example: a body predicate with InvalidGeometry against a face predicate, whose body
        // field is null, compares InvalidGeometry != null and returns false here. When both sides
        // are null the check is skipped.
        if (_bodyGeometryInvalidityValue != null || old.getBodyGeometryInvalidityValue() != null) {

            if (_bodyGeometryInvalidityValue != old.getBodyGeometryInvalidityValue()) {
                return false;
            }
        }

        if (_faceGeometryInvalidityValue != null || old.getFaceGeometryInvalidityValue() != null) {

            if (_faceGeometryInvalidityValue != old.getFaceGeometryInvalidityValue()) {
                return false;
            }
        }

        if (_edgeGeometryInvalidityValue != null || old.getEdgeGeometryInvalidityValue() != null) {

            if (_edgeGeometryInvalidityValue != old.getEdgeGeometryInvalidityValue()) {
                return false;
            }
        }

        // check the super class <thisType>.equals
        if (!super.equals(obj)) {
            return false;
        }

        return true;
    }

    /** {@inheritDoc} */
    protected List<NeoJournableArgument> getJournalConstructorArgs() {

        // The 3 is an initial size only. super adds its own arguments first, then each non-null
        // value follows in body, face, edge order.
        List<NeoJournableArgument> args = new ArrayList<NeoJournableArgument>(3);

        super.getJournalConstructorArgs(args);

        if (_bodyGeometryInvalidityValue != null) {
            args.add(new NeoEnumArg(_bodyGeometryInvalidityValue));
        }

        if (_faceGeometryInvalidityValue != null) {
            args.add(new NeoEnumArg(_faceGeometryInvalidityValue));
        }

        if (_edgeGeometryInvalidityValue != null) {
            args.add(new NeoEnumArg(_edgeGeometryInvalidityValue));
        }

        return args;
    }

    /**
     * The int is matched against the output enum's numbers 3, 4 and 5, which stand for CadBody,
     * CadFace and CadEdge.
     */
    @Override
    public void replaceOutput(int val) {

      // Any number other than 4 or 5, including 3, selects CadBody and sets the body value.
      GeometryInvalidityPredicateOutput output = GeometryInvalidityPredicateOutput.CadBody;

      switch(val) {
        case 4:
          output = GeometryInvalidityPredicateOutput.CadFace;
          // The new output gets a value so that toString has something to show. A value set
          // earlier for another output is cleared, so it does not go into the properties, map,
          // hash and journal.
          _faceGeometryInvalidityValue = FaceGeometryInvalidityType.InvalidGeometry;
          _bodyGeometryInvalidityValue = null;
          _edgeGeometryInvalidityValue = null;
            break;
        case 5:
          // Example: replaceOutput(5) on a face predicate holding InvalidFacets leaves CadEdge as
          // output, the edge value InvalidGeometry, and the face value null.
          output = GeometryInvalidityPredicateOutput.CadEdge;
          _edgeGeometryInvalidityValue = EdgeGeometryInvalidityType.InvalidGeometry;
          _bodyGeometryInvalidityValue = null;
          _faceGeometryInvalidityValue = null;
            break;
        default:
          _bodyGeometryInvalidityValue = BodyGeometryInvalidityType.InvalidGeometry;
          _faceGeometryInvalidityValue = null;
          _edgeGeometryInvalidityValue = null;
            break;
      }

      // Runs last, so by the time the output changes, the value for the new output is already in
      // place.
      setOutput(output);
    }
}
