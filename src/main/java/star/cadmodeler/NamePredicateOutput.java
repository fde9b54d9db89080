/*
 * Lists the entity kinds a name predicate can output, each with an integer code, a localized
 * display name and the shared key "NameOutputType".
 */
package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum NamePredicateOutput implements PredicateOutput
{
  @StarField("Body") CadBody(3),
  @StarField("Body Group") CadBodyGroup(2),
  @StarField("Face") CadFace(4),
  @StarField("Edge") CadEdge(5),
  @StarField("Vertex") CadVertex(6);

  /**
   * The codes do not follow declaration order (CadBodyGroup is 2, CadBody is 3), so use getValue,
   * not ordinal().
   */
  private final int value;
  /**
   * The display name is looked up once per constant from its enum name.
   */
  private final String presentationName = Localizer.getField(name());
  public static final String DATA_TYPE_KEY = "NameOutputType";

  private NamePredicateOutput(int val)
  {
    this.value = val;
  }

  public int getValue()
  {
    return this.value;
  }

  public String getPresentationName()
  {
    return this.presentationName;
  }

  public String getKey()
  {
    return DATA_TYPE_KEY;
  }
}
