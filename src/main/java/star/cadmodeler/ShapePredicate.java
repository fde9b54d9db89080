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
 * Part of the CAD Modeler API.
 * <tt>ShapePredicate</tt> is a {@link CadPredicate} representing a particular
 * shape, either circular, planar, elliptical, linear, spherical, B-spline, toroidal or conical.
 */
@StarBean(display="Shape", 
          hint="Shape of a face or an edge")
public class ShapePredicate extends BooleanPredicate<ShapePredicateOutput>
{

    /**
     * CriteriaDescriptor for use in Geometry Predicate Editor
     *
     */
    private static final class ShapePreicateOutputDescriptor extends CachedEnumCriteriaDescriptor<ShapePredicateOutput>
    {
        public ShapePreicateOutputDescriptor()
        {
            super(ShapePredicateOutput.class);
        }

        public String getKey()
        {
            return ShapePredicateOutput.DATA_TYPE_KEY;
        }

        /**
         * Top of the editor's criteria tree. The output type picks the operator level, which in
         * turn offers the matching shape list. Any value other than CadFace gets edge criteria.
         */
        protected CriteriaDescriptor<?> createChildCriteria(Object value)
        {
            if (value.equals(ShapePredicateOutput.CadFace))
            {
                return new FaceOperatorCriteriaDescriptor();
            }
            else
            {
                return new EdgeOperatorCriteriaDescriptor();
            }
        }

        /**
         * Builds the same child as createChildCriteria, as a new instance on each call.
         */
        public CriteriaDescriptor<?> getChildCriteria(Object value)
        {
            if (value.equals(ShapePredicateOutput.CadFace))
            {
                return new FaceOperatorCriteriaDescriptor();
            }
            else
            {
                return new EdgeOperatorCriteriaDescriptor();
            }
        }
    }

    /**
     * FaceShapeType - enum that describes the shape of a <tt>Body</tt>
    */
    public enum FaceShapeType implements BooleanPredicateCriteria
    {
        /** Planar <tt>Body</tt> object */
        @StarField("Planar")
        Planar(0),
        /** Cylindrical <tt>Body</tt> object */
        @StarField("Cylindrical")
        Cylindrical(1),
        /** Conical <tt>Body</tt> object */
        @StarField("Conical")
        Conical(2),
        /** Spherical <tt>Body</tt> object */
        @StarField("Spherical")
        Spherical(3),
        /** Toroidal <tt>Body</tt> object */
        @StarField("Toroidal")
        Toroidal(4),
        /** B-Surface <tt>Body</tt> object */
        @StarField("B-Surface")
        BSurface(5);

        /** Data type key */
        public static final String DATA_TYPE_KEY    = "FaceShapeType";
        /**
         * Face and edge values both start at 0 (Planar and Linear share 0), so a value only has
         * meaning together with its DATA_TYPE_KEY.
         */
        private final int _value;
        FaceShapeType(int val)
        {
            _value = val;
        }

        /**
         * Gets the descriptor data value of an enum
         *
         * @return the 'value' of the enum in descriptor data
         */
        public int getValue()
        {
            return _value;
        }

        /**
         * Gets the presentation name of an enum
         *
         * @return the user presentation name for the enum
         */
        public String getPresentationName()
        {
            return Localizer.getField(name());
        }

        /**
         * Gets the key of an enum
         *
         * @return the key which designates the specific enum class
         */
        public String getKey()
        {
            return FaceShapeType.DATA_TYPE_KEY;
        }
    }

    /**
     * EdgeShapeType - enum that describes the shape of a <tt>Edge</tt>
    */
    public enum EdgeShapeType implements BooleanPredicateCriteria
    {
        /** Linear <tt>Edge</tt> object */
        @StarField("Linear")
        Linear(0),
        /** Circular <tt>Edge</tt> object */
        @StarField("Circular")
        Circular(1),
        /** Elliptical <tt>Edge</tt> object */
        @StarField("Elliptical")
        Elliptical(2),
        /** B-Spline <tt>Edge</tt> object */
        @StarField("B-Spline")
        BSpline(3);
        /** Data type key */
        public static final String DATA_TYPE_KEY   = "EdgeShapeType";
        private final int _value;
        EdgeShapeType(int val)
        {
            _value = val;
        }

