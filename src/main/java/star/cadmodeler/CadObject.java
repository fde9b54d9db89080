/*
 * Client-side proxy for a server CAD object that is identified by its key. Property reads go
 * through a soft-referenced cache that is filled from the repository with "GetCadObjectProperties"
 * when it is empty or has been collected. A write first merges the value into that cache under the
 * lock, and only if the value changed does it send "SetCadObjectProperties" on the repository's
 * client executor. A failed send reports the error and drops the cache, so the next read fetches
 * server values again. Property-change events also clear the cache before listeners are notified.
 */
package star.cadmodeler;

import java.lang.ref.SoftReference;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.base.neo.StringHelper;

public abstract class CadObject extends NeoJournalObject implements Localizable {

    /**
     * Holds the key string and the owning repository; repository and model lookups all go through
     * it.
     */
    CadObjectKey _key;
    private boolean _isConnected = true;
    private final ReentrantLock _rl = new ReentrantLock();
    /**
     * A soft reference lets the garbage collector discard the cached properties under memory
     * pressure, and getProperties then fetches them again.
     */
    private SoftReference<NeoProperty> _propertiesReference = null;
    public final String PROPERTY_TAG = "property";
    CadObject(CadObjectKey key) {
        _key = key;
    }

    /**
     * Takes the text after the first underscore. For example, key "Body_7" gives 7, while a
     * non-numeric second part raises NeoException.
     */
    public int getCadId() {
        String[] parts = _key.getKey().split("_");
        try {
            return Integer.parseInt(parts[1]);
        } catch (NumberFormatException ex) {
            throw new NeoException(this.toString() + " does not have valid cad id");
        }
    }

    @Override
    public String toString() {
        return _key.getKey();
    }

    public String getShortClassName() {
        return "CadObject";
    }

    public Object getJournalKey() {
        return getModel().getObjectRegistry();
    }

    @Override
    public String asJournal() {
        return null;
    }

    public String getString(String key) {
        return getProperties().getString(key);
    }

    @Override
    public int getInt(String key) {
        return getProperties().getInt(key);
    }

    public Boolean getBoolean(String key) {
        return getProperties().getBoolean(key);
    }

    public Object getObjectKey() {
        return _key;
    }

    public String getCadKeyAsString() {
        return _key.toString();
    }

    final public CadObjectRepository getCadObjectRepository() {
        return _key.getCadObjectRepository();
    }

    final public CadModel getModel() {
        return this.getCadObjectRepository().getModel();
    }

     @Override
    public boolean isConnected() {
        return _isConnected;
    }

     /**
      * Also drops the key's repository link, so later calls that reach the repository through the
      * key no longer have one.
      */
     public void disconnect() {
         _isConnected = false;
         _key.disconnect();
    }
 
    NeoProperty execute(String command, NeoProperty args) {
        // Adds this object's key under its simple class name so the model command knows which
        // object it targets.
        args.put(StringHelper.getJustClassName(this), this.getCadKeyAsString());
        return getModel().execute(command, args);
    }

    NeoProperty executeAndWait(String command, NeoProperty args) {
        args.put(StringHelper.getJustClassName(this), this.getCadKeyAsString());
        return getModel().executeAndWait(command, args);
    }

    void load(NeoProperty props) {
        _propertiesReference = new SoftReference<>(props);
    }

    /**
     * The lock is reentrant, so mergeProperties can call this while it already holds the lock. The
     * server round trip also runs under the lock, so concurrent readers wait for a single fetch.
     */
    protected NeoProperty getProperties() {
        _rl.lock();
        try {
            NeoProperty properties = null;
            if (_propertiesReference == null || (properties = _propertiesReference.get()) == null) {

                NeoProperty args = new NeoProperty();
                args.put("CadObjectId", getCadId());
                properties = getCadObjectRepository().execute("GetCadObjectProperties", args);
                load(properties);
            }
            return properties;
        } finally {
            _rl.unlock();
        }
    }

    public void set(String key, String value) {
        setSilently(key, value);
    }

