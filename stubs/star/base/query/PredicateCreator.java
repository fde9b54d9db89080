// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import star.base.neo.NeoProperty;

/**
 * Builds predicates again: from stored properties through the class's (creator, properties)
 * constructor, or from criteria values through its static create(Map) or its (Map) constructor.
 */
public interface PredicateCreator<T extends Predicate> {
  Class<? extends PredicateCreator<T>> getCreatorType();

  Class<T> getPredicateType();

  default T createPredicate(NeoProperty properties) {
    Class<? extends T> type = SerializationUtils.classForName(properties.getString(Predicate.KEY_CLASS_NAME),
        getPredicateType());
    try {
      Constructor<? extends T> c = type.getDeclaredConstructor(getCreatorType(), NeoProperty.class);
      c.setAccessible(true);
      return c.newInstance(this, properties);
    } catch (InvocationTargetException e) {
      throw new QueryException("Cannot read a " + type.getSimpleName(), e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new QueryException("Cannot read a " + type.getSimpleName(), e);
    }
  }

  default T createPredicate(Class<?> type, Map<String, Object> values) {
    try {
      for (Method m : type.getDeclaredMethods()) {
        if (m.getName().equals("create") && Modifier.isStatic(m.getModifiers())
            && m.getParameterCount() == 1 && m.getParameterTypes()[0] == Map.class) {
          m.setAccessible(true);
          return getPredicateType().cast(m.invoke(null, values));
        }
      }
      Constructor<?> c = type.getDeclaredConstructor(Map.class);
      c.setAccessible(true);
      return getPredicateType().cast(c.newInstance(values));
    } catch (InvocationTargetException e) {
      throw new QueryException("Cannot create a " + type.getSimpleName(), e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new QueryException("Cannot create a " + type.getSimpleName(), e);
    }
  }
}
