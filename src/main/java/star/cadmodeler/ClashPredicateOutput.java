package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This enum is for available output types of CheckClash 
 * Module.
 *
 */
public enum ClashPredicateOutput implements PredicateOutput {
    /**
     * The integers 3 and 4 are the values ClashPredicate.replaceOutput switches on. Each
     * presentation name is resolved once, when the enum is initialised.
     */
    @StarField("Body Pair")
    CadBody(3),
    @StarField("Face Pair")
    CadFace(4);

    private final int value;
    private final String presentationName;

    public static final String DATA_TYPE_KEY = "ClashOutputType";

    private ClashPredicateOutput(int val) {
        value = val;
        presentationName = Localizer.getField(name());
    }

    public int getValue() {
        return value;
    }

    public String getPresentationName() {
        return presentationName;
    }

    /**
     * @return Data Type Key for ClashPredicateOutput
     */
    @Override
    public String getKey() {
        return DATA_TYPE_KEY;
    }
}
