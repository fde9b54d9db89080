// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

public class NeoBoolArg implements NeoJournableArgument {
    private final boolean _value;

    public NeoBoolArg(boolean value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return String.valueOf(_value);
    }
}
