// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

/**
 * A real ordered map of named values: the arguments and answers of server commands and the
 * property map of a client object. Absent values read as 0, false, "" or an empty vector.
 */
public class NeoProperty {
    final Map<String, Object> _values = Collections.synchronizedMap(new LinkedHashMap<>());

    public NeoProperty() {
    }

    public NeoProperty(Map<String, ?> values) {
        synchronized (values) {
            _values.putAll(values);
        }
    }

    public void put(String key, Object value) {
        _values.put(key, value);
    }

    public void putInHash(String key, Object value) {
        put(key, value);
    }

    /** A copy whose list and table values are copies too (so later changes to them don't show). */
    NeoProperty copy() {
        NeoProperty copy = new NeoProperty();
        synchronized (_values) {
            for (Map.Entry<String, Object> e : _values.entrySet())
                copy._values.put(e.getKey(), copyOf(e.getValue()));
        }
        return copy;
    }

    private static Object copyOf(Object v) {
        if (v instanceof NeoProperty)
            return ((NeoProperty) v).copy();
        if (v instanceof DoubleVector)
            return new DoubleVector((DoubleVector) v);
        if (v instanceof IntVector)
            return new IntVector((IntVector) v);
        if (v instanceof StringVector)
            return new StringVector((StringVector) v);
        if (v instanceof BooleanVector)
            return new BooleanVector((BooleanVector) v);
        if (v instanceof Collection)
            return new Vector<Object>((Collection<?>) v);
        return v;
    }

    public Object get(String key) {
        return _values.get(key);
    }

    public boolean containsKey(String key) {
        return _values.containsKey(key);
    }

    public boolean isEmpty() {
        return _values.isEmpty();
    }

    /** Whether a value, or an element of a list value, is the object. */
    boolean holds(Object object) {
        synchronized (_values) {
            for (Object v : _values.values())
                if (v == object || v instanceof Collection && ((Collection<?>) v).contains(object))
                    return true;
        }
        return false;
    }

    public Vector<String> getKeys() {
        synchronized (_values) {
            return new Vector<>(_values.keySet());
        }
    }

    public void merge(NeoProperty other) {
        synchronized (other._values) {
            _values.putAll(other._values);
        }
    }

    public boolean hasChanged(String key, Object value) {
        return !containsKey(key) || !Objects.equals(get(key), value);
    }

    public int getInt(String key) {
        Object v = get(key);
        if (v instanceof Number)
            return ((Number) v).intValue();
        if (v instanceof Boolean)
            return ((Boolean) v) ? 1 : 0;
        if (v instanceof SerializableEnum)
            return ((SerializableEnum) v).getValue();
        if (v instanceof Enum)
            return ((Enum<?>) v).ordinal();
        if (v instanceof String && !((String) v).isEmpty())
            return Integer.parseInt((String) v);
        return 0;
    }

    public double getDouble(String key) {
        Object v = get(key);
        if (v instanceof Number)
            return ((Number) v).doubleValue();
        if (v instanceof String && !((String) v).isEmpty())
            return Double.parseDouble((String) v);
        return 0.0;
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        if (v instanceof Boolean)
            return (Boolean) v;
        if (v instanceof Number)
            return ((Number) v).intValue() != 0;
        if (v instanceof String)
            return Boolean.parseBoolean((String) v);
        return false;
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? "" : v.toString();
    }

    public DoubleVector getDoubleVector(String key) {
        Object v = get(key);
        if (v instanceof DoubleVector)
            return (DoubleVector) v;
        if (v instanceof double[])
            return new DoubleVector((double[]) v);
        DoubleVector result = new DoubleVector();
        if (v instanceof Collection)
            for (Object o : (Collection<?>) v)
                result.add(((Number) o).doubleValue());
        return result;
    }

    public IntVector getIntVector(String key) {
        Object v = get(key);
        if (v instanceof IntVector)
            return (IntVector) v;
        if (v instanceof int[])
            return new IntVector((int[]) v);
        IntVector result = new IntVector();
        if (v instanceof Collection)
            for (Object o : (Collection<?>) v)
                result.add(((Number) o).intValue());
        return result;
    }

    public LongVector getLongVector(String key) {
        Object v = get(key);
        if (v instanceof LongVector)
            return (LongVector) v;
        LongVector result = new LongVector();
        if (v instanceof Collection)
            for (Object o : (Collection<?>) v)
                result.add(((Number) o).longValue());
        return result;
    }

