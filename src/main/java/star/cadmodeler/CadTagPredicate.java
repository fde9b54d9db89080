package star.cadmodeler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import star.annotation.Internal;
import star.base.neo.LongVector;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.ModelDescriptorCriteriaDescriptor;
import star.base.query.QueryEditorContextBase;
import star.base.query.TagOperator;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.Simulation;
import star.common.Tag;
import star.common.TagManager;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.meshing.CachedEnumCriteriaDescriptor;

/**
 * CadPredicate to match entities based on Tag
 *
 */
@StarBean(display = "Tag", hint = "Tag of an entity")
public class CadTagPredicate extends SimplePredicate<TagPredicateOutput> {

    // Define the full text format used to convert a predicate to a string.
    @StarField("%1$s %2$s %3$s %4$s")
    private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");
    /**
     * The creation constructor, toProperties, toMap and the criteria descriptors all share these
     * keys.
     */
    private static final String KEY_OPERATOR = "TagOperator";
    private static final String KEY_TAG_INPUT = "TagInput";

    // The predicate properties
    private TagOperator operator = null;
    private Tag input = null;

    /**
     * Filled lazily by getCriteriaDescriptor.
     */
    protected static CriteriaDescriptor<?> criteriaDescriptor;

    /**
     * Constructs a new CadTagPredicate instance with the given property
     * values.
     *
     * @param output    the predicate output.
     * @param operator  the selected operator.
     * @param input     the operator input value.
     */
    public CadTagPredicate(TagPredicateOutput output, TagOperator operator, Tag input) {
        // The operator must not be null. The input may be null, which means no tag is selected.
        super(output);
        setInput(input);
        setOperator(operator);
    }

    /**
     * Creation constructor.
     *
     * @param creator    the predicate creator
     * @param properties the property values.
     */
    @Internal
    public CadTagPredicate(CadPredicateCreator creator, NeoProperty properties) {
        super(creator, properties);

        Objects.requireNonNull(properties, "properties may not be null");
        // Here the operator arrives as an enum, whereas toProperties writes it as getValue().
        setOutput(properties.getEnum("TagOutputType", TagPredicateOutput.class));
        setOperator(properties.getEnum(KEY_OPERATOR, TagOperator.class));

        if (properties.containsKey(KEY_TAG_INPUT)) {
            // Input arrives as object ids, matching toProperties. Only the first id is used.
            final LongVector tagIds = properties.getLongVector(KEY_TAG_INPUT);
            // If no tag in any open simulation has this id, the input stays null.
            setInputById(tagIds.iterator().next());
        }
    }

    /**
     * Copy constructor.
     *
     * @param values the property values.
     */
    @Internal
    public CadTagPredicate(Map<String, Object> values) {
        super(values);

        Objects.requireNonNull(values, "values may not be null");
        setOutput((TagPredicateOutput) values.get("TagOutputType"));
        if (values.containsKey(KEY_TAG_INPUT)) {
            // Here input arrives as Tag objects, matching toMap. Only the first element is used.
            final Collection<Tag> tags = (Collection<Tag>) values.get(KEY_TAG_INPUT);
            setInput(tags.iterator().next());
        }
        // A missing or null operator makes setOperator throw a NullPointerException.
        setOperator((TagOperator) values.get(KEY_OPERATOR));
    }

    /**
     * Returns the selected input object.
     *
     * @return the selected input object.
     */
    public Tag getInput() {
        return input;
    }

    /**
     * Specifies the input object.
     *
     * @param tag the input object.
     */
    private void setInput(Tag tag) {
        this.input = tag;
    }

