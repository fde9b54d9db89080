// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.openide.util.WeakListeners;

import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanNode;

/** The top node of a root object's tree: its children are the root object's children. */
public class RootProcessNode extends StarBeanNode {
  private final RootObject _rootObject;
  private RootObjectView _view = null;
  private final PropertyChangeListener _managersListener = e -> updateChildrenNodes();

  public RootProcessNode(RootObject rootObject) throws IntrospectionException {
    super(rootObject);
    _rootObject = rootObject;
    rootObject.addPropertyChangeListener("Managers", WeakListeners.propertyChange(_managersListener, rootObject));
  }

  @Override
  protected Collection<Object> getChildrenKeys() {
    return _rootObject.getChildren();
  }

  /** The process object, if it is of the given class; else null. */
  public <T extends RootProcessObject> T getRootProcessObjectAs(Class<T> type) {
    RootProcessObject rpo = _rootObject.getRootProcessObject();
    return type.isInstance(rpo) ? type.cast(rpo) : null;
  }

  /** The tree view of this node, made when first asked for. */
  public synchronized RootObjectView getRootObjectView() {
    if (_view == null) {
      _view = new RootObjectView(this);
    }
    return _view;
  }
}
