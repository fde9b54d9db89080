package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;

/**
 * Represents a reference point.
 * @see ReferenceGeometry
 */
@StarBean(display = "Point",
          hint = "Point")
public class ReferencePoint
  extends ReferenceGeometry
{
  /**
   * Constructs a structure representing a reference point.
   * @param key The key that uniquely identifies this NeoStar structure.
   */
  public ReferencePoint(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Returns the point position for this reference point.
   * @return The <code>star.base.neo.DoubleVector</code> type that refers
   * to the point position.
   */
  public DoubleVector getPosition()
  {
    // The vector is read from the stored "Position" property on every call and is not cached in
    // this class.
    return getDoubleVector("Position");
  }
}
