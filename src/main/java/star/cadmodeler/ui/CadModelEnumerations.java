/*
 * Groups the option enums for extend direction, axis type, coordinate-system source, extrusion
 * distance and direction, revolve direction and move direction. Each enum carries only its
 * constants.
 */
package star.cadmodeler.ui;

public class CadModelEnumerations
{
  /**
   * Nested enums are implicitly static, so the static keyword on some of them makes no difference.
   */
  public static enum ExtendDirection
  {
      NORMAL,
      LINEAR,
      ANGULAR,
      THICKEN,
      RADIAL,
      FACE_LINEAR,
      RADIAL_TRIAD
  }

  public static enum DirectionType
  {
    AXIS_TYPE_SPECIFIED,
    AXIS_TYPE_REFERENCE_AXIS,
    CONSTRUCTION_LINE
  }
  
  public enum CoordSystem {
    COORD_SYSTEM_IMPORTED, 
    COORD_SYSTEM_REF
  }
  
  public enum ExtrusionDistance {
    ONE_WAY,
    TWO_WAY_SYMMETRIC,
    TWO_WAY_ASYMMETRIC,
    UNDEFINED
  }
  
  public enum ExtrusionDirection {
    WITH_NORMAL,
    WITH_REVERSAL_NORMAL, 
    WITH_SPECIFIC_DIRECTION,
    WITH_REF_AXIS
  }
  
  public static enum RevolveDirection 
  {
    NORMAL,
    REVERSE
  }
  
  public enum MoveDirection {
    LINEAR,
    ANGULAR,
    RADIAL
  }
  
}
