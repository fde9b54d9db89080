/*
 * Base for CAD objects that own a named collection of child objects, whose keys come from their
 * "Keys" property. getObjects resolves those keys to objects through the repository and keeps the
 * result until a different key vector arrives. Name lookup scans these objects by presentation
 * name, and getObject throws when no object matches.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoException;

public abstract class CadObjectManager<T extends CadObject> extends CadObject {

    private Collection<String> _keys = null;
    private Collection<T> _objects;

    CadObjectManager(CadObjectKey key) {
        super(key);
    }

    /**
     * The exception carries the requested name and this manager in a CadObjectNeoProperty for
     * error reporting.
     */
    public T getObject(String name) {
        T object = hasObject(name);
        if (object == null) {
            CadObjectNeoProperty props = new CadObjectNeoProperty(getModel());
            props.put("ObjectName", name);
            props.put("CadObjectManager", this);
            throw new NeoException("Named object \"" + name + "\" does not exist in manager", props);
        }
        return object;
    }
    
    /**
     * Returns the first object whose presentation name matches exactly, or null when none does.
     */
    private T hasObject(String name) {
        Collection<T> objects = getObjects();

        for (T obj : objects) {
            if (obj.getPresentationName().equals(name)) {
                return obj;
            }
        }
        return null;
    }

    public Collection<T> getObjects() {
        CadObjectRepository registry = getModel().getCadObjectRepository();

        // The lock order is repository first, then this manager. The key vector is compared by
        // reference, so the object list is rebuilt only when getVector returns a different Vector
        // instance. Callers get a copy and cannot change the cached list.
        synchronized (registry) {
            synchronized (this) {
                Vector<String> keys = getKeys();
                if (_keys != keys) {
                    _keys = keys;
                    _objects = new Vector<T>(_keys.size());
                    registry.getMultipleObjects(keys, _objects);
                }
                return new Vector<T>(_objects);
            }
        }
    }

    private Vector<String> getKeys() {
        return getVector("Keys");
    }

    public int getChildrenCount() {
        return getKeys().size();
    }

    public boolean isEmpty() {
        return getKeys().isEmpty();
    }

    public boolean hasAmbiguousClassName() {
        return true;
    }
    
    public boolean inlineJournalSymbol() {
        return true;
    }
}
