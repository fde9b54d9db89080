package star.cadmodeler;

import star.base.neo.DoubleVector;

/**
 * Simple class for bounds in a parametric space (2D)
 */
public class UVBounds {

    /**
     * Holds four values: indices 0 and 1 are minimums, 2 and 3 are maximums. Stays null until the
     * first non-null bounds arrive.
     */
    private DoubleVector _bounds = null;

    public UVBounds() {
        super();
        _bounds = null;
    }

    /**
     * Call this iteratively over several points (bounds on the lowest and max)
     */
    public void setBounds(DoubleVector bounds) {
        if (bounds == null)
            return;

        if (_bounds == null) {
            // The first bounds are kept by reference. Later merges build a new vector, e.g.
            // (0,0,1,1) merged with (-1,0.5,2,0.8) gives (-1,0,2,1).
            _bounds = bounds;
            return;
        }

        double [] b1Array = _bounds.toDoubleArray();
        double [] b2Array = bounds.toDoubleArray();

        for (int i=0; i<2; i++)
            b1Array[i] = Math.min(b1Array[i], b2Array[i]);

        for (int i=2; i<4; i++)
            b1Array[i] = Math.max(b1Array[i], b2Array[i]);

        _bounds = new DoubleVector(b1Array);
    }

    public DoubleVector getBounds() {
        return _bounds;
    }

    public void setBounds(UVBounds bounds) {
        setBounds(bounds.getBounds());
    }
}
