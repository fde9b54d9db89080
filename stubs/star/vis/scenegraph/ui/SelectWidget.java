// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph.ui;

import star.base.neo.NeoSubject;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/** A widget that picks in its scene; its observers are told when the selection changes. */
public class SelectWidget extends Widget {
  private final NeoSubject _selectionChangedObservable = new NeoSubject();

  public SelectWidget(DrawableScene drawableScene) {
    super(drawableScene);
  }

  public NeoSubject getSelectionChangedObservable() {
    return _selectionChangedObservable;
  }
}
