// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

public class DoubleVectorArg implements NeoJournableArgument {
    private final DoubleVector _value;

    public DoubleVectorArg(DoubleVector value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return "new DoubleVector(new double[] {" + NeoJournal.join(_value, v -> String.valueOf(v)) + "})";
    }
}