    public StringVector getStringVector(String key) {
        Object v = get(key);
        if (v instanceof StringVector)
            return (StringVector) v;
        StringVector result = new StringVector();
        if (v instanceof Collection)
            for (Object o : (Collection<?>) v)
                result.add(String.valueOf(o));
        else if (v instanceof String[])
            for (String s : (String[]) v)
                result.add(s);
        return result;
    }

    public BooleanVector getBooleanVector(String key) {
        Object v = get(key);
        if (v instanceof BooleanVector)
            return (BooleanVector) v;
        BooleanVector result = new BooleanVector();
        if (v instanceof Collection)
            for (Object o : (Collection<?>) v)
                result.add((Boolean) o);
        return result;
    }

    /** The list kept under key (a copy of any other collection); empty when absent. */
    @SuppressWarnings("unchecked")
    public <T> Vector<T> getVector(String key) {
        Object v = get(key);
        if (v instanceof Vector)
            return (Vector<T>) v;
        Vector<T> result = new Vector<>();
        if (v instanceof Collection)
            result.addAll((Collection<T>) v);
        return result;
    }

    /** The nested property table kept under key; empty when absent. */
    @SuppressWarnings("unchecked")
    public NeoProperty getNeoProperty(String key) {
        Object v = get(key);
        if (v instanceof NeoProperty)
            return (NeoProperty) v;
        if (v instanceof Map)
            return new NeoProperty((Map<String, ?>) v);
        return new NeoProperty();
    }

    public Vector<NeoProperty> getPropertiesVector(String key) {
        Vector<NeoProperty> result = new Vector<>();
        Object v = get(key);
        if (v instanceof Collection)
            for (Object o : (Collection<?>) v)
                result.add(o instanceof NeoProperty ? (NeoProperty) o : new NeoProperty(asMap(o)));
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> asMap(Object o) {
        return (Map<String, ?>) o;
    }

    /** The key of the object kept under key (an object, a key or its text); null when absent. */
    public ClientServerObjectKey getObjectKey(String key, ObjectRegistry registry) {
        return toKey(get(key), registry);
    }

    /** The object kept under key, found through the registry; null when absent. */
    @SuppressWarnings("unchecked")
    public <T extends ClientServerObject> T getObject(String key, ObjectRegistry registry) {
        ClientServerObjectKey k = getObjectKey(key, registry);
        return k == null ? null : (T) k.getObject();
    }

    /** The objects kept under key, found through the registry. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Vector getObjectVector(String key, ObjectRegistry registry) {
        Vector result = new Vector();
        Object v = get(key);
        if (v instanceof Collection)
            for (Object o : (Collection<?>) v) {
                ClientServerObjectKey k = toKey(o, registry);
                if (k != null)
                    result.add(k.getObject());
            }
        return result;
    }

    public Vector<ClientServerObjectKey> getObjectKeyVector(String key, ObjectRegistry registry) {
        Vector<ClientServerObjectKey> result = new Vector<>();
        Object v = get(key);
        if (v instanceof Collection)
            for (Object o : (Collection<?>) v) {
                ClientServerObjectKey k = toKey(o, registry);
                if (k != null)
                    result.add(k);
            }
        return result;
    }

    /**
     * The enum constant kept under key (the constant, its value or its name); when absent, the
     * constant of value 0 (else the first).
     */
    @SuppressWarnings("unchecked")
    public <E> E getEnum(String key, Class<E> enumClass) {
        Object v = get(key);
        if (v == null && enumClass.isEnum() && enumClass.getEnumConstants().length > 0) {
            // absent reads as 0, like the other getters: the constant of value 0, else the first
            E zero = SerializableEnum.class.isAssignableFrom(enumClass) ? SerializableEnum.Utils.getElement(enumClass, 0) : null;
            return zero != null ? zero : enumClass.getEnumConstants()[0];
        }
        if (enumClass.isInstance(v))
            return (E) v;
        if (v instanceof Number && SerializableEnum.class.isAssignableFrom(enumClass))
            return SerializableEnum.Utils.getElement(enumClass, ((Number) v).intValue());
        for (E e : enumClass.getEnumConstants())
            if (v instanceof Number ? ((Enum<?>) e).ordinal() == ((Number) v).intValue()
                    : ((Enum<?>) e).name().equals(v))
                return e;
        return null;
    }

    private static ClientServerObjectKey toKey(Object v, ObjectRegistry registry) {
        if (v instanceof ClientServerObject)
            return ((ClientServerObject) v).getKey();
        if (v instanceof ClientServerObjectKey)
            return (ClientServerObjectKey) v;
        if (v instanceof String && registry != null)
            return registry.generateObjectKey((String) v);
        return null;
    }

    @Override
    public String toString() {
        return _values.toString();
    }
}
