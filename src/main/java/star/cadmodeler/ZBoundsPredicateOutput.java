package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Enum defining the output of {@link ZBoundsPredicate}.
 */
public enum ZBoundsPredicateOutput implements PredicateOutput
{
  /** Topologies of type Body will be returned from a query. */
  @StarField("Body")
  CadBody(3),
  /** Topologies of type BodyGroup will be returned from a query. */
  @StarField("Body Group")
  CadBodyGroup(2),
  /** Topologies of type Face will be returned from a query. */
  @StarField("Face")
  CadFace(4),
  /** Topologies of type Edge will be returned from a query. */
  @StarField("Edge")
  CadEdge(5),
  /** Topologies of type Vertex will be returned from a query. */
  @StarField("Vertex")
  CadVertex(6),;
  
  /**
   * The number passed to replaceOutput. CadBody is declared first but holds 3, so ordinal() and
   * getValue() are not interchangeable.
   */
  private final int value;
  /**
   * Looked up by constant name, so renaming a constant changes which localized field is found.
   */
  private final String presentationName = Localizer.getField(this.name());
  
  /**
   * Shared by every constant and used as the property key when a ZBoundsPredicate is stored and
   * restored.
   */
  public static final String DATA_TYPE_KEY = "ZBoundsOutputType";
  
  private ZBoundsPredicateOutput(int index) { value = index; }
  
  /**
   * Returns the integer value associated with this enumeration.
   * 
   * @return the constant value of this enum
   */
  @Override
  public int getValue() { return value; }
  
  /**
   * Returns the user readable string of this enum.
   * 
   * @return the user readable string of this enum
   */
  @Override
  public String getPresentationName() { return presentationName; }
  
  /**
   * Returns the key used for generating selected query results.
   * 
   * @return the key for this specific enumerated object
   */
  @Override
  public String getKey() { return DATA_TYPE_KEY; }
}
