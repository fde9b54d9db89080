// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph;

import java.awt.event.MouseEvent;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.Vector3;

/**
 * A widget drawn in a scene. It holds the properties set on it (setProperties adds to them,
 * getProperties gives a copy); nothing is drawn. A widget that holds an active plane (ActivePlane:
 * its x, y and normal axes; Origin: a point of it) takes the clicks on the scene area: where the
 * click's view ray meets that plane becomes its PickPosition, and its observers are told.
 */
public class Widget {
  private final DrawableScene _drawableScene;
  private final NeoProperty _properties = new NeoProperty();
  private final NeoSubject _changedObservable = new NeoSubject();
  private boolean _enabled = true;

  public Widget(DrawableScene drawableScene) {
    _drawableScene = drawableScene;
  }

  public DrawableScene getScene() {
    return _drawableScene;
  }

  /** Whether the user is dragging the widget; nobody drags here. */
  public boolean isInteracting() {
    return false;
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

  public void setProperties(NeoProperty props) {
    _properties.merge(props);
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
