// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph;

import java.awt.Component;
import java.awt.geom.Point2D;

import star.common.Vector3;
import star.vis.Bounds3D;
import star.vis.CameraStateInput;
import star.vis.GenericInteractor;
import star.vis.RenderWindowInteractor;
import star.vis.Scene;

/**
 * The drawn side of a scene (the scene area draws it plainly, see Drawing). The view maps a screen
 * pixel (x, y) at depth d (y counted up from the bottom) to the world point C + x R + y U + d B in
 * length units a pixel spans, where R, U and B are the camera's right, up and back (toward the
 * viewer) axes and C the world point at the bottom-left pixel. The host's first view shows one
 * length unit a pixel, the world origin at the bottom left (C = 0). The default camera looks down z,
 * so the pixel is the world point (x, y, d); viewed normal to a sketch plane through the origin, a
 * click at (x, y) lies at uv = (x, H - y) on it. A render window over 500 pixels wide or high is
 * zoomed out to show 500 units across (the module takes no 3D sketch pick farther out,
 * Sketch3DPanel.positionValid). Once the module sets a camera (e.g. View Normal to Sketch Plane),
 * the area's centre shows its focal point and its smaller side twice the camera's parallel scale.
 */
public class DrawableScene {
  private final Scene _scene;
  private final RenderWindowInteractor _interactor = new RenderWindowInteractor(this);
  private final SelectTool _selectTool = new SelectTool(this);
  private final ViewMorpher _viewMorpher;

  public DrawableScene(Scene scene) {
    _scene = scene;
    _viewMorpher = new ViewMorpher(scene);
  }

  public Scene getScene() {
    return _scene;
  }

  public RenderWindowInteractor getInteractor() {
    return _interactor;
  }

  public GenericInteractor getGenericInteractor() {
    return _scene.getGenericInteractor();
  }

  public SelectTool getSelectTool() {
    return _selectTool;
  }

  public ViewMorpher getViewMorpher() {
    return _viewMorpher;
  }

  public Component getRenderCanvas() {
    return _scene.getRenderWindow();
  }

  public Vector3 projectScreenPixelToWorldPt(int x, int y) {
    return projectScreenPixelToWorldPt(new Vector3(x, y, 0));
  }

  public Vector3 projectScreenPixelToWorldPt(Vector3 pixel) {
    Vector3[] axes = cameraAxes();
    pixel = pixel.scale(unitsPerPixel(), null);
    return corner(axes).add(axes[0].scale(pixel.x, null), null).add(axes[1].scale(pixel.y, null), null).add(axes[2].scale(pixel.z, null), null);
  }

  /** The world point at the bottom-left pixel (depth 0): the origin, or where a camera set shows its focal point at the centre. */
  private Vector3 corner(Vector3[] axes) {
    if (!_scene.isCameraSet())
      return new Vector3();
    double half = unitsPerPixel() / 2;
    return _scene.getCamera().getFocalPoint().sub(axes[0].scale(getRenderCanvas().getWidth() * half, null), null)
        .sub(axes[1].scale(getRenderCanvas().getHeight() * half, null), null);
  }

  /** The camera's right, up and back axes (unit vectors). */
  private Vector3[] cameraAxes() {
    CameraStateInput camera = _scene.getCamera();
    Vector3 back = camera.getPosition().sub(camera.getFocalPoint(), null).normalize(null);
    Vector3 right = camera.getViewUp().cross(back, null).normalize(null);
    return new Vector3[] {right, back.cross(right, null), back};
  }

  /** The world point (at depth 0) of a pixel of the render canvas, its y counted down from the top as AWT counts it. */
  public Vector3 worldAtPixel(double x, double y) {
    return projectScreenPixelToWorldPt(new Vector3(x, getRenderCanvas().getHeight() - y, 0));
  }

  /** The pixel of the render canvas (y counted down) where a world point shows: the inverse of worldAtPixel. */
  public Point2D pixelOf(double[] world) {
    Vector3[] axes = cameraAxes();
    Vector3 at = new Vector3(world).sub(corner(axes), null);
    return new Point2D.Double(at.dot(axes[0]) / unitsPerPixel(), getRenderCanvas().getHeight() - at.dot(axes[1]) / unitsPerPixel());
  }

  /**
   * The length units a pixel spans: those of twice the parallel scale of a camera set over the
   * area's smaller side; else 1, or less where the render window is over 500 pixels wide or high.
   */
  double unitsPerPixel() {
    double scale = _scene.isCameraSet() ? _scene.getCamera().getParallelScale() : 0;
    double side = Math.min(getRenderCanvas().getWidth(), getRenderCanvas().getHeight());
    if (scale > 0 && side > 0)
      return 2 * scale / side;
    return Math.min(1, 500.0 / Math.max(getRenderCanvas().getWidth(), getRenderCanvas().getHeight()));
  }

  /** Normalized view coordinates [-1, 1] to the pixel of the render canvas. */
  public Vector3 projectNormalizedScreenCoordsToScreenPixel(Vector3 point) {
    Component canvas = getRenderCanvas();
    return new Vector3((point.x + 1) * 0.5 * canvas.getWidth(), (point.y + 1) * 0.5 * canvas.getHeight(), point.z);
  }

  /** The bounds of what is shown; null, as nothing is drawn. */
  public Bounds3D computeVisibleBounds() {
    return null;
  }
}
