package star.cadmodeler;

import star.common.Vector3;

/**
 * Abstracts the characteristics of a point to interface to the 2D and
 * 3D points (specific to 3D).
 */
public class PointType3D extends PointType<PointSketchPrimitive3DBase> {

  /**
   * Constructor.
   * @param point3D the 3D point
   */
  public PointType3D(PointSketchPrimitive3DBase point3D) {
    super(point3D);
  }

  /**
   * Gets the point coordinates.
   * @return the point coordinates
   */
  @Override
  public Vector3 getPointCoordinates() {
    // The position is used as it is, with no plane transform, unlike the 2D case.
    return new Vector3(_point.getPoint().toDoubleArray());
  }

  /**
   * Gets the sketch where the point resides.
   * @return the sketch where the point resides
   */
  @Override
  public CurveFeature getSketch() {
    // Returns the 3D sketch through getSketch3D.
    return _point.getSketch3D();
  }

  /**
   * Whether the point is orphan.
   * @return whether the point is orphan
   */
  @Override
  public boolean isOrphan() {
    return _point.isOrphan();
  }
}
