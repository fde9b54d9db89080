// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.coremodule.RootProcessObject;

/**
 * The top object of a tree of objects (a simulation). It holds its managers by class: get()
 * makes a manager the first time it is asked for, has() only finds it.
 */
public class RootObject extends NamedObject {
  private final Map<Class<?>, Object> _managers = new LinkedHashMap<>();
  private RootProcessObject _rootProcessObject = null;
  private final DrawableSession _drawableSession = new DrawableSession();

  public RootObject(ClientServerObjectKey key) {
    super(key);
  }

  /** The root object the object belongs to (the object itself if it is one); null if none. */
  public static RootObject getInstance(ClientServerObject object) {
    for (ClientServerObject o = object; o != null; o = o.getParent()) {
      if (o instanceof RootObject) {
        return (RootObject) o;
      }
    }
    return null;
  }

  public RootProcessObject getRootProcessObject() {
    return _rootProcessObject;
  }

  public void setRootProcessObject(RootProcessObject rootProcessObject) {
    _rootProcessObject = rootProcessObject;
  }

  public DrawableSession getDrawableSession() {
    return _drawableSession;
  }

  /** The manager of the class, or null if there is none yet. */
  public synchronized <T> T has(Class<T> type) {
    for (Object manager : _managers.values()) {
      if (type.isInstance(manager)) {
        return type.cast(manager);
      }
    }
    return null;
  }

  /**
   * The manager of the class, made (as a child of this object) if there is none yet; listeners of
   * "Managers" hear of a new one.
   */
  public <T> T get(Class<T> type) {
    T manager;
    boolean made = false;
    synchronized (this) {
      manager = has(type);
      if (manager == null && ClientServerObject.class.isAssignableFrom(type)) {
        manager = type.cast(getObjectRegistry().createObject(type.asSubclass(ClientServerObject.class), this));
        _managers.put(type, manager);
        made = true;
      }
    }
    if (made) {
      firePropertyChange("Managers");
    }
    return manager;
  }

  public synchronized Collection<Object> getManagers() {
    return new ArrayList<>(_managers.values());
  }

  /** The child object of the owner kept under the name, made the first time it is asked for. */
  static <T extends ClientServerObject> T child(ClientServerObject owner, String name, Class<T> type) {
    ClientServerObject child = owner.getClientServerObject(name);
    if (!type.isInstance(child)) {
      child = owner.getObjectRegistry().createObject(type, owner);
      owner.setSilently(name, child);
    }
    return type.cast(child);
  }
}
