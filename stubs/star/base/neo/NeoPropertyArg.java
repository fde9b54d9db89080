// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

public class NeoPropertyArg implements NeoJournableArgument {
    private final NeoProperty _value;

    public NeoPropertyArg(NeoProperty value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return new NeoStringArg(_value.toString()).asJournal();
    }
}
