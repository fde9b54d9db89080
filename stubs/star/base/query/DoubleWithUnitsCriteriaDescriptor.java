// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import star.base.neo.IntVector;
import star.common.DoubleWithUnits;
import star.common.Units;

/** A criteria level whose value is a number with units of the given dimensions. */
public abstract class DoubleWithUnitsCriteriaDescriptor extends CriteriaDescriptor<DoubleWithUnits> {
  public abstract IntVector getDescriptorDimensions();

  /** The value itself if its units have this level's dimensions, else the same SI value in preferred units. */
  protected DoubleWithUnits getValueWithCompatibleUnits(DoubleWithUnits value) {
    if (value == null || value.getUnits() == null) {
      return value;
    }
    IntVector dims = getDescriptorDimensions();
    Units units = value.getUnits();
    if (units.getDimensions().getDimensions().equals(dims)) {
      return value;
    }
    Units preferred = units.getUnitsManager().getPreferredUnits(dims);
    return new DoubleWithUnits(preferred.convertOutput(value.getSIValue()), preferred);
  }
}