    public void set(String key, double value) {
        // Boxing picks the private Double overload of setSilently rather than the String one.
        setSilently(key, new Double(value));
    }

    @Override
    public void set(String key, boolean value) {
        setSilently(key, value);
    }

    private void setSilently(String key, Double v) {
        pushToServer(key, v);
    }

    public void setSilently(String key, String v) {
        pushToServer(key, v);
    }

    public void setSilently(String key, boolean v) {
        pushToServer(key, v);
    }

    /**
     * Runs on the repository's executor thread. On any Throwable, the error goes to the error
     * manager on a separate thread, and the cache is cleared so the value merged optimistically
     * into the cache is replaced by server state on the next read.
     */
    private void pushToServerSpecific(NeoProperty command) {
        try {
            command.put("CadObjectId", getCadId());
            getCadObjectRepository().execute("SetCadObjectProperties", command);

        } catch (final Throwable t) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NeoErrorManager.getSingleton().notify(t);
                }
            }).start();

            clearPropertiesCache();
        }
    }

    private void clearPropertiesCache() {
        _rl.lock();
        try {

            _propertiesReference = null;
        } finally {
            _rl.unlock();
        }
    }

    /**
     * The read, compare and merge steps happen under one lock, so two writers cannot both see the
     * value as changed. The method returns null when the value is unchanged, and then nothing is
     * sent.
     */
    private NeoProperty mergeProperties(String key, Object newValue) {
        NeoProperty command = null;
        try {
            _rl.lock();
            NeoProperty properties = getProperties();
            if (properties.hasChanged(key, newValue)) {
                command = new NeoProperty();
                command.putInHash(key, newValue);
                properties.merge(command);
            }
        } finally {
            _rl.unlock();
        }
        return command;
    }

    private void pushToServer(final String key, final Object newValue) {
    // mergeProperties returns a command if some values have changed
        final NeoProperty command = mergeProperties(key, newValue);
        if (command != null) {
            getCadObjectRepository().invokeCadObjectCommandOnClientExecutorService(new Runnable() {
                    public void run() {
                        pushToServerSpecific(command);
                    }
                });
        }
    }

    private CadObjectKey getKey() {
        return _key;
    }

    @Override
    public <T> Vector<T> getVector(String key) {
        return getProperties().getVector(key);
    }

    public <T> T getParent() {
        // Unchecked cast: the caller's expected type is not verified here.
        return (T) getCadObjectRepository().getCadObject(getProperties(), "Parent");
    }

    @Override
    public ObjectRegistry getObjectRegistry() {
        return this.getModel().getObjectRegistry();
    }

    public <T extends ClientServerObject> T getClientServerObject(String name) {
        return  (T)getProperties().getObject(name, getObjectRegistry());
    }
    public <T extends CadObject> T getCadObject(String name){
        return getCadObjectRepository().getCadObject(getProperties(),name);
    }

    @Override
    protected void firePropertyChange(String property) {
        super.firePropertyChange(property);
    }

    public void firePropertyChange(NeoProperty args) {
        String changedProperty = args.getString(PROPERTY_TAG);
        Vector<String> keys = null;

        // An empty property name means every property changed. The cached keys are collected
        // before the cache is cleared below, because afterwards they are gone.
        if (changedProperty.equals("")) {
            _rl.lock();
            try {
                NeoProperty properties = (_propertiesReference != null) ? _propertiesReference.get() : null;
                if (properties != null) {
                    keys = properties.getKeys();
                }
            } finally {
                _rl.unlock();
            }
        }

        clearPropertiesCache();

        // If no cache was present, a single event is fired with the original (possibly empty)
        // name.
        if (keys != null) {
            for (String key : keys) {
                firePropertyChange(key);
            }
        } else {
            firePropertyChange(changedProperty);
        }
    }

    public void notifyDeleted(NeoProperty args) {
        // The args are not read; the object is just removed from its repository.
        getCadObjectRepository().removeObject(this);
    }
}
