/*
 * Lists the feature measurements a predicate can output, each with a fixed integer code and a
 * localized display name, all sharing the key "FeatureOutputType".
 */
package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum FeaturePredicateOutput implements PredicateOutput {
  @StarField("Fillet Radius") FilletRadius(10),
  @StarField("Hole Diameter") HoleRadius(11),
  @StarField("Sliver Width") SliverWidth(12),
  @StarField("Wedge Angle") WedgeAngle(13),
  @StarField("Notch Angle") NotchAngle(14);
  private final int value;
  private final String presentationName;
  public static final String DATA_TYPE_KEY = "FeatureOutputType";

  /**
   * The display name is looked up by the constant's name, for example "FilletRadius", once when
   * each constant is created.
   */
  FeaturePredicateOutput(int val) {
    presentationName = Localizer.getField(name());
    value = val;
  }

  public int getValue() {
    return value;
  }

  public String getPresentationName() {
    return presentationName;
  }

  public String getKey() {
    return DATA_TYPE_KEY;
  }
}
