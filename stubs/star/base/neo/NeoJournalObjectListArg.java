// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A journal argument listing journal objects of one class. */
public class NeoJournalObjectListArg implements NeoJournableArgument {
    private final Class<?> _class;
    private final List<NeoJournalObject> _objects = new ArrayList<>();

    public NeoJournalObjectListArg(Class<?> objectClass, Collection<?> objects) {
        _class = objectClass;
        for (Object o : objects)
            _objects.add((NeoJournalObject) o);
    }

    List<NeoJournalObject> getObjects() {
        return _objects;
    }

    @Override
    public String asJournal() {
        return "Arrays.<" + StringHelper.getJustClassName(_class) + ">asList("
                + NeoJournal.join(_objects, NeoJournalObject::asJournalSymbol) + ")";
    }
}
