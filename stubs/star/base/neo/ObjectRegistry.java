// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps keys to the client objects of one session and creates client objects through their
 * (ClientServerObjectKey) constructor. createObject(cls, null) makes a root object (e.g. a
 * Simulation); the stand-in server (getServer()) creates the rest.
 */
public class ObjectRegistry {
    private final Map<String, ClientServerObject> _objects = new LinkedHashMap<>();
    private final ServerConnection _server = new ServerConnection(this);
    private long _lastId = 0;

    public ServerConnection getServer() {
        return _server;
    }

    /** The key with the given text (the text getObjectKeyAsString gives). */
    public ClientServerObjectKey generateObjectKey(String key) {
        return new ClientServerObjectKey(key, this);
    }

    /** A fresh key that names no object yet: the class name and a running number, e.g. "star.cadmodeler.Body_12". */
    public synchronized ClientServerObjectKey generateObjectKey(Class<?> cls) {
        return new ClientServerObjectKey(cls.getName() + "_" + (++_lastId), this);
    }

    public synchronized ClientServerObject getObject(ClientServerObjectKey key) {
        return key == null ? null : _objects.get(key.getObjectKeyAsString());
    }

    public synchronized List<ClientServerObject> getObjects() {
        return new ArrayList<>(_objects.values());
    }

    synchronized void register(ClientServerObject object) {
        _objects.putIfAbsent(object.getKey().getObjectKeyAsString(), object);
    }

    synchronized void unregister(ClientServerObject object) {
        _objects.remove(object.getKey().getObjectKeyAsString(), object);
    }

    /**
     * Creates an object of the given class under a fresh key, its parent the given one (null for a
     * root object), with the child objects the server table names for its class.
     */
    public <T extends ClientServerObject> T createObject(Class<T> cls, ClientServerObject parent) {
        ClientServerObjectKey key = generateObjectKey(cls);
        key._parent = parent;
        T object;
        try {
            object = cls.getConstructor(ClientServerObjectKey.class).newInstance(key);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
        _server.createChildren(object);
        return object;
    }
}
