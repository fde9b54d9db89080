// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

/** A manager whose objects may be groups of objects themselves. */
public class ClientServerObjectGroupManager<T> extends ClientServerObjectManager<T> {

    public ClientServerObjectGroupManager(ClientServerObjectKey key) {
        super(key);
    }
}
