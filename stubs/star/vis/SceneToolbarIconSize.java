// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import star.base.neo.SerializableEnum;

/** The size of scene toolbar icons. */
public enum SceneToolbarIconSize implements SerializableEnum {
  SMALL(0),
  MEDIUM(1),
  LARGE(2);

  private final int _value;

  SceneToolbarIconSize(int value) {
    _value = value;
  }

  @Override
  public int getValue() {
    return _value;
  }
}
