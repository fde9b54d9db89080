// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.DoubleVector;

/** A 4x4 matrix, row by row; starts as the identity. */
public class Matrix4 {
  private final double[] _m = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

  public void set(double m00, double m01, double m02, double m03,
                  double m10, double m11, double m12, double m13,
                  double m20, double m21, double m22, double m23,
                  double m30, double m31, double m32, double m33) {
    double[] m = {m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33};
    System.arraycopy(m, 0, _m, 0, 16);
  }

  /** The product of this matrix and the column vector v (4 components). */
  public DoubleVector multiply(DoubleVector v) {
    DoubleVector result = new DoubleVector();
    for (int i = 0; i < 4; i++) {
      double sum = 0.0;
      for (int j = 0; j < 4; j++) {
        sum += _m[4 * i + j] * v.get(j);
      }
      result.add(sum);
    }
    return result;
  }
}
