/*
 * Geometry helpers for widget code. They project a point onto an axis line, build unit normals
 * from pairs of axis directions, and convert points between the global frame and a local frame.
 * The local frame is given by an origin plus X and Y directions, with Z taken as X × Y. They also
 * rotate a vector about X, Y or Z. Every method is static and independent, and nothing is shared
 * between calls.
 */
package star.cadmodeler.ui;

import star.base.neo.DoubleVector;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.Matrix4;
import star.common.Vector3;

public class WidgetUtilities {

  /**
   * Returns the foot of the perpendicular from point onto the line through origin along direction,
   * using div = (offset·direction)/(direction·direction), so direction need not be unit length.
   * For example, origin (0,0,0), direction (2,0,0) and point (3,4,0) give 6/4 = 1.5 and the result
   * (3,0,0).
   */
  public static Vector3 getPointOnCoordinateAxis(Vector3 origin, Vector3 direction, Vector3 point) {
    // A zero-length direction would make the divisor zero, so the origin itself is returned
    // instead.
    if (direction.length() <= 0.0) {
      return origin;
    }
    Vector3 offset = new Vector3(point.sub(origin, null));
    double div = offset.dot(direction) / direction.dot(direction);
    return new Vector3(
        origin.x + direction.x * div,
        origin.y + direction.y * div,
        origin.z + direction.z * div);
  }

  /**
   * Same projection as getPointOnCoordinateAxis, with origin and direction read from the reference
   * axis; a zero-length axis direction likewise yields the axis origin.
   */
  public static Vector3 getPointOnReferenceAxis(ReferenceAxis axis, Vector3 point) {
    Vector3 origin = new Vector3(axis.getOrigin().toDoubleArray());
    Vector3 direction = new Vector3(axis.getDirection().toDoubleArray());
    Vector3 offset = new Vector3(point.sub(origin, null));

    if (direction.length() <= 0.0) {
      return origin;
    }

    double div = offset.dot(direction) / direction.dot(direction);
    Vector3 projectedPoint = new Vector3(
        origin.x + direction.x * div,
        origin.y + direction.y * div,
        origin.z + direction.z * div);

    return projectedPoint;
  }

  /**
   * Returns the unit normal x × y of the plane spanned by the two directions; normalizeLocal is
   * called on the arguments themselves, not on copies.
   */
  public static Vector3 getNormalFromXAxisYAxisDirections(Vector3 xAxis, Vector3 yAxis) {
    xAxis.normalizeLocal();
    yAxis.normalizeLocal();
    Vector3 normal = null;
    normal = xAxis.cross(yAxis, normal);
    normal.normalizeLocal();
    return normal;
  }

  /**
   * Treats xyz as a direction expressed in the system's basis X, Y, Z = X × Y, and returns the
   * matching global direction scaled to unit length. For example, xyz (0,0,1) gives the normalized
   * X × Y.
   */
  public static Vector3 getNormalFromSystemDirection(ReferenceCoordinateSystem refCsys, Vector3 xyz) {
    Vector3 xAxis = new Vector3(refCsys.getDirectionX().toDoubleArray());
    Vector3 yAxis = new Vector3(refCsys.getDirectionY().toDoubleArray());
    Vector3 normal = null;
    normal = xAxis.cross(yAxis, normal);

    // Same as: return xyz.x*xAxis + xyz.y*yAxis + xyz.z*normal
    Vector3 xComponent = new Vector3(xyz.x * xAxis.x, xyz.x * xAxis.y, xyz.x * xAxis.z);
    Vector3 yComponent = new Vector3(xyz.y * yAxis.x, xyz.y * yAxis.y, xyz.y * yAxis.z);
    Vector3 zComponent = new Vector3(xyz.z * normal.x, xyz.z * normal.y, xyz.z * normal.z);
    Vector3 result = new Vector3(
        xComponent.x + yComponent.x + zComponent.x,
        xComponent.y + yComponent.y + zComponent.y,
        xComponent.z + yComponent.z + zComponent.z);
    result.normalizeLocal();
    return result;
  }

  public static DoubleVector localToGlobal(ReferenceCoordinateSystem refCsys, Vector3 xyz) {
    double[] local = xyz.toArray();
    Vector3 origin = new Vector3(refCsys.getOrigin().toDoubleArray());
    Vector3 xAxis = new Vector3(refCsys.getDirectionX().toDoubleArray());
    Vector3 yAxis = new Vector3(refCsys.getDirectionY().toDoubleArray());
    // Z is derived as X × Y, so only two stored directions are needed, and the result is origin +
    // lx·X + ly·Y + lz·Z. For example, origin (1,0,0), X (0,1,0) and Y (-1,0,0) give Z (0,0,1),
    // and local (2,3,0) maps to (-2,2,0).
    Vector3 zAxis = xAxis.cross(yAxis, null);
    Vector3 global = origin.
        add(xAxis.scale(local[0], null), null).
        add(yAxis.scale(local[1], null), null).
        add(zAxis.scale(local[2], null), null);
    return new DoubleVector(global.toArray());
  }

