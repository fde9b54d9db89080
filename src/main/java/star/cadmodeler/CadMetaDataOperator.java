/*
 * Lists the four comparison operators for CAD metadata predicates. Each has a serialized integer
 * and a localized presentation name. The integers do not follow declaration order: Matches is 2
 * but has ordinal 0, so use getValue for serialization.
 */
package star.cadmodeler;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Enum that represents the supported CAD Metadata Operations.
 */
public enum CadMetaDataOperator implements Localizable, SerializableEnum {
  @StarField("matches")
  Matches(2),

  @StarField("does not match")
  DoesNotMatch(3),

  @StarField("contains")
  Contains(0),

  @StarField("does not contain")
  DoesNotContain(1);

  CadMetaDataOperator(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  @Override
  public String getPresentationName() {
    return presentationName;
  }

  private final int value;
  /**
   * Resolved once per constant during enum initialization, using the constant's name as the lookup
   * key.
   */
  private final String presentationName = Localizer.getField(name());
}
