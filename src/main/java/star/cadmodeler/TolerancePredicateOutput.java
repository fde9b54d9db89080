/*
 * Lists the two element kinds a tolerance predicate can return. Their int values 5 and 6 are the
 * codes handled by TolerancePredicate.replaceOutput, and getKey returns the key under which the
 * chosen output is stored.
 */
package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Possible output types for the tolerance predicate
 */
public enum TolerancePredicateOutput
    implements PredicateOutput
{
    /**
     * Edge.
     */
    @StarField("Edge")
    CadEdge(5),

    /**
     * Vertex.
     */
    @StarField("Vertex")
    CadVertex(6);

    private final int value;
    private final String presentationName;

    private TolerancePredicateOutput(int val)
    {
        value = val;
        // The localized name is resolved once when the constant is created and cached for
        // getPresentationName.
        presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Override
    public String getPresentationName()
    {
        return presentationName;
    }

    @Override
    public String getKey()
    {
        return DATA_TYPE_KEY;
    }

    /**
     * Unique key to identify tolerance output type predicate.
     */
    public static final String DATA_TYPE_KEY = "ToleranceOutputType";
}
