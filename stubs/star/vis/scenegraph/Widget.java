// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph;

import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;

/**
 * A widget drawn in a scene. It holds the properties set on it (setProperties adds to them,
 * getProperties gives a copy); nothing is drawn.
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
