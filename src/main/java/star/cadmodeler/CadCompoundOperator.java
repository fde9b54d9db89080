/*
 * Enumerates the three operators (pipe, and, or) that join CAD predicates, each carrying a fixed
 * integer code and a presentation name taken from the localizer.
 */
package star.cadmodeler;

import star.base.query.CompoundOperatorBase;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Operators combining CAD predicates
 *@see CadCompoundPredicate CadCompoundPredicate
 */
public enum CadCompoundOperator implements CompoundOperatorBase {
    /**
     *Pipe
     */
    @StarField("PIPE")
    Pipe(3),
    /**
     *And
     */
    @StarField("AND")
    And(4),
    /**
     *Or
     */
    @StarField("OR")
    Or(5),

    ;

    private CadCompoundOperator(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getPresentationName() {
        return presentationName;
    }

    private final int value;
    /**
     * Looked up once per constant when the enum is initialized, keyed by the constant's name().
     */
    private final String presentationName = Localizer.getField(name());
}
