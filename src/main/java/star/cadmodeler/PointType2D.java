package star.cadmodeler;

import star.common.Vector3;

/**
 * Abstracts the characteristics of a point to interface to the 2D and
 * 3D points (specific to 2D).
 */
public class PointType2D extends PointType<PointSketchPrimitive> {

  /**
   * Constructor.
   * @param point2D the 2D point
   */
  public PointType2D(PointSketchPrimitive point2D) {
    super(point2D);
  }

  /**
   * Gets the point coordinates.
   * @return the point coordinates
   */
  @Override
  public Vector3 getPointCoordinates() {
    // Assumes the point's parent is a SketchPrimitiveManager whose parent is a Sketch; any other
    // parent chain throws ClassCastException.
    SketchPlane sp = ((Sketch) ((SketchPrimitiveManager) 
      _point.getParent()).getParent()).getSketchPlane();
    // The point's sketch-plane coordinates are mapped through the sketch plane to world
    // coordinates.
    return new Vector3(sp.getWorldPoint(_point.getPoint().toDoubleArray()).toDoubleArray());
  }

  /**
   * Gets the sketch where the point resides.
   * @return the sketch where the point resides
   */
  @Override
  public CurveFeature getSketch() {
    // Returns the 2D sketch. The 3D variant returns the 3D sketch instead.
    return _point.getSketch();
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
