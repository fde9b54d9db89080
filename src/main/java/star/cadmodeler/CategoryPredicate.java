/*
 * Describes a filter that selects CAD topology by category: an output kind (edge, face or body),
 * an operator, and one category value from the enum for that kind. Instances are built from typed
 * values, from a NeoProperty or from a map. They are written back through toProperties, toMap and
 * journal constructor arguments, which use the same three category keys. A nested descriptor tree
 * lets a UI pick the output kind first, then an operator, then a value list that depends on that
 * kind. equals and hashCode combine the category fields with the parent's state.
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

/**
 * Filters entities based on their geometric category: free edge, void region, etc.
 **/
@StarBean(display="Category", hint="Category of topology")
public class CategoryPredicate extends BooleanPredicate<CategoryPredicateOutput>
{

        /**
         * Edge category types.
         */
        public static enum EdgeCategoryType implements BooleanPredicateCriteria
                {
                        /**
                         * getValue returns these fixed numbers, 0 to 4, which equal the ordinals
                         * in this order; reordering the constants would change the ordinals but
                         * not these values.
                         */
                        @StarField("Free")           Free(0),
                        @StarField("Convex")         Convex(1),
                        @StarField("Concave")        Concave(2),
                        @StarField("Knife Convex")   KnifeConvex(3),
                        @StarField("Knife Concave")  KnifeConcave(4);

                        private final int value;

                        private EdgeCategoryType(int val)
                        {
                                value = val;
                        }

                        
                        /**
                         * Integer code for this category; for example, KnifeConvex gives 3.
                         */
                        public int getValue()
                        {
                                return value;
                        }

                        
                        /**
                         * Looks up the localized text by the constant's name through
                         * Localizer.getField on every call, rather than caching it as
                         * CategoryPredicateOutput does.
                         */
                        public String getPresentationName()
                        {
                                return Localizer.getField(name());
                        }

                /**
                 * Matches the key that the constructors, toProperties and toMap use for an edge
                 * value, and the key reported by the edge value descriptor.
                 */
                public static final String DATA_TYPE_KEY = "EdgeCategoryType";
                
                public String getKey()
                {
                    return DATA_TYPE_KEY;
                }
                };

        /**
         * Value list of edge categories, offered as the last level of the descriptor tree when the
         * output kind is edge.
         */
        private static class EdgeCategoryTypeValueCriteriaDescriptor extends CachedEnumCriteriaDescriptor<EdgeCategoryType>
        {

                public EdgeCategoryTypeValueCriteriaDescriptor()
                {
                        super(EdgeCategoryType.class);
                }

                
                public String getKey()
                {
                        return EdgeCategoryType.DATA_TYPE_KEY;
                }

        }

        /**
         * Operator level for edges: whatever operator value is passed in, the next level is the
         * edge category list.
         */
        private static final class EdgeOperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase
        {
                
                protected CriteriaDescriptor<?> createChildCriteria(Object value)
                {
                        return new EdgeCategoryTypeValueCriteriaDescriptor();
                }
        }

        /**
         * Face category types.
         */
        public static enum FaceCategoryType implements BooleanPredicateCriteria
                {
                        /**
                         * The only face category; its value is 0.
                         */
                        @StarField("Void Region")              VoidRegion(0);

                        private final int value;

                        private FaceCategoryType(int val)
                        {
                                value = val;
                        }

                        
                        public int getValue()
                        {
                                return value;
                        }

                        
                        public String getPresentationName()
                        {
                                return Localizer.getField(name());
                        }

                        public static final String DATA_TYPE_KEY = "FaceCategoryType";
                        
                        
                        public String getKey()
                        {
                            return DATA_TYPE_KEY;
                        }
                };

        /**
         * Same pattern as the edge value list, for face categories under the face output kind.
         */
        private static class FaceCategoryTypeValueCriteriaDescriptor extends CachedEnumCriteriaDescriptor<FaceCategoryType>
        {

                public FaceCategoryTypeValueCriteriaDescriptor()
                {
                        super(FaceCategoryType.class);
                }

                
                public String getKey()
                {
                        return FaceCategoryType.DATA_TYPE_KEY;
                }

        }

        private static final class FaceOperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase
        {
                
                protected CriteriaDescriptor<?> createChildCriteria(Object value)
                {
                        return new FaceCategoryTypeValueCriteriaDescriptor();
                }
        }

        /**
         * Body category types.
         */
        public static enum BodyCategoryType implements BooleanPredicateCriteria
                {
                        /**
                         * Values run from 0 to 3; MeshSolid and MeshSheet carry the faceted labels
                         * in their annotations.
                         */
                        @StarField("Solid")                     Solid(0),
                        @StarField("Sheet")                     Sheet(1),
                        @StarField("Faceted Solid")             MeshSolid(2),
                        @StarField("Faceted Sheet")             MeshSheet(3);

                        private final int value;

                        private BodyCategoryType(int val)
                        {
                                value = val;
                        }

                        
                        public int getValue()
                        {
                                return value;
                        }

                        
                        public String getPresentationName()
                        {
                                return Localizer.getField(name());
                        }

