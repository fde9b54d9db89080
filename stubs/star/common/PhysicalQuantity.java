// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NeoSubject;

/**
 * A value with units, kept in the object's properties. Without units set it reads in the SI
 * units of its simulation for its "Dimensions" (dimensionless if none are set).
 */
public class PhysicalQuantity extends ClientServerObject implements CompiledValueFunction {
  static final String UNITS = "Units";
  private final NeoSubject _propertyChangeObservable = new NeoSubject();

  public PhysicalQuantity(ClientServerObjectKey key) {
    super(key);
  }

  public Units getUnits() {
    ClientServerObject units = getClientServerObject(UNITS);
    if (units instanceof Units) {
      return (Units) units;
    }
    RootObject root = RootObject.getInstance(this);
    return root instanceof Simulation ? ((Simulation) root).getUnitsManager().getInternalUnits(getDimensionsVector()) : null;
  }

  public void setUnits(Units units) {
    set(UNITS, units);
  }

  IntVector getDimensionsVector() {
    IntVector dims = getIntVector("Dimensions");
    if (dims.isEmpty()) // as a design parameter's quantity is made with the dimensions sent
      dims = getIntVector("DimensionsVector");
    return dims.isEmpty() ? new Dimensions().getDimensions() : dims;
  }

  /** Told (with the name of what changed) by those who change the quantity. */
  public NeoSubject getPropertyChangeObservable() {
    return _propertyChangeObservable;
  }

  static double toSI(Units units, double value) {
    return units == null ? value : units.convertInput(value);
  }

  static double fromSI(Units units, double value) {
    return units == null ? value : units.convertOutput(value);
  }
}
