// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Collection;
import java.util.Vector;

/** A real list of booleans. */
public class BooleanVector extends Vector<Boolean> {

    public BooleanVector() {
    }

    public BooleanVector(boolean... values) {
        for (boolean v : values)
            add(v);
    }

    public BooleanVector(Collection<Boolean> values) {
        super(values);
    }

    public boolean[] toBooleanArray() {
        boolean[] result = new boolean[size()];
        for (int i = 0; i < result.length; i++)
            result[i] = get(i);
        return result;
    }
}
