// Stand-in for the host program's class: it is not part of this module.
package star.base.neo.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.base.neo.NamedObject;
import star.coremodule.StarBeanNode;

/** A tree node over a named object; its name follows the object's presentation name. */
public class NamedObjectNode extends StarBeanNode {
    private final PropertyChangeListener _nameListener;

    public NamedObjectNode(NamedObject object) throws IntrospectionException {
        this(object, object);
    }

    public NamedObjectNode(NamedObject named, Object bean) throws IntrospectionException {
        super(bean);
        _nameListener = e -> setDisplayName(named.getPresentationName());
        named.addPropertyChangeListener("PresentationName", WeakListeners.propertyChange(_nameListener, named));
    }
}
