// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import star.base.neo.SerializableEnum;

/** Where a scene shows its selection toolbar. */
public enum SceneSelectionToolbarMode implements SerializableEnum {
  NO_TOOLBAR(0),
  FIXED_LEFT(1),
  FIXED_BOTTOM(2),
  FLYOUT_LEFT(3),
  FLYOUT_BOTTOM(4);

  private final int _value;

  SceneSelectionToolbarMode(int value) {
    _value = value;
  }

  @Override
  public int getValue() {
    return _value;
  }
}