  public static DoubleVector localToGlobal(Vector3 origin, Vector3 xAxis, Vector3 yAxis, Vector3 xyz) {
    double[] local = xyz.toArray();
    Vector3 zAxis = xAxis.cross(yAxis, null);
    Vector3 global = origin.
        add(xAxis.scale(local[0], null), null).
        add(yAxis.scale(local[1], null), null).
        add(zAxis.scale(local[2], null), null);
    return new DoubleVector(global.toArray());
  }

  public static Vector3 globalToLocal(ReferenceCoordinateSystem refCsys, Vector3 xyz) {
    Vector3 origin = new Vector3(refCsys.getOrigin().toDoubleArray());
    Vector3 vector = new Vector3(xyz.sub(origin, null));

    Vector3 xAxis = new Vector3(refCsys.getDirectionX().toDoubleArray());
    Vector3 yAxis = new Vector3(refCsys.getDirectionY().toDoubleArray());
    Vector3 zAxis = null;
    zAxis = xAxis.cross(yAxis, zAxis);

    // Local coordinates are the dot products of (xyz - origin) with each axis, which undoes
    // localToGlobal when the axes are orthonormal. In the frame above, global (-2,2,0) gives the
    // offset (-3,2,0) and the local point (2,3,0).
    return new Vector3(xAxis.dot(vector), yAxis.dot(vector), zAxis.dot(vector));
  }

  public static Vector3 globalToLocal(Vector3 origin, Vector3 xAxis, Vector3 yAxis, Vector3 xyz) {
    Vector3 vector = new Vector3(xyz.sub(origin, null));
    Vector3 zAxis = null;
    zAxis = xAxis.cross(yAxis, zAxis);

    return new Vector3(xAxis.dot(vector), yAxis.dot(vector), zAxis.dot(vector));
  }

  /**
   * For a general CoordinateSystem both directions are delegated: transformCoordinate here,
   * transformLabCoordinate in globalToLocal below.
   */
  public static DoubleVector localToGlobal(CoordinateSystem cSys, Vector3 xyz) {
    return new DoubleVector(cSys.transformCoordinate(xyz).toArray());
  }

  public static Vector3 globalToLocal(CoordinateSystem cSys, Vector3 xyz) {
    return cSys.transformLabCoordinate(xyz);
  }

  /**
   * Picks the rotation matrix by axis: 1 rotates about Y, 2 about Z, anything else about X. The
   * angle is in radians, as Math.cos and Math.sin expect.
   */
  public static Vector3 rotateVectorAboutAxis(Vector3 vector, int axis, double angle) {
    Matrix4 matrix = new Matrix4();
    switch (axis) {
      case 1:
        matrix.set(
        Math.cos(angle), 0.0, -Math.sin(angle), 0.0,
        0.0, 1.0, 0.0, 0.0,
        Math.sin(angle), 0.0, Math.cos(angle), 0.0,
        0.0, 0.0, 0.0, 0.0);
        break;
      case 2:
        matrix.set(
        Math.cos(angle), Math.sin(angle), 0.0, 0.0,
        -Math.sin(angle), Math.cos(angle), 0.0, 0.0,
        0.0, 0.0, 1.0, 0.0,
        0.0, 0.0, 0.0, 0.0);
        break;
      // Any axis value other than 1 or 2, negatives included, falls through to the X rotation.
      case 0:
      default:
        matrix.set(
        1.0, 0.0, 0.0, 0.0,
        0.0, Math.cos(angle), Math.sin(angle), 0.0,
        0.0, -Math.sin(angle), Math.cos(angle), 0.0,
        0.0, 0.0, 0.0, 0.0);

    }
    DoubleVector vector4 = new DoubleVector();
    vector4.add(vector.x);
    vector4.add(vector.y);
    vector4.add(vector.z);
    // The fourth component is 0, so the matrix's last column adds nothing, and only the first
    // three entries of the product are kept.
    vector4.add(0.0);
    DoubleVector result = matrix.multiply(vector4);

    return new Vector3(result.get(0), result.get(1), result.get(2));
  }
}
