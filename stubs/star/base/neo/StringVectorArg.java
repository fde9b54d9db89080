// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Vector;

public class StringVectorArg implements NeoJournableArgument {
    private final Vector<String> _value;

    public StringVectorArg(Vector<String> value) {
        _value = value;
    }

    @Override
    public String asJournal() {
        return "new StringVector(new String[] {" + NeoJournal.join(_value, v -> new NeoStringArg(v).asJournal()) + "})";
    }
}
