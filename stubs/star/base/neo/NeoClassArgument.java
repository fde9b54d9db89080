// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

public class NeoClassArgument implements NeoJournableArgument {
    private final Class<?> _value;

    public NeoClassArgument(Class<?> value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return StringHelper.getJustClassName(_value) + ".class";
    }
}
