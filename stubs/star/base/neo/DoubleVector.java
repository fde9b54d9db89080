// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Collection;
import java.util.Vector;

/** A real list of doubles. */
public class DoubleVector extends Vector<Double> {

    public DoubleVector() {
    }

    public DoubleVector(double... values) {
        for (double v : values)
            add(v);
    }

    public DoubleVector(Collection<? extends Number> values) {
        for (Number v : values)
            add(v.doubleValue());
    }

    public double[] toDoubleArray() {
        double[] result = new double[size()];
        for (int i = 0; i < result.length; i++)
            result[i] = get(i);
        return result;
    }

    public double getComponent(int i) {
        return get(i);
    }

    public void setComponent(int i, double value) {
        set(i, value);
    }
}
