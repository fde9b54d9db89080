// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;

/** A position: three components, each in its own units, in a coordinate system. */
public class Coordinate extends VectorPhysicalQuantity {
  static final String COORDINATE_SYSTEM = "CoordinateSystem";

  public Coordinate(ClientServerObjectKey key) {
    super(key);
  }

  public DoubleVector getValue() {
    return getVector();
  }

  public void setValue(DoubleVector value) {
    setVector(value);
  }

  @Override
  public Units getUnits(int component) {
    ClientServerObject units = getClientServerObject(UNITS + component);
    return units instanceof Units ? (Units) units : getUnits();
  }

  public Units getUnits0() {
    return getUnits(0);
  }

  public Units getUnits1() {
    return getUnits(1);
  }

  public Units getUnits2() {
    return getUnits(2);
  }

  public Units[] getUnitsArray() {
    return new Units[] {getUnits(0), getUnits(1), getUnits(2)};
  }

  public void setUnitsSilently(int component, Units units) {
    setSilently(UNITS + component, units);
  }

  /** The system the components are given in; the lab system of the simulation if none is set. */
  public CoordinateSystem getCoordinateSystem() {
    ClientServerObject cs = getClientServerObject(COORDINATE_SYSTEM);
    if (cs instanceof CoordinateSystem) {
      return (CoordinateSystem) cs;
    }
    RootObject root = RootObject.getInstance(this);
    return root instanceof Simulation ? ((Simulation) root).getCoordinateSystemManager().getLabCoordinateSystem() : null;
  }

  public void setCoordinateSystem(CoordinateSystem coordinateSystem) {
    set(COORDINATE_SYSTEM, coordinateSystem);
  }

  @Override
  public CoordinateInput getInput() {
    return new CoordinateInput(this);
  }

  /** Takes the coordinate system, the units and the components or expression of the input. */
  public void setInput(CoordinateInput input) {
    if (input.getCoordinateSystem() != null && input.getCoordinateSystem() != getCoordinateSystem()) {
      setCoordinateSystem(input.getCoordinateSystem());
    }
    for (int i = 0; i < 3; i++) {
      if (input.getUnits(i) != null && input.getUnits(i) != getUnits(i)) {
        set(UNITS + i, input.getUnits(i));
      }
    }
    if (input.getIsExpression()) {
      setDefinition(input.getDefinition());
    } else {
      setVector(input.getVector());
    }
  }
}
