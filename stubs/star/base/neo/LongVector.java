// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Vector;

/** A real list of longs. */
public class LongVector extends Vector<Long> {
}
