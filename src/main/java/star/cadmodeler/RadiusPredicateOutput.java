/*
 * Lists the two outputs of a radius predicate, face and edge, with integer codes 4 and 5 that
 * RadiusPredicate.replaceOutput maps back to constants.
 */
package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum RadiusPredicateOutput implements PredicateOutput {
  @StarField("Face") CadFace(4),
  @StarField("Edge") CadEdge(5);

  private final int value;
  private final String presentationName;
  public static final String DATA_TYPE_KEY = "RadiusOutputType";

  private RadiusPredicateOutput(int val) {
    this.value = val;
    // The localized name is fetched once per constant when the enum loads, and getPresentationName
    // reuses it.
    presentationName = Localizer.getField(name());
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
