package star.cadmodeler;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Operators supported by value predicates.
 */
public enum ValueOperator implements Localizable, SerializableEnum
{
    /** @hidden Check for "above" operator */
    @StarField("above") Above(1),
    /** @hidden Check for "below" operator */
    @StarField("below") Below(0),
    /** @hidden Check for "between" operator */
    @StarField("between") Between(2),
    /** @hidden Check for "not between" operator */
    @StarField("not between") NotBetween(3),
    /** @hidden Check for "equal to" operator */
    @StarField("equal to") EqualTo(4),
    /** @hidden Check for "not equal to" operator */
    @StarField("not equal to") NotEqualTo(5);

    private final int value;
    private final String presentationName;

    /**
     * The stored integer value is what gets serialized, not the ordinal (Above is 1 while Below is
     * 0), so these numbers must not be renumbered.
     */
    ValueOperator(final int val)
    {
        this.value = val;
        // The presentation name is looked up by the constant's name, so renaming a constant
        // changes the lookup.
        this.presentationName = Localizer.getField(this.name());
    }

    /**
     * Returns the numerical value of the {@link ValueOperator}
     *
     * @return the numerical value of the {@link ValueOperator}
     */
    public int getValue()
    {
        return this.value;
    }

    @Override
    public String getPresentationName()
    {
        return this.presentationName;
    }
}
