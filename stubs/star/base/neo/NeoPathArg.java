// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

public class NeoPathArg implements NeoJournableArgument {
    private final String _value;

    public NeoPathArg(String value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return new NeoStringArg(_value).asJournal();
    }
}
