// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

public class NeoIntArg implements NeoJournableArgument {
    private final int _value;

    public NeoIntArg(int value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return String.valueOf(_value);
    }
}
