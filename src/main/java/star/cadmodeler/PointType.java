package star.cadmodeler;

import star.base.neo.NamedObject;
import star.common.Vector3;

/**
 * Abstracts the characteristics of a point to interface to the 2D and
 * 3D points.
 * @param <T> The type of the point
 */
public abstract class PointType<T extends NamedObject> {

  /**
   * The point.
   */
  protected T _point;

  /**
   * Constructs the type with the given point.
   * @param point the point
   */
  public PointType(T point) {
    // The point is stored as given, with no null check. toString and the subclasses dereference
    // it.
    _point = point;
  }

  /**
   * Gets the point.
   * @return the point
   */
  public T getPoint() {
    return _point;
  }

  /**
   * Gets the sketch where the point resides.
   * @return the sketch where the point resides
   */
  abstract public CurveFeature getSketch();

  /**
   * Whether the point is orphan.
   * @return whether the point is orphan
   */
  abstract public boolean isOrphan();

  /**
   * Returns the string.
   * @return the string representation of the point
   */
  @Override
  public String toString() {
    // Uses the presentation name, so two points with the same name print the same.
    return _point.getPresentationName();
  }

  /**
   * Gets the point coordinates.
   * @return the point coordinates
   */
  public abstract Vector3 getPointCoordinates();
}
