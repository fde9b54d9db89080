/*
 * Turns CAD keys of the form className_id into CadObject instances and caches them by numeric id
 * in _objects, so each id yields the same instance on every later lookup. Keys arrive as
 * properties of other client-server objects or inside NeoProperty values, as single keys, vectors
 * or nested vectors, and all of them pass through getCadObject(String). Keys that start with the
 * Body class name are looked up in the object registry instead of this cache. cadObjectMessage
 * dispatches server messages by reflection to a method of the target object, and removeObject
 * drops a cached entry and disconnects it.
 */
package star.cadmodeler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;

import javax.swing.SwingUtilities;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClient;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.base.neo.UserException;
import star.common.Pair;

public class CadObjectRepository extends ClientServerObject
{
  public static final String CAD_OBJECT_TAG = "cadObjectKey";
  public static final String MESSAGE_TAG = "message";
  /**
   * The map is keyed by the numeric part of the key alone, so the class-name part matters only
   * when an id is first seen.
   */
  HashMap<Integer, CadObject> _objects = new HashMap<Integer, CadObject>();

  public CadObjectRepository(
    ClientServerObjectKey key)
  {
    super(key);
  }

  CadModel getModel()
  {
    return (CadModel) getParent();
  }

  CadObject getCadObject(
    String cadKey)
  {
    // A key equal to "0L" gives null without reading or filling the cache.
    if (cadKey.equals("0L")) {
      return null;
    }

    // The text before the first underscore is the class name and the text after it is the id, so
    // "star.cadmodeler.Foo_12" gives id 12. A key with no underscore throws
    // ArrayIndexOutOfBoundsException, and a non-numeric id throws NumberFormatException.
    String[] parts = cadKey.split("_");
    String className = parts[0];
    int id = Integer.parseInt(parts[1]);
    if (_objects.containsKey(id))
      return _objects.get(id);

    // A null result from Create is cached too, so later lookups of this id return null without
    // retrying creation.
    CadObject obj = Create(className, id); 
    _objects.put(id, obj);
    return obj;
  }

  String getObjectClassName(
    int id)
  {
    NeoProperty args = new NeoProperty();
    args.put("CadId", id);
    // Asks the server for the class of a CAD id and returns null when the reply has no "ClassName"
    // entry.
    NeoProperty response = execute("GetCadObjectClassName", args);
    if (response.containsKey("ClassName"))
      return response.getString("ClassName");
    return null;
  }

  CadObject Create(
    String className,
    int id)
  {
    try {
      // The class needs a public constructor that takes a CadObjectKey. A missing class or
      // constructor, an exception in the constructor, or a failed cast is caught, printed and
      // turned into a null result.
      Class<?> c = Class.forName(className);
      @SuppressWarnings("unchecked")
      Constructor<?> cons = c.getConstructor(new Class[]{CadObjectKey.class});
      Object object = cons.newInstance(new Object[] {new CadObjectKey(className + "_" + id, this)});
      return (CadObject) object;
    } catch (Exception ex) {
      System.out.println(className + "_" + id + " : CadObject could not be created");
      return null;
    }
  }

  public <T extends CadObject> T getCadObject(
    ClientServerObject cso,
    String name)
  {
    // A null or empty value leads to an exception: a UserException while the model is not fully
    // loaded, with extra macro advice during macro playback, and otherwise a NeoException that
    // names the property and its owner.
    String cadKey = (String)cso.getProperty(name);
    if (cadKey != null && !cadKey.isEmpty())
      return (T)getCadObject(cadKey);
    if (!getModel().isModelLoaded()) {
      String msg = "3D-CAD model is not completly loaded. Please edit the 3D-CAD model.";
      if (getModel().macroPlaying()) {
        msg = "3D-CAD model is not completly loaded. Please edit the 3D-CAD model or\n";
        msg += "add a call to SolidModelManager.editCadModel(CadModel) in the macro.";
      }
      throw new UserException(msg);
    }

    NeoProperty props = new NeoProperty();
    throw new NeoException("Property (" + name + ") does not exist under " + cso.getPresentationName(), props);
  }

  public <T extends CadObject> T getCadObject(
    NeoProperty properties,
    String name)
  {
    try {
      // A failed lookup is printed and then rethrown to the caller.
      String cadKey = properties.getString(name);
      return (T) getCadObject(cadKey);
    } catch (NeoException e) {
        System.out.println(e.toString());
        throw e;
    }
  }

  public <T extends CadObject> Vector<T> getObjectVector(
    NeoProperty properties,
    String key)
  {
    Vector<String> cadKeys = properties.getVector(key);
    int size = cadKeys.size();
    Vector<T> r = new Vector<T>(size);
    for (int i = 0; i != size; ++i) {
      // An empty key adds a null, so each result index matches its key index.
      if(cadKeys.get(i).length() == 0) //no cadkey
      {
        r.add(null);
      }
      else { 
        r.add((T)getCadObject(cadKeys.get(i)));
      }
    }
    return r;
  }

  public <T extends CadObject> Vector<Vector<T>> getObjectVectors(
    NeoProperty properties,
    String key)
  {
    Vector<Vector<String>> cadKeyVecs = properties.getVector(key);
    int vecSize = cadKeyVecs.size();
    Vector<Vector<T>> v = new Vector<Vector<T>>(vecSize);
    for (int i = 0; i != vecSize; ++i) {
      Vector<String> vec = cadKeyVecs.get(i);
      int size = vec.size();
      Vector<T> r = new Vector<T>(size);
      for (int j = 0; j != size; ++j) {
        String cadKey = vec.get(j);
        // Applies the same empty-key-to-null rule to each inner vector, which keeps the nested
        // shape of the input.
        r.add(cadKey.length() == 0 ? null : (T)getCadObject(cadKey));
      }
      v.add(r);
    }
    return v;
  }

