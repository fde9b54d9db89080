// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Vector;

public class NeoPathVectorArg implements NeoJournableArgument {
    private final Vector<String> _value;

    public NeoPathVectorArg(Vector<String> value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return "new StringVector(new String[] {" + NeoJournal.join(_value, v -> new NeoStringArg(v).asJournal()) + "})";
    }
}
