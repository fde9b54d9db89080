// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph.ui;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.DoubleVector;
import star.vis.Bounds3D;
import star.vis.PlaneNotifier;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/** A plane (origin and normal) within bounds; shown while it has receivers (show/hide). */
public class ImplicitPlaneWidget extends Widget {
  private final List<PlaneNotifier.PlaneNotifyReceiver> _receivers = new ArrayList<>();
  private Bounds3D _bounds;
  private boolean _boundsConfigured;
  private DoubleVector _origin = new DoubleVector();
  private DoubleVector _normal = new DoubleVector();

  public ImplicitPlaneWidget(DrawableScene drawableScene) {
    super(drawableScene);
  }

  /** The bounds set last, or null. */
  public Bounds3D getBounds() {
    return _bounds;
  }

  public void setBounds(Bounds3D bounds) {
    _bounds = bounds;
  }

  public void setBndsConfigured(boolean configured) {
    _boundsConfigured = configured;
  }

  public DoubleVector getOrigin() {
    return _origin;
  }

  public void setOrigin(DoubleVector origin) {
    _origin = origin;
  }

  public DoubleVector getNormal() {
    return _normal;
  }

  public void setNormal(DoubleVector normal) {
    _normal = normal;
  }

  public void show(PlaneNotifier.PlaneNotifyReceiver receiver) {
    if (!_receivers.contains(receiver))
      _receivers.add(receiver);
  }

  public void hide(PlaneNotifier.PlaneNotifyReceiver receiver) {
    _receivers.remove(receiver);
  }

  public boolean isShown() {
    return !_receivers.isEmpty();
  }
}
