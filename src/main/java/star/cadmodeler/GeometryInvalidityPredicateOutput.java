/*
 * Lists the three places a geometry invalidity query can run: body, face or edge. Each has a
 * number and display text resolved once, when the constant is created.
 */
package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/** Indicates that the valid geometry query is done across a Body, Face or Edge.
 */
public enum GeometryInvalidityPredicateOutput implements PredicateOutput {

    /**
     * The numbers 3, 4 and 5 are the ones replaceOutput switches on.
     */
    @StarField("Body") CadBody(3), 
    @StarField("Face") CadFace(4), 
    @StarField("Edge") CadEdge(5);

    GeometryInvalidityPredicateOutput(int val) {
        _val = val;
        _presentationName = Localizer.getField(this.name());
    }

    public int getValue() {
        return _val;
    }

    public String getPresentationName() {
        return _presentationName;
    }

    public String getKey() {
        return DATA_TYPE_KEY;
    }

    private final int _val;
    private final String _presentationName;

    public static final String DATA_TYPE_KEY = "GeometryInvalidityOutputType";
}
