// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A journal argument listing journal objects. */
public class NeoJournalObjectVectorArg implements NeoJournableArgument {
    private final List<NeoJournalObject> _objects = new ArrayList<>();

    public NeoJournalObjectVectorArg(Collection<?> objects) {
        for (Object o : objects)
            _objects.add((NeoJournalObject) o);
    }

    List<NeoJournalObject> getObjects() {
        return _objects;
    }

    @Override
    public String asJournal() {
        return "new Vector<>(Arrays.asList(" + NeoJournal.join(_objects, NeoJournalObject::asJournalSymbol) + "))";
    }
}
