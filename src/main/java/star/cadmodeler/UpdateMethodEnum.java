/*
 * Lists the two update methods, each paired with a fixed int for serialization and a localized
 * display name looked up once when the constant is created.
 */
package star.cadmodeler;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum UpdateMethodEnum
    implements Localizable, SerializableEnum {
  /**
   * Serialized as 1; getValue returns this number.
   */
  @StarField ("Update")
  UPDATE_GEOMETRY(1),
  
  @StarField ("Synchronize")
  SYNCHRONIZE_PARTS(2);

  private final int value;

  private final String presentationName;

  UpdateMethodEnum(int value) {
    this.value = value;

    // The display name is looked up by the constant's name, for example "UPDATE_GEOMETRY", when
    // the enum constant is created.
    this.presentationName = Localizer.getField(this.name());
  }

  public int getValue() {
    return this.value;
  }

  @Override
  public String getPresentationName() {
    return this.presentationName;
  }
}
