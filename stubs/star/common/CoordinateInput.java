// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** The value a coordinate is given: components with their units in a coordinate system, or an expression. */
public class CoordinateInput extends VectorPhysicalQuantityInput {
  private final Units[] _units;
  private CoordinateSystem _coordinateSystem;

  public CoordinateInput(Coordinate coordinate) {
    super(coordinate);
    _units = coordinate.getUnitsArray();
    _coordinateSystem = coordinate.getCoordinateSystem();
  }

  public CoordinateInput(CoordinateInput copy) {
    super(copy);
    _units = copy._units.clone();
    _coordinateSystem = copy._coordinateSystem;
  }

  @Override
  public Units getUnits(int component) {
    return _units[component];
  }

  public void setUnits(int component, Units units) {
    _units[component] = units;
  }

  public Units[] getUnitsArray() {
    return _units.clone();
  }

  public CoordinateSystem getCoordinateSystem() {
    return _coordinateSystem;
  }

  public void setCoordinateSystem(CoordinateSystem coordinateSystem) {
    _coordinateSystem = coordinateSystem;
  }
}
