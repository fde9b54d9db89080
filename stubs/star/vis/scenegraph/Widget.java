// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedHashMap;
import java.util.Map;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.Vector3;

/**
 * A widget drawn in a scene. It holds the properties set on it (setProperties adds to them,
 * getProperties gives a copy). A widget that holds an active plane (ActivePlane:
 * its x, y and normal axes; Origin: a point of it) takes the clicks on the scene area: where the
 * click's view ray meets that plane becomes its PickPosition, and its observers are told. A shown
 * triad (Visible, Position, AxesDirections, AxesVisible) is drawn as a segment per axis from its
 * position (see getAxes); a drag of an axis moves its Position along that axis, its observers told
 * each step with its InteractionStatus (1 the press, 2 the drag, 3 the release).
 */
public class Widget {
  /** The length (in length units) a triad's axis is drawn with. */
  static final double AXIS = 60;
  /** The least distance in pixels a triad is drawn from the scene area's sides. */
  static final int MARGIN = 24;
  private final DrawableScene _drawableScene;
  private final NeoProperty _properties = new NeoProperty();
  private final NeoSubject _changedObservable = new NeoSubject();
  private boolean _enabled = true;
  /** While an axis is dragged: its direction, the pixel pressed and the position then. */
  private double[] _grabbed, _pressedAt, _startPosition;

  public Widget(DrawableScene drawableScene) {
    _drawableScene = drawableScene;
  }

  public DrawableScene getScene() {
    return _drawableScene;
  }

  /** Whether the user is dragging the widget. */
  public boolean isInteracting() {
    return _grabbed != null;
  }

  /** Told when the widget changes through the user's interaction. */
  public NeoSubject getChangedObservable() {
    return _changedObservable;
  }

  public NeoProperty getProperties() {
    NeoProperty copy = new NeoProperty();
    copy.merge(_properties);
    return copy;
  }

  /** Adds the properties; the scene area shows the widget as it is now. */
  public void setProperties(NeoProperty props) {
    _properties.merge(props);
    if (_drawableScene != null)
      _drawableScene.getScene().hasSceneViewComponent().redraw();
  }

  /** The render window hands the widget a click on the scene area. */
  public void clicked(MouseEvent e) {
    DoubleVector plane = _properties.getDoubleVector("ActivePlane");
    if (plane.size() < 9)
      return;
    DoubleVector origin = _properties.getDoubleVector("Origin");
    Vector3 near = _drawableScene.worldAtPixel(e.getX(), e.getY());
    Vector3 ray = _drawableScene.projectScreenPixelToWorldPt(new Vector3(0, 0, 1)).sub(_drawableScene.projectScreenPixelToWorldPt(new Vector3()), null);
    Vector3 normal = new Vector3(plane.get(6), plane.get(7), plane.get(8));
    if (normal.dot(ray) == 0)
      return;
    Vector3 at = origin.size() == 3 ? new Vector3(origin.toDoubleArray()) : new Vector3();
    Vector3 hit = near.add(ray.scale(normal.dot(at.sub(near, null)) / normal.dot(ray), null), null);
    NeoProperty props = new NeoProperty();
    props.put("PickPosition", new DoubleVector(hit.toArray()));
    setProperties(props);
    _changedObservable.notifyObservers();
  }

  /**
   * The axes of the triad the widget shows, by name (X, Y, Z), on the scene area: from the pixel
   * of its Position to that of the point AXIS length units along the axis, all moved as little as
   * keeps them MARGIN pixels inside the area; an axis seen end-on is left out. None while the
   * widget is hidden or has no position and axes.
   */
  public Map<String, Line2D> getAxes() {
    Map<String, Line2D> axes = new LinkedHashMap<>();
    DoubleVector at = _properties.getDoubleVector("Position"), shown = _properties.getDoubleVector("AxesVisible");
    if (!_properties.getBoolean("Visible") || at.size() != 3 || _properties.getDoubleVector("AxesDirections").size() != 9)
      return axes;
    Point2D from = _drawableScene.pixelOf(at.toDoubleArray());
    Rectangle2D extent = new Rectangle2D.Double(from.getX(), from.getY(), 0, 0);
    for (int i = 0; i < 3; i++) {
      Point2D to = _drawableScene.pixelOf(along(at.toDoubleArray(), direction(i), AXIS));
      if ((shown.size() != 3 || shown.get(i) != 0) && from.distance(to) >= 1) {
        axes.put("XYZ".substring(i, i + 1), new Line2D.Double(from, to));
        extent.add(to);
      }
    }
    Component area = _drawableScene.getRenderCanvas();
    double dx = Math.max(0, MARGIN - extent.getMinX()) - Math.max(0, extent.getMaxX() - area.getWidth() + MARGIN);
    double dy = Math.max(0, MARGIN - extent.getMinY()) - Math.max(0, extent.getMaxY() - area.getHeight() + MARGIN);
    axes.values().forEach(l -> l.setLine(l.getX1() + dx, l.getY1() + dy, l.getX2() + dx, l.getY2() + dy));
    return axes;
  }

  /** The direction of the triad's axis i (of its AxesDirections, three values an axis). */
  private double[] direction(int i) {
    return _properties.getDoubleVector("AxesDirections").subList(3 * i, 3 * i + 3).stream().mapToDouble(Double::doubleValue).toArray();
  }

  private static double[] along(double[] at, double[] direction, double by) {
    return new double[] {at[0] + by * direction[0], at[1] + by * direction[1], at[2] + by * direction[2]};
  }

  /**
   * The render window hands the widget a press, drag or release of the left button; true where it
   * takes it: a press on one of its axes (see getAxes), and the drag and the release after it.
   */
  public boolean dragged(MouseEvent e) {
    NeoProperty props = new NeoProperty();
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      _grabbed = null;
      for (Map.Entry<String, Line2D> axis : getAxes().entrySet())
        if (_grabbed == null && axis.getValue().ptSegDist(e.getPoint()) <= 4) {
          _grabbed = direction("XYZ".indexOf(axis.getKey()));
          _pressedAt = new double[] {e.getX(), e.getY()};
          _startPosition = _properties.getDoubleVector("Position").toDoubleArray();
          props.put("InteractionStatus", 1);
        }
    } else if (_grabbed != null) { // along the axis as far as the mouse moved along its drawn segment
      Point2D from = _drawableScene.pixelOf(_startPosition), to = _drawableScene.pixelOf(along(_startPosition, _grabbed, AXIS));
      double dx = to.getX() - from.getX(), dy = to.getY() - from.getY();
      double by = AXIS * ((e.getX() - _pressedAt[0]) * dx + (e.getY() - _pressedAt[1]) * dy) / (dx * dx + dy * dy);
      props.put("Position", new DoubleVector(along(_startPosition, _grabbed, by)));
      props.put("InteractionStatus", e.getID() == MouseEvent.MOUSE_RELEASED ? 3 : 2);
    }
    if (props.getKeys().isEmpty())
      return false;
    if (e.getID() == MouseEvent.MOUSE_RELEASED)
      _grabbed = null;
    setProperties(props);
    _changedObservable.notifyObservers();
    return true;
  }

  public void setEnabled(boolean enabled) {
    _enabled = enabled;
  }

  public boolean isEnabled() {
    return _enabled;
  }

  /** Takes the widget out of its scene; its observers are let go. */
  public void finish() {
    if (_drawableScene != null)
      _drawableScene.getInteractor().removeWidget(this);
    _changedObservable.deleteObservers();
  }
}
