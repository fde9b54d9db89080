/*
 * Lists the kinds of CAD object a tag predicate can output. Each kind has a fixed integer code and
 * a localized label, and all share one data type key.
 */
package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum TagPredicateOutput implements PredicateOutput  
{ 
  @StarField(value="Body")
  CadBody(3),

  @StarField(value="Body Group")
  CadBodyGroup(2),

  @StarField(value="Face")
  CadFace(4),

  @StarField(value="Edge")
  CadEdge(5);

  /**
   * Codes are explicit and not the ordinal: CadBody is 3 while CadBodyGroup is 2.
   */
  private final int value;
  private final String presentationName;
  public static final String DATA_TYPE_KEY = "TagOutputType";

  TagPredicateOutput ( int val )
  { 
    value = val;
    // The label is resolved once, when the constant is created.
    presentationName = Localizer.getField(this.name());
  }

  @Override
  public int getValue()
  {
    return(value);
  }

  @Override
  public String getPresentationName()
  {
    return (presentationName);
  }

  @Override
  public String getKey()
  {
      return DATA_TYPE_KEY;
  }
}