        /**
         * Gets the descriptor data value of an enum
         *
         * @return the 'value' of the enum in descriptor data
         */
        public int getValue()
        {
            return _value;
        }

        /**
         * Gets the presentation name of an enum
         *
         * @return the user presentation name for the enum
         */
        public String getPresentationName()
        {
            return Localizer.getField(name());
        }

        /**
         * Gets the key of an enum
         *
         * @return the key which designates the specific enum class
         */
        public String getKey()
        {
            return EdgeShapeType.DATA_TYPE_KEY;
        }
   }

    /**
     * CriteriaDescriptor for use in Geometry Predicate Editor
     *
     */
    private static class FaceShapeTypeValueCriteriaDescriptor extends CachedEnumCriteriaDescriptor<FaceShapeType>
    {
        public FaceShapeTypeValueCriteriaDescriptor()
        {
            super(FaceShapeType.class);
        }

        public String getKey()
        {
            return FaceShapeType.DATA_TYPE_KEY;
        }
    }

    /**
     * CriteriaDescriptor for use in Geometry Predicate Editor
     *
     */
    private static class EdgeShapeTypeValueCriteriaDescriptor extends CachedEnumCriteriaDescriptor<EdgeShapeType>
    {
        public EdgeShapeTypeValueCriteriaDescriptor()
        {
            super(EdgeShapeType.class);
        }

        public String getKey()
        {
            return EdgeShapeType.DATA_TYPE_KEY;
        }
    }


    private static final class FaceOperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase
    {
        /**
         * The operator value does not affect the child; every face operator leads to the face
         * shape list.
         */
        protected CriteriaDescriptor<?> createChildCriteria(Object value)
        {
            return new FaceShapeTypeValueCriteriaDescriptor();
        }
    }

    private static final class EdgeOperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase
    {
        protected CriteriaDescriptor<?> createChildCriteria(Object value)
        {
            return new EdgeShapeTypeValueCriteriaDescriptor();
        }
    }    

    /**
     * Four slots: predicate name, output type in parentheses, operator name and shape name.
     */
    @StarField("%1$s %2$s %3$s %4$s")
    private static final String TO_STRING_FORMAT    = Localizer.getField("TO_STRING_FORMAT");
    
    /**
     * The public constructors set only one of these: the face value for face output, or the edge
     * value for edge output. The other stays null.
     */
    private FaceShapeType _faceShapeValue = null;
    private EdgeShapeType _edgeShapeValue = null;

    public ShapePredicate(ShapePredicateOutput output, TypeOperator op, FaceShapeType val)
    {
        super(output, op);
        _faceShapeValue = val;
    }

    public ShapePredicate(ShapePredicateOutput output, TypeOperator op, EdgeShapeType val)
    {
        super(output, op);
        _edgeShapeValue = val;
    }

    @Internal
    public ShapePredicate(CadPredicateCreator creator, NeoProperty properties)
    {
        super(creator, properties);
        // The output must be set here because SimplePredicate's property constructor leaves it
        // unset. A shape value is read only when its key is present.
        setOutput((ShapePredicateOutput)properties.getEnum("ShapeOutputType", ShapePredicateOutput.class));
        if (properties.containsKey(FaceShapeType.DATA_TYPE_KEY))
            _faceShapeValue = (FaceShapeType)properties.getEnum(FaceShapeType.DATA_TYPE_KEY, FaceShapeType.class);
        if (properties.containsKey(EdgeShapeType.DATA_TYPE_KEY))
            _edgeShapeValue = (EdgeShapeType)properties.getEnum(EdgeShapeType.DATA_TYPE_KEY, EdgeShapeType.class);
    }

    FaceShapeType getFaceShapeValue()
    {
        return(_faceShapeValue);
    }
    
    EdgeShapeType getEdgeShapeValue()
    {
        return _edgeShapeValue;
    }
    
    @Internal
    public ShapePredicate(Map<String,Object> values)
    {
        super(values);
        // The map holds enum objects, as written by toMap, rather than the integer output value
        // stored in properties. The casts rely on that.
        setOutput((ShapePredicateOutput)values.get("ShapeOutputType"));
        if (values.containsKey(FaceShapeType.DATA_TYPE_KEY))
        {
            _faceShapeValue = (FaceShapeType)values.get(FaceShapeType.DATA_TYPE_KEY);
        }
        if (values.containsKey(EdgeShapeType.DATA_TYPE_KEY))
        {
            _edgeShapeValue = (EdgeShapeType)values.get(EdgeShapeType.DATA_TYPE_KEY);
        }
    }
    
