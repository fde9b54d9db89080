// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.util.Arrays;

/** A criteria level whose value is one of the constants of an enum. */
public abstract class EnumCriteriaDescriptor<E extends Enum<E>> extends ListCriteriaDescriptor<E> {
  public EnumCriteriaDescriptor(Class<E> type) {
    setValues(Arrays.asList(type.getEnumConstants()));
  }

  @Override
  public E getDefaultValue() {
    return getValues().isEmpty() ? null : getValues().get(0);
  }

  @Override
  public CriteriaDescriptor<?> getChildCriteria(Object value) {
    return null;
  }
}
