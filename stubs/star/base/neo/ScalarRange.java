// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

/** A range of values, each end included or not. */
public class ScalarRange {
    private final double _min;
    private final double _max;
    private final boolean _minIncluded;
    private final boolean _maxIncluded;

    public ScalarRange(double min, double max) {
        this(min, max, true, true);
    }

    public ScalarRange(double min, double max, boolean minIncluded, boolean maxIncluded) {
        _min = min;
        _max = max;
        _minIncluded = minIncluded;
        _maxIncluded = maxIncluded;
    }

    public boolean contains(double value) {
        return (_minIncluded ? value >= _min : value > _min) && (_maxIncluded ? value <= _max : value < _max);
    }
}
