// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

public class NeoDoubleArg implements NeoJournableArgument {
    private final double _value;

    public NeoDoubleArg(double value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return String.valueOf(_value);
    }
}
