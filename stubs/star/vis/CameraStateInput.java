// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import star.common.Vector3;

/** A camera: where it is, what it looks at, which way is up, projection and scale. */
public class CameraStateInput {
  private Vector3 _focalPoint = new Vector3(0, 0, 0);
  private Vector3 _position = new Vector3(0, 0, 1);
  private Vector3 _viewUp = new Vector3(0, 1, 0);
  private double _parallelScale = 1;
  private int _projectionMode;

  public CameraStateInput() {
  }

  public CameraStateInput(CameraStateInput other) {
    _focalPoint = new Vector3(other._focalPoint);
    _position = new Vector3(other._position);
    _viewUp = new Vector3(other._viewUp);
    _parallelScale = other._parallelScale;
    _projectionMode = other._projectionMode;
  }

  public Vector3 getFocalPoint() {
    return _focalPoint;
  }

  public void setFocalPoint(Vector3 focalPoint) {
    _focalPoint = new Vector3(focalPoint);
  }

  public Vector3 getPosition() {
    return _position;
  }

  public void setPosition(Vector3 position) {
    _position = new Vector3(position);
  }

  public Vector3 getViewUp() {
    return _viewUp;
  }

  public void setViewUp(Vector3 viewUp) {
    _viewUp = new Vector3(viewUp);
  }

  public double getParallelScale() {
    return _parallelScale;
  }

  public void setParallelScale(double parallelScale) {
    _parallelScale = parallelScale;
  }

  /** 0 perspective, 1 parallel. */
  public int getProjectionMode() {
    return _projectionMode;
  }

  public void setProjectionMode(int projectionMode) {
    _projectionMode = projectionMode;
  }
}
