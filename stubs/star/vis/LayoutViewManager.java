// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/** The layout views of a simulation. */
public class LayoutViewManager extends ClientServerObjectManager<LayoutView> {

  public LayoutViewManager(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public Class<LayoutView> getManagedType() {
    return LayoutView.class;
  }

  /**
   * A view whose root pane is split along axis into one pane per entry of panes; an entry n > 1
   * splits that pane again into n. {1, 2} gives a left pane and a right pane of two.
   */
  public LayoutView createLayoutView(String name, LayoutPane.Axis axis, int[] panes) {
    LayoutView view = getObjectRegistry().createObject(LayoutView.class, this);
    view.setPresentationName(name);
    LayoutPane root = new LayoutPane(null, axis);
    root.split(panes.length);
    for (int i = 0; i < panes.length; i++)
      if (panes[i] > 1)
        root.getPaneAt(i).split(panes[i]);
    view.setRootLayoutPane(root);
    addObject(view);
    return view;
  }

  public void removeObjects(LayoutView view) {
    view.close();
    removeObject(view);
  }

  public boolean deleteChildren(Collection<? extends LayoutView> views) {
    for (LayoutView view : views)
      removeObjects(view);
    return true;
  }
}
