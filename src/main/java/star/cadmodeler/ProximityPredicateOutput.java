/*
 * Lists the seven topology-pair kinds a proximity predicate can output, each tied to an integer
 * code from 3 to 9 that ProximityPredicate.replaceOutput maps back to the constant.
 */
package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum ProximityPredicateOutput implements PredicateOutput {
  @StarField("Body Pair") CadBody(3),
  @StarField("Face Pair") CadFace(4),
  @StarField("Edge Pair") CadEdge(5),
  @StarField("Vertex Pair") CadVertex(6),
  @StarField("Intrabody Face Pair") IntrabodyFace(7),
  @StarField("Intrabody Edge Pair") IntrabodyEdge(8),
  @StarField("Intrabody Vertex Pair") IntrabodyVertex(9);

  private final int value;
  public static final String DATA_TYPE_KEY = "ProximityOutputType";

  private ProximityPredicateOutput(int val) {
    this.value = val;
  }
  
  public int getValue() {
    return value;
  }
  
  public String getPresentationName() {
    // The localizer is queried on every call, keyed by the constant name.
    return Localizer.getField(name());
  }
  
  public String getKey() {
    return DATA_TYPE_KEY;
  }
}
