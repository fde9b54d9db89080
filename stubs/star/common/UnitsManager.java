// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.IntVector;

/**
 * The units of a simulation. The first units of given dimensions are their SI (internal) units,
 * which are also the preferred ones; dimensions without units get SI units named after them.
 */
public class UnitsManager extends ClientServerObjectManager<Units> {
  private static final double DEG = Math.PI / 180.0;
  private static final double IN = 0.0254;
  private static final double FT = 0.3048;

  public UnitsManager(ClientServerObjectKey key) {
    super(key);
    define("", 0, 0, 1.0);
    define("m", 1, 0, 1.0);
    define("mm", 1, 0, 1e-3);
    define("cm", 1, 0, 1e-2);
    define("in", 1, 0, IN);
    define("ft", 1, 0, FT);
    define("m^2", 2, 0, 1.0);
    define("mm^2", 2, 0, 1e-6);
    define("cm^2", 2, 0, 1e-4);
    define("in^2", 2, 0, IN * IN);
    define("ft^2", 2, 0, FT * FT);
    define("m^3", 3, 0, 1.0);
    define("mm^3", 3, 0, 1e-9);
    define("cm^3", 3, 0, 1e-6);
    define("in^3", 3, 0, IN * IN * IN);
    define("ft^3", 3, 0, FT * FT * FT);
    define("radian", 0, 1, 1.0);
    define("deg", 0, 1, DEG);
  }

  private Units define(String name, int length, int angle, double factor) {
    Dimensions dims = new Dimensions();
    dims.setLength(length);
    dims.setAngle(angle);
    return define(name, dims, factor);
  }

  private Units define(String name, Dimensions dims, double factor) {
    Units units = getObjectRegistry().createObject(Units.class, this);
    units.define(name, dims, factor, 0.0);
    addObject(units);
    return units;
  }

  /** The units of the given name, or null. */
  public Units hasUnits(String name) {
    for (Units u : getObjects()) {
      if (u.getPresentationName().equals(name)) {
        return u;
      }
    }
    return null;
  }

  public Units getUnits(String name) {
    return hasUnits(name);
  }

  /** All units of the given dimensions, SI first. */
  public List<Units> getUnitsList(IntVector dimensions) {
    Dimensions dims = new Dimensions(dimensions);
    List<Units> list = new ArrayList<>();
    for (Units u : getObjects()) {
      if (u.getDimensions().equals(dims)) {
        list.add(u);
      }
    }
    if (list.isEmpty()) {
      list.add(define(dims.toString().replace(' ', '-'), dims, 1.0));
    }
    return list;
  }

  public Units getInternalUnits(IntVector dimensions) {
    return getUnitsList(dimensions).get(0);
  }

  public Units getPreferredUnits(IntVector dimensions) {
    return getInternalUnits(dimensions);
  }

  public Units getPreferredUnits(Dimensions dimensions) {
    return getPreferredUnits(dimensions.getDimensions());
  }
}
