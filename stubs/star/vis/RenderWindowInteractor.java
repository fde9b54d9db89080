// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.util.ArrayList;
import java.util.List;

import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/** The widgets shown in one drawable scene, first to last. */
public class RenderWindowInteractor {
  private final DrawableScene _drawableScene;
  private final List<Widget> _widgets = new ArrayList<>();

  public RenderWindowInteractor(DrawableScene drawableScene) {
    _drawableScene = drawableScene;
  }

  public DrawableScene getDrawableScene() {
    return _drawableScene;
  }

  public void addFirst(Widget widget) {
    _widgets.remove(widget);
    _widgets.add(0, widget);
  }

  public void addLast(Widget widget) {
    _widgets.remove(widget);
    _widgets.add(widget);
  }

  public void removeWidget(Widget widget) {
    _widgets.remove(widget);
  }

  public List<Widget> getWidgets() {
    return new ArrayList<>(_widgets);
  }
}
