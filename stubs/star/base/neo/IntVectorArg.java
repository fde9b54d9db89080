// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

public class IntVectorArg implements NeoJournableArgument {
    private final IntVector _value;

    public IntVectorArg(IntVector value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return "new IntVector(new int[] {" + NeoJournal.join(_value, v -> String.valueOf(v)) + "})";
    }
}
