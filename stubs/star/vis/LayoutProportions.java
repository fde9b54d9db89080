// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import star.base.neo.DoubleVector;

/** The shares of the child panes of a layout pane, e.g. {0.7, 0.3}. */
public class LayoutProportions {
  private DoubleVector _value = new DoubleVector();

  public DoubleVector getValue() {
    return _value;
  }

  public void setValue(DoubleVector value) {
    _value = value;
  }
}
