// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import star.common.TagGroup;
import star.locale.annotation.StarBean;

/**
 * The client side of a server object: its key, its parent, its property map (values set read
 * back; absent values read as 0, false, "" or empty) and its child objects by name. Commands go
 * to the stand-in server of its registry.
 */
public class ClientServerObject extends NeoJournalObject implements CsoKeyProvider {
    private final ClientServerObjectKey _key;
    private final ClientServerObject _parent;
    private final Map<String, ClientServerObject> _children = Collections.synchronizedMap(new LinkedHashMap<>());
    private PropertyDescriptor[] _beanDescriptors;
    private TagGroup _tagGroup;
    private final NeoSubject _changedObservable = new NeoSubject();

    public ClientServerObject(ClientServerObjectKey key) {
        _key = key;
        _parent = key._parent;
        key.getObjectRegistry().register(this);
    }

    @Override
    public ClientServerObjectKey getKey() {
        return _key;
    }

    public ClientServerObjectKey getObjectKey() {
        return _key;
    }

    public String getObjectKeyAsString() {
        return _key.getObjectKeyAsString();
    }

    /** The running number of the key ("star.cadmodeler.Body_12" -> 12). */
    public long getObjectId() {
        String key = getObjectKeyAsString();
        return Long.parseLong(key.substring(key.lastIndexOf('_') + 1));
    }

    public ClientServerObject getParent() {
        return _parent;
    }

    @Override
    public ObjectRegistry getObjectRegistry() {
        return _key.getObjectRegistry();
    }

    public ServerConnection getServer() {
        return getObjectRegistry().getServer();
    }

    /** The object is gone: its registry drops it (it is no longer connected). */
    public void disconnect() {
        getObjectRegistry().unregister(this);
    }

    /** Connected while its registry holds it. */
    @Override
    public boolean isConnected() {
        return getObjectRegistry().getObject(_key) == this;
    }

    /** The object kept under the name: a child object or an object set as a property. */
    public ClientServerObject getClientServerObject(String name) {
        ClientServerObject child = _children.get(name);
        return child != null ? child : _properties.getObject(name, getObjectRegistry());
    }

    /** The tags on this object (made on first use; not one of the children shown). */
    public synchronized TagGroup getTagGroup() {
        if (_tagGroup == null)
            _tagGroup = getObjectRegistry().createObject(TagGroup.class, this);
        return _tagGroup;
    }

    void addChild(String name, ClientServerObject child) {
        _children.put(name, child);
    }

    /** The objects shown below this one: its child objects. */
    public Collection<Object> getChildren() {
        synchronized (_children) {
            return new Vector<>(_children.values());
        }
    }

    /** The order the objects shown below this one take (null: as getChildren lists them). */
    public Comparator<Object> getChildrenComparator() {
        return null;
    }

    // The property map.

    public Object getProperty(String key) {
        return _properties.get(key);
    }

    public double getDouble(String key) {
        return _properties.getDouble(key);
    }

    public boolean getBoolean(String key) {
        return _properties.getBoolean(key);
    }

    public String getString(String key) {
        return _properties.getString(key);
    }

    public DoubleVector getDoubleVector(String key) {
        return _properties.getDoubleVector(key);
    }

    public IntVector getIntVector(String key) {
        return _properties.getIntVector(key);
    }

    public StringVector getStringVector(String key) {
        return _properties.getStringVector(key);
    }

    public NeoProperty getNeoProperty(String key) {
        return _properties.getNeoProperty(key);
    }

    @SuppressWarnings("rawtypes")
    public Vector getObjectVector(String key) {
        return _properties.getObjectVector(key, getObjectRegistry());
    }

    public <E> E getEnum(String key, Class<E> enumClass) {
        return _properties.getEnum(key, enumClass);
    }

    /**
     * Sets a property: the value reads back, the server log records it, property listeners and the
     * changed observable (with the property name) hear of it.
     */
    public void set(String key, Object value) {
        setSilently(key, value);
        NeoProperty args = new NeoProperty();
        args.put(key, value);
        getServer().log(this, "Set", args);
        firePropertyChange(key);
        _changedObservable.notifyObservers(key);
    }

    public NeoSubject getChangedObservable() {
        return _changedObservable;
    }

    @Override
    public void set(String key, boolean value) {
        set(key, (Object) value);
    }

    /** Sets a property without telling anyone (and what the server reads of it: the table's mirror rows). */
    public void setSilently(String key, Object value) {
        _properties.put(key, value);
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
            for (String[] row : ServerConnection.rows("mirror", c.getName()))
                if (row[2].equals(key))
                    _properties.put(row[3], value);
    }

    // Commands.

    public NeoProperty execute(String command) {
        return execute(command, new NeoProperty());
    }

    public NeoProperty execute(String command, NeoProperty args) {
        return getServer().execute(this, command, args);
    }

    public NeoProperty executeAndWait(String command, NeoProperty args) {
        return getServer().execute(this, command, args);
    }

    // Presentation and journal.

    /** The name set on the object, or else its bean's display name, or else its class name. */
    @Override
    public String getPresentationName() {
        String name = _properties.getString(NamedObject.PRESENTATION_NAME);
        if (!name.isEmpty())
            return name;
        StarBean bean = getClass().getAnnotation(StarBean.class);
        return bean != null ? bean.display() : StringHelper.getJustClassName(this);
    }

    public String getAsStringArg() {
        return new NeoStringArg(getPresentationName()).asJournal();
    }

    @Override
    public String asJournal() {
        if (_parent == null) {
            String name = StringHelper.getJustClassName(this);
            return Character.toLowerCase(name.charAt(0)) + name.substring(1);
        }
        return _parent.journalChild(this);
    }

    /** The journal text of a child: by the name it is held under, or else by its presentation name. */
    public String journalChild(ClientServerObject child) {
        String name = null;
        synchronized (_children) {
            for (Map.Entry<String, ClientServerObject> e : _children.entrySet())
                if (e.getValue() == child)
                    name = e.getKey();
        }
        if (name != null)
            return child.getTypeCast(asJournalSymbol() + ".getClientServerObject(" + new NeoStringArg(name).asJournal() + ")");
        return child.getTypeCast(asJournalSymbol() + ".getObject(" + child.getAsStringArg() + ")");
    }

    /** In use while another object of its registry holds it (as a property or in a list property). */
    public boolean inUse() {
        for (ClientServerObject o : getObjectRegistry().getObjects())
            if (o != this && o._properties.holds(this))
                return true;
        return false;
    }

    /** The stand-in plays no macros. */
    public boolean macroPlaying() {
        return false;
    }

    /** The bean properties of the object's class (kept, so that changes to them stay). */
    public synchronized PropertyDescriptor[] getBeanPropertyDescriptors() {
        if (_beanDescriptors == null) {
            try {
                _beanDescriptors = Introspector.getBeanInfo(getClass()).getPropertyDescriptors();
            } catch (IntrospectionException e) {
                _beanDescriptors = new PropertyDescriptor[0];
            }
        }
        return _beanDescriptors;
    }

    @Override
    public String toString() {
        return getPresentationName();
    }
}
