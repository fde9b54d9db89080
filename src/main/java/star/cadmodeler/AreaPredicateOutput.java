package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This enum represents target output of an Area Predicate.
 */
public enum AreaPredicateOutput
    implements PredicateOutput
{
  /**
   * Cad Body Area
   */
  @StarField("Body")
  CadBody(3),
  /**
   * Cad Body Group Area
   */
  @StarField("Body Group")
  CadBodyGroup(2),
  /**
   * Cad Face Area
   */
  @StarField("Face")
  CadFace(4);

  /**
   * The integer tied to each output: CadBody 3, CadBodyGroup 2, CadFace 4. Declaration order does
   * not follow these numbers, so use getValue, not ordinal().
   */
  private final int value;
  private final String presentationName;
  public static final String DATA_TYPE_KEY = "AreaOutputType";

  /**
   * Creates an AreaPredicateOutput tied to the given value.
   *
   * @param val The target that the area predicate is looking at.
   */
  AreaPredicateOutput(int val)
  {
    this.value = val;
    // The localized name is looked up once, when the enum constant is created.
    this.presentationName = Localizer.getField(name());
  }

  /**
   * Gets the integer associated with this enum value.
   *
   * @return The integer associated with this enum value.
   */
  @Override
  public int getValue()
  {
    return this.value;
  }

  /**
   * Gets the presentation name of this Enum.
   *
   * @return The presentation name of this Enum.
   */
  @Override
  public String getPresentationName()
  {
    return this.presentationName;
  }

  @Override
  public String getKey()
  {
    return AreaPredicateOutput.DATA_TYPE_KEY;
  }
}
