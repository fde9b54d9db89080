// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import star.common.DoubleWithUnits;

/** A journal argument holding a value with its units. */
public class DoubleWithUnitsArg implements NeoJournableArgument {
    private final DoubleWithUnits _value;

    public DoubleWithUnitsArg(DoubleWithUnits value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return String.valueOf(_value);
    }
}
