// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Collection;
import java.util.Vector;

/** Puts lists of client objects into command arguments. */
public class NeoCommandHelper {

    public static void addClientServerObjectsTo(NeoProperty args, String key, Collection<?> objects) {
        args.put(key, new Vector<Object>(objects));
    }

    public static void addClientServerObjectListTo(NeoProperty args, String key, Collection<?> objects) {
        args.put(key, new Vector<Object>(objects));
    }
}