    private void setInputById(long tagId) {
        // Searches the tag manager of every open simulation. The break ends only the inner loop,
        // so later simulations are still searched.
        final Set<RootObject> rootObjects = ApplicationManager.getSingleton().getAllRootObjects();
        for (RootObject root : rootObjects) {
            if (root instanceof Simulation) {
                final Simulation sim = (Simulation) root;
                final TagManager tagMgr = sim.getTagManager();
                for (Tag tag : tagMgr.getObjects()) {
                    if (tag.getObjectId() == tagId) {
                        setInput(tag);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the selected operator.
     */
    public TagOperator getOperator() {
        return operator;
    }

    /**
     * Specifies the operator.
     *
     * @param op the operator.
     */
    private void setOperator(TagOperator op) {
        // Every constructor funnels through here, so the operator is never null after
        // construction.
        this.operator = Objects.requireNonNull(op, "operator may not be null");
    }

    /**
     * Returns the string representation of the predicate.
     *
     * @return the string representation of the predicate.
     */
    @Override
    protected String toString(boolean includeChildren) {
        // The four format arguments are predicate name, output type, operator name, and tag name,
        // or "<no objects>" when no tag is set.
        return String.format(TO_STRING_FORMAT, getPredicateName(),
                getOutputTypeDisplayString(), getOperator().getPresentationName(),
                getInput() != null ? getInput().getName() : "<no objects>");
    }

    /**
     * Returns the properties that represent the predicate.
     *
     * @return the properties that represent the predicate.
     */
    @Override
    protected NeoProperty toProperties() {
        final NeoProperty properties = super.toProperties();
        if (getInput() != null) {
            // Written as a one-element list of object ids, which the creation constructor reads
            // back through setInputById.
            properties.put(KEY_TAG_INPUT, Arrays.asList(getInput().getObjectId()));
        }
        properties.put(KEY_OPERATOR, getOperator().getValue());
        return properties;
    }

    /**
     * Returns the map that represents the properties.
     *
     * @return the map that represents the properties.
     */
    @Override
    protected Map<String, Object> toMap() {
        final Map<String, Object> map = super.toMap();
        if (getInput() != null) {
            // Written as a one-element list of Tag objects, which the copy constructor reads back
            // directly.
            map.put(KEY_TAG_INPUT, Arrays.asList(getInput()));
        }
        map.put(KEY_OPERATOR, getOperator());
        return map;
    }

    /**
     * Returns the hash code.
     *
     * @return the hash code.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The hash is added to the superclass hash and covers both input and operator value.
        result += Objects.hash(getInput(), getOperator().getValue());
        return result;
    }

    /**
     * Returns the constructor arguments to use when generating a journal entry
     * for this object.
     *
     * @return the constructor arguments to use when generating a journal entry
     * for this object.
     */
    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        final List<NeoJournableArgument> args = new ArrayList<>(3); // +1 for
        // parent,
        // +1 for
        // input,
        // +1 for
        // operator
        // value
        super.getJournalConstructorArgs(args);
        // operator
        args.add(new NeoEnumArg(getOperator()));

        final Tag input = getInput();
        if (input != null) {
            // The tag is declared in its journal before it is referenced as an argument.
            final NeoJournal journal = NeoJournal.getJournal(input);
            journal.declare(input);
            args.add(new NeoJournalObjectArg(input));
        } else {
            // A literal null keeps the argument count the same whether or not a tag is set.
            args.add(new NeoPrimitiveArgument("null"));
        }
        return args;
    }

    /**
     * Returns true if the specified object is equal.
     *
     * @param obj the object to compare with this instance for equality.
     * @return true if the specified object is equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CadTagPredicate)) {
            return false;
        }

        final CadTagPredicate other = (CadTagPredicate) obj;

        // The inputs are compared null-safely, and the operator is compared by
        // identity.
        if (!Objects.equals(getInput(), other.getInput())) {
            return false;
        } else if (getOperator() != other.getOperator()) {
            return false;
        }

        return super.equals(obj);
    }

    @Internal
    public static CriteriaDescriptor<?> getCriteriaDescriptor(){
        // Created on first use and reused afterwards.
        if (criteriaDescriptor == null) {
                criteriaDescriptor = new CadTagPredicate.TagPredicateOutputDescriptor();
        }
        return criteriaDescriptor;
    }

    /**
     * Replaces the output with the specified scope.
     *
     * @param val the scope with which to replace output.
     */
    @Override
    public void replaceOutput(int val) {
        // 2 maps to CadBodyGroup, 4 to CadFace and 5 to CadEdge. Any other value falls back to
        // CadBody.
        TagPredicateOutput output = TagPredicateOutput.CadBody;
        switch (val) {
            case 2:
                output = TagPredicateOutput.CadBodyGroup;
                break;

            case 4:
                output = TagPredicateOutput.CadFace;
                break;

            case 5:
                output = TagPredicateOutput.CadEdge;
                break;

            default:
                break;
        }

        setOutput(output);
    }

    /**
     * The editor's criteria chain runs from output type to operator to tag.
     */
    private static final class TagPredicateOutputDescriptor extends CachedEnumCriteriaDescriptor<TagPredicateOutput> {
        public TagPredicateOutputDescriptor() {
            super(TagPredicateOutput.class);
        }

        public String getKey() {
            return "TagOutputType";
        }

        protected CriteriaDescriptor<?> createChildCriteria(Object predicate) {
            return new OperatorCriteriaDescriptor();
        }
    }

    private static class OperatorCriteriaDescriptor extends CachedEnumCriteriaDescriptor<TagOperator> {

        public OperatorCriteriaDescriptor() {
            super(TagOperator.class);
        }

        public String getKey() {
            return KEY_OPERATOR;
        }

        protected CriteriaDescriptor<?> createChildCriteria(Object predicate) {
            return new TagCriteriaDescriptor();
        }
    }

    private static class TagCriteriaDescriptor extends ModelDescriptorCriteriaDescriptor<Tag> {

        public String getKey() {
            return KEY_TAG_INPUT;
        }

        /**
         * The tag is the last level of the chain, so it has no child.
         */
        public CriteriaDescriptor<?> getChildCriteria(Object predicate) {
            return null;
        }

        public ModelDescriptor getModelDescriptor(QueryEditorContextBase context) {
            // The tag picker allows only one selection, matching the single-tag input.
            return new SelectorDescriptor.Builder(context.getRootObject(), FilterModel.TagFilterModel)
                    .selectionType(ModelDescriptor.SelectionType.Single)
                    .build();
        }
    }
}
