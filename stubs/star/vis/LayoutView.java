// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

/** A view split into panes, each showing a scene. */
public class LayoutView extends NamedObject {
  private final LayoutAssociationManager _associations = new LayoutAssociationManager();
  private LayoutPane _rootPane;
  private boolean _open;

  public LayoutView(ClientServerObjectKey key) {
    super(key);
  }

  void setRootLayoutPane(LayoutPane rootPane) {
    _rootPane = rootPane;
  }

  public LayoutPane getRootLayoutPane() {
    return _rootPane;
  }

  public LayoutAssociationManager getLayoutAssociationManager() {
    return _associations;
  }

  public void open() {
    _open = true;
  }

  public void close() {
    _open = false;
  }

  public boolean isOpen() {
    return _open;
  }
}
