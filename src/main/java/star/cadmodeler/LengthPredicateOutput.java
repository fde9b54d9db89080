/*
 * Lists the two outputs a length predicate can report: faces with value 4 and edges with value 5.
 * Each output carries a name localized from the constant's name.
 */
package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Specifies the output of the LengthPredicate
 *
 */
public enum LengthPredicateOutput implements PredicateOutput
{
  @StarField("Face") CadFace(4),
  @StarField("Edge") CadEdge(5);

  private final int value;
  private final String presentationName = Localizer.getField(name());

  public static final String DATA_TYPE_KEY = "LengthOutputType";


  LengthPredicateOutput(int val)
  {
    value = val;
  }

  /**
   * value of output.
   */
  @Override
  public int getValue()
  {
    return value;
  }

  /**
   * localize name
   */
  @Override
  public String getPresentationName()
  {
    return presentationName;
  }

  @Override
  public String getKey()
  {
    // Every constant returns this same key, under which predicates store and read their output.
    return DATA_TYPE_KEY;
  }
}
