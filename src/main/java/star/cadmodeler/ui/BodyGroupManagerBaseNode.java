package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.cadmodeler.BodyGroupManagerBase;

/**
 * Client/server node for a body group manager
 *
 * @see BodyGroupManagerBase
 */
public class BodyGroupManagerBaseNode
        extends ClientServerObjectManagerNode {

    /**
     * Held in a field so one observer instance stays registered with the manager for the node's
     * lifetime.
     */
    private UpdateChildrenNodesListener _updateChildrenNodesListener = new UpdateChildrenNodesListener();

    /**
     * Construct a new BodyGroupManager node with the specified
     * BodyGroupManagerBase.
     *
     * @param bodyGroupManagerBase the BodyGroupManagerBase which this node represents
     */
    public BodyGroupManagerBaseNode(BodyGroupManagerBase bodyGroupManagerBase)
            throws IntrospectionException {
        super(bodyGroupManagerBase);
        // Children are built once up front, then rebuilt on every component change of the manager.
        updateChildrenNodes();
        getBodyGroupManagerBase().getComponentChangedObservable().addObserver(_updateChildrenNodesListener);
    }

    /**
     * Returns the BodyGroupManagerBase
     *
     * @return the BodyGroupManager which this node represents
     * @see #getBean()
     */
    public BodyGroupManagerBase getBodyGroupManagerBase() {
        // The cast holds for the BodyGroupManagerBase given to the constructor.
        return (BodyGroupManagerBase) getBean();
    }

    // Called whenever the bodyGroups list is changed
    private class UpdateChildrenNodesListener
            extends NeoObserver {

        public void update(NeoSubject subject, Object arg) {
            updateChildrenNodes();
        }
    }

}
