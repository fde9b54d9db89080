// Stand-in for the host program's class: it is not part of this module.
package star.meshing;

import java.util.HashMap;
import java.util.Map;

import star.base.query.CriteriaDescriptor;
import star.base.query.EnumCriteriaDescriptor;

/** An enum criteria level that makes the level following each value once and keeps it. */
public abstract class CachedEnumCriteriaDescriptor<E extends Enum<E>> extends EnumCriteriaDescriptor<E> {
  private final Map<Object, CriteriaDescriptor<?>> _children = new HashMap<>();

  public CachedEnumCriteriaDescriptor(Class<E> type) {
    super(type);
  }

  /** The level following value (null at the end of the chain). */
  protected CriteriaDescriptor<?> createChildCriteria(Object value) {
    return null;
  }

  @Override
  public synchronized CriteriaDescriptor<?> getChildCriteria(Object value) {
    if (!_children.containsKey(value))
      _children.put(value, createChildCriteria(value));
    return _children.get(value);
  }
}