                        public static final String DATA_TYPE_KEY = "BodyCategoryType";
                        
                        
                        public String getKey()
                        {
                            return DATA_TYPE_KEY;
                        }
                };

        private static class BodyCategoryTypeValueCriteriaDescriptor extends CachedEnumCriteriaDescriptor<BodyCategoryType>
        {

                public BodyCategoryTypeValueCriteriaDescriptor()
                {
                        super(BodyCategoryType.class);
                }

                
                public String getKey()
                {
                        return BodyCategoryType.DATA_TYPE_KEY;
                }

        }

        /**
         * Operator level for bodies; every operator leads to the body category list.
         */
        private static final class BodyOperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase
        {

                
                protected CriteriaDescriptor<?> createChildCriteria(Object value)
                {
                        return new BodyCategoryTypeValueCriteriaDescriptor();
                }
        }
        
        /**
         * Four positional slots, filled in toString with the predicate name, the output type text,
         * the operator name and the category name.
         */
        @StarField("%1$s %2$s %3$s %4$s") private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

        /**
         * The typed constructors set exactly one of these three fields and leave the others null;
         * the property and map constructors set each field whose key is present.
         */
        private EdgeCategoryType _edgeCategoryValue = null;

        private FaceCategoryType _faceCategoryValue = null;

        private BodyCategoryType _bodyCategoryValue = null;

        /**
         * Constructs a CategoryPredicate.
         * @param output  The output
         * @param op The operator.
         * @param val value
         */
        public CategoryPredicate(CategoryPredicateOutput output, TypeOperator op, EdgeCategoryType val)
        {
            super(output, op);
            _edgeCategoryValue = val;
        }
        
        public CategoryPredicate(CategoryPredicateOutput output, TypeOperator op, FaceCategoryType val)
        {
                super(output, op);
                _faceCategoryValue = val;
        }
        
        public CategoryPredicate(CategoryPredicateOutput output, TypeOperator op, BodyCategoryType val)
        {
                super(output, op);
                _bodyCategoryValue = val;
        }

        /**
         * Rebuilds a predicate from stored properties; each category key is read only when
         * present, so absent categories stay null.
         */
        @Internal
        public CategoryPredicate(CadPredicateCreator creator, NeoProperty properties)
        {
                super(creator, properties);
                // Reads the output kind under CategoryOutputType, the key that
                // CategoryPredicateOutput declares.
                setOutput(properties.getEnum("CategoryOutputType", CategoryPredicateOutput.class));
                if (properties.containsKey("EdgeCategoryType"))
                {
                        _edgeCategoryValue = properties.getEnum("EdgeCategoryType", EdgeCategoryType.class);
                }
                if (properties.containsKey("FaceCategoryType"))
                {
                        _faceCategoryValue = properties.getEnum("FaceCategoryType", FaceCategoryType.class);
                }
                if (properties.containsKey("BodyCategoryType"))
                {
                        _bodyCategoryValue = properties.getEnum("BodyCategoryType", BodyCategoryType.class);
                }
        }

        /**
         * Package-level getters that equals uses to read another predicate's fields.
         */
        EdgeCategoryType getEdgeCategoryValue()
        {
                return _edgeCategoryValue;
        }

        FaceCategoryType getFaceCategoryValue()
        {
                return _faceCategoryValue;
        }

        BodyCategoryType getBodyCategoryValue()
        {
                return _bodyCategoryValue;
        }

        /**
         * Map form of the property constructor; the values must already be the enum constants,
         * since they are cast rather than parsed.
         */
        @Internal
        public CategoryPredicate(Map<String,Object> values)
        {
                super(values);
                setOutput((CategoryPredicateOutput)values.get("CategoryOutputType"));
                if (values.containsKey("EdgeCategoryType"))
                {
                        _edgeCategoryValue = (EdgeCategoryType) values.get("EdgeCategoryType");
                }
                if (values.containsKey("FaceCategoryType"))
                {
                        _faceCategoryValue = (FaceCategoryType) values.get("FaceCategoryType");
                }
                if (values.containsKey("BodyCategoryType"))
                {
                        _bodyCategoryValue = (BodyCategoryType) values.get("BodyCategoryType");
                }
        }

        
        /**
         * Chooses the category to show by output kind: body uses the body value, face uses the
         * face value, and the remaining kind, edge, uses the edge value.
         */
        protected String toString(boolean includeChildren)
        {
                String presentationName = "";
                if (getOutput().equals(CategoryPredicateOutput.CadBody))
                {
                        presentationName = _bodyCategoryValue.getPresentationName();
                }
                else if (getOutput().equals(CategoryPredicateOutput.CadFace))
                {
                        presentationName = _faceCategoryValue.getPresentationName();
                }
                else
                {
                        presentationName = _edgeCategoryValue.getPresentationName();
                }
                // For an edge predicate holding Free, the last slot gets Free's localized name,
                // and the other three come from the parent and the operator.
                return String.format(
                                TO_STRING_FORMAT,
                                getPredicateName(),
                                getOutputTypeDisplayString(),
                                getOperator().getPresentationName(),
                                presentationName);
        }

        
        /**
         * Adds each non-null category under its key on top of the parent's properties, so the
         * NeoProperty constructor reads back exactly the categories that were set.
         */
        protected NeoProperty toProperties()
        {
                NeoProperty properties = super.toProperties();
                if (_edgeCategoryValue != null)
                        properties.put("EdgeCategoryType", _edgeCategoryValue );
                if (_faceCategoryValue != null)
                        properties.put("FaceCategoryType", _faceCategoryValue);
                if (_bodyCategoryValue != null)
                        properties.put("BodyCategoryType", _bodyCategoryValue);
                return properties;
        }

        
        /**
         * Mirrors toProperties for the map form read by the Map constructor.
         */
        protected Map<String,Object> toMap()
        {
                Map<String,Object> map = super.toMap();
                if (_edgeCategoryValue != null)
                        map.put("EdgeCategoryType", _edgeCategoryValue );
                if (_faceCategoryValue != null)
                        map.put("FaceCategoryType", _faceCategoryValue);
                if (_bodyCategoryValue != null)
                        map.put("BodyCategoryType", _bodyCategoryValue);
                return map;
        }
        
