// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.lang.reflect.Method;

/**
 * One level of the chain of criteria a predicate is edited with: the key its value is stored
 * under, and the level that follows a given value (null at the end of the chain).
 */
public abstract class CriteriaDescriptor<T> {
  public abstract String getKey();

  public T getDefaultValue() {
    return null;
  }

  public abstract CriteriaDescriptor<?> getChildCriteria(Object value);

  /** Told of the value chosen at this level, before the level that follows it is asked for. */
  protected void processValue(Object value) {
  }

  public static final class Utils {
    private Utils() {
    }

    /** The criteria of a predicate class, from its static getCriteriaDescriptor(); null if it has none. */
    public static CriteriaDescriptor<?> getCriteriaDescriptorFor(Class<?> type) {
      if (type == null) {
        return null;
      }
      for (Class<?> c = type; c != null; c = c.getSuperclass()) {
        try {
          Method m = c.getDeclaredMethod("getCriteriaDescriptor");
          m.setAccessible(true);
          return (CriteriaDescriptor<?>) m.invoke(null);
        } catch (NoSuchMethodException e) {
          // look in the superclass
        } catch (ReflectiveOperationException e) {
          throw new QueryException("Cannot get the criteria of " + type.getName(), e);
        }
      }
      return null;
    }
  }
}
