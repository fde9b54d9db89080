// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Collection;
import java.util.Vector;

/** A real list of ints. */
public class IntVector extends Vector<Integer> {

    public IntVector() {
    }

    public IntVector(int... values) {
        for (int v : values)
            add(v);
    }

    public IntVector(Collection<? extends Number> values) {
        for (Number v : values)
            add(v.intValue());
    }

    public int getComponent(int i) {
        return get(i);
    }
}