        @Override
        public int hashCode()
        {
                // Adds a hash for each non-null category to the parent hash; Objects.hash of one
                // value is 31 plus that value's hashCode. Predicates that are equal under equals
                // hold the same non-null fields, so their sums agree.
                int result = super.hashCode();

                if (_edgeCategoryValue != null)
                {
                        result += Objects.hash(_edgeCategoryValue);
                }

                if (_faceCategoryValue != null)
                {
                        result += Objects.hash(_faceCategoryValue);
                }

                if (_bodyCategoryValue != null)
                {
                        result += Objects.hash(_bodyCategoryValue);
                }

                return result;
        }

        /**
         * Root of the descriptor tree (output kind, then operator, then category values for that
         * kind); a new root is built on each call.
         */
        @Internal
        public static CriteriaDescriptor<?> getCriteriaDescriptor()
        {
                return new CategoryPredicateOutputDescriptor();
        }

        private static final class CategoryPredicateOutputDescriptor extends CachedEnumCriteriaDescriptor<CategoryPredicateOutput>
        {
                public CategoryPredicateOutputDescriptor()
                {
                        super(CategoryPredicateOutput.class);
                }

                
                public String getKey()
                {
                        return CategoryPredicateOutput.DATA_TYPE_KEY;
                }

                
                /**
                 * Body and face kinds get their own operator levels; any other value falls through
                 * to the edge operator level.
                 */
                protected CriteriaDescriptor<?> createChildCriteria(Object value)
                {
                        if (value.equals(CategoryPredicateOutput.CadBody))
                                return new BodyOperatorCriteriaDescriptor();
                        else
                                if (value.equals(CategoryPredicateOutput.CadFace))
                                        return new FaceOperatorCriteriaDescriptor();
                                else
                                        return new EdgeOperatorCriteriaDescriptor();
                }

                
                /**
                 * Same mapping as createChildCriteria, and it builds a new descriptor on every
                 * call.
                 */
                public CriteriaDescriptor<?> getChildCriteria(Object value)
                {
                        if (value.equals(CategoryPredicateOutput.CadBody))
                                return new BodyOperatorCriteriaDescriptor();
                        else
                                if (value.equals(CategoryPredicateOutput.CadFace))
                                        return new FaceOperatorCriteriaDescriptor();
                                else
                                        return new EdgeOperatorCriteriaDescriptor();
                }

        }

        /**
         * All three categories are compared, and a null matches only a null on the other side.
         * Reference comparison is enough for enum constants.
         */
        @Override
        public boolean equals(Object obj)
        {
                // Any object that is not a CategoryPredicate, including null, is unequal.
                if (!(obj instanceof CategoryPredicate))
                        return false;
                CategoryPredicate old = (CategoryPredicate)obj;
                if (_edgeCategoryValue != old.getEdgeCategoryValue())
                        return false;
                if (_faceCategoryValue != old.getFaceCategoryValue())
                        return false;
                if (_bodyCategoryValue != old.getBodyCategoryValue())
                        return false;
                // The category checks come first, so a mismatch returns before the parent
                // comparison runs.
                if (!super.equals(obj))
                        return false;
                return true;               
        }

        
        /**
         * Parent arguments come first, then each non-null category in edge, face, body order. A
         * predicate built by a typed constructor therefore adds one value, matching that
         * constructor's last parameter.
         */
        protected List<NeoJournableArgument> getJournalConstructorArgs()
        {
                // Capacity 3 is only an initial size; the list grows if the parent adds more.
                List<NeoJournableArgument> args = new ArrayList<>(3);
                super.getJournalConstructorArgs(args);

                if (_edgeCategoryValue != null)
                {
                        args.add(new NeoEnumArg(_edgeCategoryValue));
                }
                if (_faceCategoryValue != null)
                {
                        args.add(new NeoEnumArg(_faceCategoryValue));
                }
                if (_bodyCategoryValue != null)
                {
                        args.add(new NeoEnumArg(_bodyCategoryValue));
                }
                return args;
        }

        
        public void replaceOutput(int val)
        {

        }
}
