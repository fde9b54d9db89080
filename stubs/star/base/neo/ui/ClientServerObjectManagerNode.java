// Stand-in for the host program's class: it is not part of this module.
package star.base.neo.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.util.WeakListeners;

import star.base.neo.ClientServerObjectManager;
import star.coremodule.StarBeanNode;

/** A tree node over a manager: its children show the manager's objects (in the order of its comparator), and follow them. */
public class ClientServerObjectManagerNode extends StarBeanNode {
    private final PropertyChangeListener _objectsListener;

    public ClientServerObjectManagerNode(ClientServerObjectManager<?> manager) throws IntrospectionException {
        super(manager);
        _objectsListener = e -> updateChildrenNodes();
        manager.addPropertyChangeListener("Objects", WeakListeners.propertyChange(_objectsListener, manager));
    }

    /** The manager's children, in the order of its comparator (none: as listed). */
    @Override
    protected Collection<Object> getChildrenKeys() {
        ClientServerObjectManager<?> manager = (ClientServerObjectManager<?>) getBean();
        List<Object> children = new ArrayList<>(manager.getChildren());
        if (manager.getChildrenComparator() != null)
            children.sort(manager.getChildrenComparator());
        return children;
    }
}
