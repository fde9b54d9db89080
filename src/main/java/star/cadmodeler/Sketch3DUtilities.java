package star.cadmodeler;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.common.Vector3;

/**
 * This is a utilities class to keep utility type methods in the same place.
 */
public final class Sketch3DUtilities
{
  private Sketch3DUtilities()
  {
  }

  /**
   * This method gets the name of a design parameter with or without the parameter index.
   *
   * @param dp the Design Parameter object.
   * @param getFullname set to true if the M-parameter index is included in the returned name.
   * @return the name of the Design Parameter
   */
  public static String getDpName(DesignParameter dp, boolean getFullname)
  {
    // A null dp yields an empty string.
    String dpName = new String();

    if (null != dp)
    {
      dpName = dp.getPresentationName();

      // Strips a trailing integer token that follows the last space. For example, "Radius 2"
      // becomes "Radius", while "Radius A" is returned unchanged.
      if (!getFullname)
      {
        // check if the last characters are an index...there is a space before an index string
        // so find the last space in the name
        int lastSpace = dpName.lastIndexOf(' ');

        // A name ending in a space skips the index check.
        if (lastSpace >= 0 && lastSpace < dpName.length() - 1)
        {
          String indxStr = dpName.substring(lastSpace + 1);

          // If the substring is an integer type, then return if full names is false...
          if (isInteger(indxStr))
          {
            dpName = dpName.substring(0, lastSpace);
          }
        }
      }
    }
    return dpName;
  }

  /**
   * This method checks if the passed in string is an integer.
   *
   * @param str string object to check.
   * @return the results if the string is an integer
   */
  public static boolean isInteger(String str)
  {
    // Accepts anything Integer.parseInt accepts, including signed text such as "-3". Empty text,
    // spaces, decimals and values outside the int range return false.
    try
    {
      Integer.parseInt(str);

      return true;
    }
    catch (NumberFormatException nfe)
    {
      return false;
    }
  }

  /**
   * This methods a list of valid points on a sketch for usefulness with certain methods.
   * A valid point is one that is defined on the sketch. This is mainly an issue when using
   * merge points and it's replacement points, where an old point will be blocked.
   *
   * @param points the list of points to test
   * @param sketch3d the sketch to check points with
   * @return a list of points defined in the sketch
   */
  public static <T> Vector<T> findValidPoints(Vector<T> points, Sketch3D sketch3d)
  {
    // Returns a new vector and never modifies the input. The input order is kept, and membership
    // uses the sketch's point list contains().
    Vector<T> pointVect = new Vector<T>();

    // Empty input returns at once without querying the sketch.
    if (points.isEmpty())
    {
      return pointVect;
    }

    Vector<PointSketchPrimitive3DBase> pts = sketch3d.getPoints();

    if ((null != points) && !points.isEmpty())
    {
      for (T point : points)
      {
        if (pts.contains(point))
        {
          pointVect.add(point);
        }
      }

      return pointVect;
    }

    return pointVect;
  }

  /**
   * This method checks if the location of a point in the same position as the base point
   * plus the provided offset.
   *
   * @param sketch3d the sketch to check with
   * @param basePoint the base point to check with
   * @param offset the offset from the base point
   */
  public static boolean positionValid(Sketch3D sketch3d,
                                      PointSketchPrimitive3DBase basePoint,
                                      Vector3 offset)
  {
    // A null base point always gives false. The offset is added to a new vector, so neither the
    // base point nor the offset changes. For example, base (1,0,0) with offset (0,2,0) checks
    // (1,2,0).
    if (null != basePoint)
    {
      Vector3 basePosition = new Vector3(basePoint.getPoint().toDoubleArray());
      basePosition.addLocal(offset);

      return positionValid(sketch3d, basePosition);
    }

    return false;
  }
  
  /**
   * This method checks if there is a point in the location of the provided point.
   *
   * @param sketch3d the sketch to check with
   * @param position the position to check
   */
  public static boolean positionValid(Sketch3D sketch3d, 
                                      Vector3 position)
  {
    // "Valid" here means free: the result is true only when no sketch point exists at the global
    // location.
    PointSketchPrimitive3DBase point = 
      sketch3d.getPointFromGlobalLocation(new DoubleVector(position.toArray()));

    if (null == point)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
}
