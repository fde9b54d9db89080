// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

public class NeoStringArg implements NeoJournableArgument {
    private final String _value;

    public NeoStringArg(String value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return _value == null ? "null" : "\"" + _value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
