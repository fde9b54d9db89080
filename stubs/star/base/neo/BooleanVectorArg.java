// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Vector;

public class BooleanVectorArg implements NeoJournableArgument {
    private final Vector<Boolean> _value;

    public BooleanVectorArg(Vector<Boolean> value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return "new BooleanVector(new boolean[] {" + NeoJournal.join(_value, v -> String.valueOf(v)) + "})";
    }
}
