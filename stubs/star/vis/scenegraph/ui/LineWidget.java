// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph.ui;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.DoubleVector;
import star.vis.LineNotifier;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/** A line between two points; shown while it has receivers (show/hide). */
public class LineWidget extends Widget {
  private final List<LineNotifier.LineNotifyReceiver> _receivers = new ArrayList<>();
  private DoubleVector _start = new DoubleVector();
  private DoubleVector _end = new DoubleVector();
  private DoubleVector _color = new DoubleVector();
  private boolean _interactionEnabled = true;

  public LineWidget(DrawableScene drawableScene) {
    super(drawableScene);
  }

  public void setPositions(DoubleVector start, DoubleVector end) {
    _start = start;
    _end = end;
  }

  public DoubleVector getStartPosition() {
    return _start;
  }

  public DoubleVector getEndPosition() {
    return _end;
  }

  public void setColor(DoubleVector color) {
    _color = color;
  }

  public void setEnableInteraction(boolean enabled) {
    _interactionEnabled = enabled;
  }

  public void show(LineNotifier.LineNotifyReceiver receiver) {
    if (!_receivers.contains(receiver))
      _receivers.add(receiver);
  }

  public void hide(LineNotifier.LineNotifyReceiver receiver) {
    _receivers.remove(receiver);
  }

  public boolean isShown() {
    return !_receivers.isEmpty();
  }
}
