// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import javax.swing.JSlider;

/** A slider over a range of doubles (in 1000 steps). */
public class StarSlider extends JSlider {
  private static final int STEPS = 1000;
  private final double _min;
  private final double _max;

  public StarSlider(int orientation, double min, double max, double value, boolean paintTicks) {
    super(orientation, 0, STEPS, 0);
    _min = min;
    _max = max;
    setDoubleValue(value);
    if (paintTicks) {
      setMajorTickSpacing(STEPS / 4);
      setPaintTicks(true);
    }
  }

  public double getDoubleValue() {
    return _min + (_max - _min) * getValue() / STEPS;
  }

  public void setDoubleValue(double value) {
    setValue(_max == _min ? 0 : (int) Math.round((value - _min) / (_max - _min) * STEPS));
  }
}
