package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Part of the CAD Modeler API.
 * ShapePredicateOutput is the output type for a Shape predicate.
 */
public enum ShapePredicateOutput implements PredicateOutput
{
    /**
     * The values 4 and 5 are what SimplePredicate.toProperties stores for the output, and
     * replaceOutput in ShapePredicate tests for 5.
     */
    @StarField("Face")
    CadFace(4),
    @StarField("Edge")
    CadEdge(5);

    private final int    _value;
    /**
     * Looked up once per constant when the enum is initialised. The shape enums instead look up
     * their names on each call.
     */
    private final String _presentationName = Localizer.getField(name());
    /** Data type key */
    public static final String DATA_TYPE_KEY    = "ShapeOutputType";

    ShapePredicateOutput(int val)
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
        return _presentationName;
    }


    /**
     * Gets the key of an enum
     *
     * @return the key which designates the specific enum class
     */
    public String getKey()
    {
        return DATA_TYPE_KEY;
    }
}