    @Override
    protected String toString(boolean includeChildren)
    {
        String presentationName = "";
        
        // The shape value that matches the output must be non-null here. For example, a face
        // output with only an edge value set would throw.
        if (getOutput().equals(ShapePredicateOutput.CadFace))
        {
            presentationName = _faceShapeValue.getPresentationName();
        }
        else
        {
            presentationName = _edgeShapeValue.getPresentationName();
        }
        
        return(String.format(TO_STRING_FORMAT,
                getPredicateName(), getOutputTypeDisplayString(),getOperator().getPresentationName(), presentationName));
    }

    @Override
    protected NeoProperty toProperties()
    {
        NeoProperty properties = super.toProperties();
        // Null values are skipped, so only the keys that the constructors read back are written.
        if (_faceShapeValue != null )
        {
            properties.put(FaceShapeType.DATA_TYPE_KEY, _faceShapeValue);
        }
        if (_edgeShapeValue != null )
        {
            properties.put(EdgeShapeType.DATA_TYPE_KEY, _edgeShapeValue);
        }
        
        return(properties);
    }
    
    @Override
    protected Map<String,Object> toMap()
    {
        Map<String,Object> map = super.toMap();
        if (_faceShapeValue != null )
        {
            map.put(FaceShapeType.DATA_TYPE_KEY, _faceShapeValue);
        }
        if (_edgeShapeValue != null )
        {
            map.put(EdgeShapeType.DATA_TYPE_KEY, _edgeShapeValue);
        }
        
        return(map);
    }    
    
    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        // Each non-null shape value is added to the superclass hash, so equal output and shape
        // give equal hashes.
        if ( _faceShapeValue != null)
        {
            result = result + Objects.hash(_faceShapeValue);
        }
        if (_edgeShapeValue != null)
        {
            result = result + Objects.hash(_edgeShapeValue);
        }
        return(result);
    }    
    
    /**
     * get the CriteriaDescriptor for this class
     * @return the CriteriaDescriptor
     */
    @Internal
    public static CriteriaDescriptor<?> getCriteriaDescriptor()
    {
        // A new descriptor tree is built on each call.
        return(new ShapePreicateOutputDescriptor());
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ShapePredicate))
        {
            return(false);
        }
        ShapePredicate old = (ShapePredicate) obj;
        // Both shape values are compared, including null ones. Enum constants are
        // singletons, so != is an identity test.
        if (_faceShapeValue != old.getFaceShapeValue())
        {
            return false;
        }
        if (_edgeShapeValue != old.getEdgeShapeValue())
        {
            return false;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        return true;
    }

    protected List<NeoJournableArgument> getJournalConstructorArgs()
    {
        // Capacity 3 fits the three arguments of the public constructors: output, operator and one
        // shape value.
        List<NeoJournableArgument>  args = new ArrayList<>(3);

        super.getJournalConstructorArgs(args);
        if (_faceShapeValue != null)
        {
            args.add(new NeoEnumArg(_faceShapeValue));
        }
        if (_edgeShapeValue != null)
        {
            args.add(new NeoEnumArg(_edgeShapeValue));
        }
        return(args);
    }
    
    /**
     * replaces the output attribute with a new object.
     * @param val new object to replace with
     */
    @Override
    public void replaceOutput(int val)
    {
        ShapePredicateOutput output = ShapePredicateOutput.CadFace;
        switch (val)
        {
            // 5 is the value of ShapePredicateOutput.CadEdge, and switching to edge output sets
            // the edge shape to Linear and clears the face shape. Any other value gives face
            // output, clears the edge shape and sets the face shape to Planar if none is held.
            case 5:
                output = ShapePredicateOutput.CadEdge;
                _edgeShapeValue = EdgeShapeType.Linear;
                _faceShapeValue = null;
                break;
            default:
                if (_faceShapeValue == null)
                {
                    _faceShapeValue = FaceShapeType.Planar;
                }
                _edgeShapeValue = null;
                break;

        }
        setOutput(output);
    }        

}
