// Stand-in for the host program's class: it is not part of this module.
package star.base.neo.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.openide.util.WeakListeners;

import star.base.neo.ClientServerObjectManager;
import star.coremodule.StarBeanNode;

/** A tree node over a manager: its children show the manager's objects, and follow them. */
public class ClientServerObjectManagerNode extends StarBeanNode {
    private final PropertyChangeListener _objectsListener;

    public ClientServerObjectManagerNode(ClientServerObjectManager<?> manager) throws IntrospectionException {
        super(manager);
        _objectsListener = e -> updateChildrenNodes();
        manager.addPropertyChangeListener("Objects", WeakListeners.propertyChange(_objectsListener, manager));
    }

    @Override
    protected Collection<Object> getChildrenKeys() {
        return ((ClientServerObjectManager<?>) getBean()).getChildren();
    }
}
