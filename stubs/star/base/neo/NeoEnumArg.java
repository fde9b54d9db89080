// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

public class NeoEnumArg implements NeoJournableArgument {
    private final Enum<?> _value;

    public NeoEnumArg(Enum<?> value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return _value == null ? "null"
                : _value.getDeclaringClass().getName().replaceFirst("^.*\\.", "").replace('$', '.') + "." + _value.name();
    }
}
