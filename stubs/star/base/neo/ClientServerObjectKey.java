// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

/** Names one client object; the registry finds the object by its text. */
public class ClientServerObjectKey {
    private final String _key;
    private final ObjectRegistry _registry;
    /** The parent an object created under this key gets (set by the registry before creation). */
    ClientServerObject _parent;

    ClientServerObjectKey(String key, ObjectRegistry registry) {
        _key = key;
        _registry = registry;
    }

    @SuppressWarnings("unchecked")
    public <T extends ClientServerObject> T getObject() {
        return (T) _registry.getObject(this);
    }

    public ObjectRegistry getObjectRegistry() {
        return _registry;
    }

    public String getObjectKeyAsString() {
        return _key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClientServerObjectKey && ((ClientServerObjectKey) o)._key.equals(_key)
                && ((ClientServerObjectKey) o)._registry == _registry;
    }

    @Override
    public int hashCode() {
        return _key.hashCode();
    }

    @Override
    public String toString() {
        return _key;
    }
}
