/*
 * Lists the two outputs a metadata predicate can produce, body and body group, each with a
 * serialized integer and a localized presentation name.
 */
package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum CadMetaDataPredicateOutput implements PredicateOutput {
  @StarField("Body")
  CadBody(3), 
  
  @StarField("Body Group")
  CadBodyGroup(2);

  CadMetaDataPredicateOutput(int value) {
    this.value = value;
  }
  
  @Override
  public int getValue() {
    return value;
  }
  
  @Override
  public String getPresentationName() {
    return presentationName;
  }
  
  @Override
  public String getKey() {
    return DATA_TYPE_KEY;
  }
 
  private final int value;
  private final String presentationName = Localizer.getField(name());
  
  /**
   * Both constants return this same key from getKey.
   */
  public static final String DATA_TYPE_KEY = "CadMetaDataOutputType";
}
