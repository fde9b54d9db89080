// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.Arrays;

import star.base.neo.IntVector;
import star.base.neo.NeoJournableArgument;

/** The physical dimensions of a quantity: the exponents of mass, length, time, temperature and angle. */
public class Dimensions implements NeoJournableArgument {
  private static final String[] NAMES = {"Mass", "Length", "Time", "Temperature", "Angle"};
  private static final int MASS = 0;
  private static final int LENGTH = 1;
  private static final int ANGLE = 4;

  private final int[] _exponents = new int[NAMES.length];

  public Dimensions() {
  }

  public Dimensions(IntVector exponents) {
    for (int i = 0; i < _exponents.length && i < exponents.size(); i++) {
      _exponents[i] = exponents.get(i);
    }
  }

  public void setMass(int exponent) {
    _exponents[MASS] = exponent;
  }

  public void setLength(int exponent) {
    _exponents[LENGTH] = exponent;
  }

  public void setAngle(int exponent) {
    _exponents[ANGLE] = exponent;
  }

  /** A volume is a length cubed. */
  public void setVolume(int exponent) {
    _exponents[LENGTH] = 3 * exponent;
  }

  public IntVector getDimensions() {
    return new IntVector(_exponents);
  }

  public String asJournal() {
    StringBuilder sb = new StringBuilder("new Dimensions(new IntVector(new int[] {");
    for (int i = 0; i < _exponents.length; i++) {
      sb.append(i > 0 ? ", " : "").append(_exponents[i]);
    }
    return sb.append("}))").toString();
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Dimensions && Arrays.equals(_exponents, ((Dimensions) obj)._exponents);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(_exponents);
  }

  /** For example "Mass Length^2", or "Dimensionless". */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < _exponents.length; i++) {
      if (_exponents[i] != 0) {
        sb.append(sb.length() > 0 ? " " : "").append(NAMES[i]);
        if (_exponents[i] != 1) {
          sb.append('^').append(_exponents[i]);
        }
      }
    }
    return sb.length() == 0 ? "Dimensionless" : sb.toString();
  }
}
