// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Collection;
import java.util.Vector;

/** A real list of strings. */
public class StringVector extends Vector<String> {

    public StringVector() {
    }

    public StringVector(Collection<String> values) {
        super(values);
    }
}