  public void removeObject(
    CadObject obj)
  {
    // The cache entry is removed before disconnecting, so a later lookup of this id creates a new
    // instance.
    _objects.remove(obj.getCadId());
    obj.disconnect();
  }

  private Body getBody(
    String cadKey)
  {
    // Only the id after the underscore is sent to the server, and the result is null when the
    // reply has no "Body" entry.
    String[] parts = cadKey.split("_");
    int cadId = Integer.parseInt(parts[1]);
    NeoProperty args = new NeoProperty();
    args.put("BodyCadId", cadId);
    NeoProperty response = execute("GetBodyByCadId", args);
    if (response.containsKey("Body"))
      return (Body) response.getObject("Body", getObjectRegistry());
    return null;
  }

  public TopologicalEntity getTopologicalEntity(
    NeoProperty prop,
    String name)
  {
    String cadKey = prop.getString(name);
    // Body keys resolve through the object registry, and every other key goes through the CAD
    // object cache.
    if (cadKey.startsWith(Body.class.getName())) {
      ClientServerObjectKey csoKey = getObjectRegistry().generateObjectKey(cadKey);
      return (TopologicalEntity)getObjectRegistry().getObject(csoKey);
    }
    else
      return (TopologicalEntity) getCadObject(cadKey);
  }

  public Vector<Pair<TopologicalEntity, TopologicalEntity>> getTopologicalEntityPairs(
    NeoProperty props,
    String key)
  {
    Vector<TopologicalEntity> v = getTopologicalEntityVector(props, key);
    int size = v.size();
    // Entries are paired in order, so 6 entries give 3 pairs (0,1), (2,3) and (4,5), and an odd
    // count throws.
    if (size % 2 != 0)
      throw new NeoException("Size mismatch in TopologicalEntity pairs");

    Vector<Pair<TopologicalEntity, TopologicalEntity>> r = new Vector<Pair<TopologicalEntity, TopologicalEntity>>(size / 2);
    for (int i = 0; i < size; i += 2) {
      r.add(new Pair<TopologicalEntity, TopologicalEntity>(v.get(i), v.get(i + 1)));
    }

    return r;
  }

  public Vector<TopologicalEntity> getTopologicalEntityVector(
    NeoProperty props,
    String key)
  {
    Vector<String> cadKeys = props.getVector(key);
    int size = cadKeys.size();
    Vector<TopologicalEntity> r = new Vector<TopologicalEntity>(size);
    for (int i = 0; i != size; ++i) {
      String cadKey = cadKeys.get(i);
      TopologicalEntity t = getTopologicalEntityFromKey(cadKey);
      r.add(t);
    }
    return r;
  }

  public Vector<Vector<TopologicalEntity>> getTopologicalEntityVectors(
    NeoProperty props,
    String key)
  {
    // The count comes from "Size" and each vector from "V0", "V1" and so on, so a Size of 2 reads
    // V0 and V1.
    int numVectors = props.getInt("Size");
    Vector<Vector<TopologicalEntity>> vvs = new Vector<Vector<TopologicalEntity>>();
    for (int i = 0; i < numVectors; i++)
    {
      Vector<TopologicalEntity> v = getTopologicalEntityVector(props, "V"+i);
      vvs.add(v);
    }
    return vvs;
  }

  private TopologicalEntity getTopologicalEntityFromKey(
    String key)
  {
    // A blank or whitespace-only key gives null instead of a lookup.
    if (key.trim().length() > 0)
    {
      if (key.startsWith(Body.class.getName())) 
      {
        ClientServerObjectKey csoKey = getObjectRegistry().generateObjectKey(key);
        return (TopologicalEntity)getObjectRegistry().getObject(csoKey);
      }
      else
        return (TopologicalEntity) getCadObject(key);
    }
    else
      return null;
  }

  public <T> void getMultipleObjects(
    Vector<String> keys,
    Collection<T> objects)
  {
    // Each key goes straight to getCadObject with no empty-key check, and the cast to T is
    // unchecked.
    for (String k : keys)
      objects.add((T) getCadObject(k));
  }

  public void invokeCadObjectCommandOnClientExecutorService(
    Runnable runnable)
  {
    // Off the Swing event thread the runnable runs at once on the calling thread. On the event
    // thread it is handed to the client executor, and it does not run if there is no server, proxy
    // or executor.
    if (!SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else {
      ServerConnection serverConnection = getServer();
      NeoClient neoClient = (serverConnection == null) ? null : serverConnection.getServerProxy();
      ExecutorService executorService = (neoClient == null) ? null : neoClient.getExecutor();
      if (executorService != null)
        executorService.execute(runnable);
    }
  }

  public void cadObjectMessage(
    NeoProperty arg)
  {
    // Nothing happens when the target key resolves to null.
    CadObject co = getCadObject(arg, CAD_OBJECT_TAG);
    if (co != null) {
      String msg = arg.getString(MESSAGE_TAG);
      Class<?>[] argTypes = {NeoProperty.class};
      Object[] args = {arg.getNeoProperty("cadObjectArgs")};
      Method m;
      try {
        // The message names a public method of the target class that takes one NeoProperty, and it
        // receives the "cadObjectArgs" entry. A missing method or an exception inside it is
        // printed, not thrown.
        m = co.getClass().getMethod(msg, argTypes);
        m.invoke(co, args);
      } catch (Exception e)
      {
        System.out.println("ObjectNotify failed: " + co.toString() + "." + msg +
          "\n" + e + ((e.getCause() != null) ? ("\nCause: " + e.getCause()) : ""));
      }
    }
  }
}
