// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/** A client object that holds the objects created under it. */
public class ClientServerObjectManager<T> extends ClientServerObject {
    private final List<T> _objects = new ArrayList<>();

    public ClientServerObjectManager(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The class of the objects held (the stand-in server adds only these): by default the type
     * argument the manager's class gives ClientServerObjectManager.
     */
    public Class<? extends ClientServerObject> getManagedType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        for (Class<?> c = getClass(); c != ClientServerObjectManager.class; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) c.getGenericSuperclass();
                TypeVariable<?>[] vars = ((Class<?>) p.getRawType()).getTypeParameters();
                for (int i = 0; i < vars.length; i++) {
                    Type a = p.getActualTypeArguments()[i];
                    bound.put(vars[i], bound.getOrDefault(a, a));
                }
            }
        }
        Type t = bound.get(ClientServerObjectManager.class.getTypeParameters()[0]);
        if (t instanceof ParameterizedType)
            t = ((ParameterizedType) t).getRawType();
        return t instanceof Class && ClientServerObject.class.isAssignableFrom((Class<?>) t)
                ? ((Class<?>) t).asSubclass(ClientServerObject.class) : ClientServerObject.class;
    }

    public synchronized Collection<T> getObjects() {
        return new Vector<>(_objects);
    }

    public synchronized boolean isEmpty() {
        return _objects.isEmpty();
    }

    public synchronized int size() {
        return _objects.size();
    }

    /** The object with this presentation name, or null. */
    public synchronized T getObject(String name) {
        for (T o : _objects)
            if (((ClientServerObject) o).getPresentationName().equals(name))
                return o;
        return null;
    }

    public T hasObject(String name) {
        return getObject(name);
    }

    public synchronized boolean has(T object) {
        return _objects.contains(object);
    }

    public synchronized boolean has(ClientServerObjectKey key) {
        for (T o : _objects)
            if (((ClientServerObject) o).getKey().equals(key))
                return true;
        return false;
    }

    /** Holds the object; listeners of "Objects" hear of it. */
    protected void addObject(T object) {
        synchronized (this) {
            _objects.add(object);
        }
        firePropertyChange("Objects");
    }

    /** Lets go of all objects without disconnecting them (they belong to another manager). */
    protected void releaseObjects() {
        synchronized (this) {
            _objects.clear();
        }
        firePropertyChange("Objects");
    }

    /** The objects of the given class. */
    public synchronized <X> Vector<X> getObjectsOf(Class<X> cls) {
        Vector<X> result = new Vector<>();
        for (T o : _objects)
            if (cls.isInstance(o))
                result.add(cls.cast(o));
        return result;
    }

    /** Deletes the object as the tree's Delete does: through the manager's deleteChildren. */
    public void remove(T object) {
        deleteChildren(Collections.singletonList(object));
    }

    public boolean deleteChildren(Collection<? extends T> objects) {
        removeObjects(objects);
        return true;
    }

    /** The server deletes the objects; the manager drops them. */
    public void removeObjects(Collection<? extends T> objects) {
        NeoProperty args = new NeoProperty();
        args.put("Objects", new Vector<Object>(objects));
        execute("DeleteObjects", args);
        for (T o : objects)
            removeObject(o);
    }

    /** Drops the object, from this manager and from its registry (it is no longer connected). */
    protected void removeObject(T object) {
        synchronized (this) {
            _objects.remove(object);
        }
        ((ClientServerObject) object).disconnect();
        firePropertyChange("Objects");
    }

    @Override
    public Collection<Object> getChildren() {
        return new Vector<>(getObjects());
    }
}
