// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** A 3-vector with plain arithmetic; a null result argument means a new vector. */
public class Vector3 {
  public double x;
  public double y;
  public double z;

  public Vector3() {
  }

  public Vector3(double x, double y, double z) {
    set(x, y, z);
  }

  public Vector3(double[] v) {
    set(v);
  }

  public Vector3(Vector3 v) {
    set(v);
  }

  public Vector3 set(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
    return this;
  }

  public Vector3 set(double[] v) {
    return set(v[0], v[1], v[2]);
  }

  public Vector3 set(Vector3 v) {
    return set(v.x, v.y, v.z);
  }

  private static Vector3 store(Vector3 result) {
    return result == null ? new Vector3() : result;
  }

  public Vector3 add(Vector3 v, Vector3 result) {
    return store(result).set(x + v.x, y + v.y, z + v.z);
  }

  public Vector3 addLocal(Vector3 v) {
    return add(v, this);
  }

  public Vector3 sub(Vector3 v, Vector3 result) {
    return store(result).set(x - v.x, y - v.y, z - v.z);
  }

  public Vector3 scale(double s, Vector3 result) {
    return store(result).set(x * s, y * s, z * s);
  }

  public Vector3 scaleLocal(double s) {
    return scale(s, this);
  }

  public Vector3 negate(Vector3 result) {
    return scale(-1.0, result);
  }

  public Vector3 cross(Vector3 v, Vector3 result) {
    return store(result).set(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
  }

  public double dot(Vector3 v) {
    return x * v.x + y * v.y + z * v.z;
  }

  public double lengthSqr() {
    return dot(this);
  }

  public double length() {
    return Math.sqrt(lengthSqr());
  }

  public double getL2Distance(Vector3 v) {
    return sub(v, null).length();
  }

  /** A zero vector stays zero. */
  public Vector3 normalize(Vector3 result) {
    double len = length();
    return scale(len == 0.0 ? 0.0 : 1.0 / len, result);
  }

  public Vector3 normalizeLocal() {
    return normalize(this);
  }

  public double[] toArray() {
    return new double[] {x, y, z};
  }

  @Override
  public String toString() {
    return "[" + x + ", " + y + ", " + z + "]";
  }
}
