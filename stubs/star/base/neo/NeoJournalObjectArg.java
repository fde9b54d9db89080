// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

public class NeoJournalObjectArg implements NeoJournableArgument {
    private final NeoJournalObject _value;

    public NeoJournalObjectArg(NeoJournalObject value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return _value == null ? "null" : _value.asJournalSymbol();
    }
}
