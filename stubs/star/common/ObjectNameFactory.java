// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.Localizable;
import star.base.query.ListCriteriaDescriptor;
import star.locale.annotation.StarBean;

/** The names shown for classes and objects: a class's StarBean display name and hint. */
public class ObjectNameFactory implements ListCriteriaDescriptor.Localizer {
  private static final ObjectNameFactory INSTANCE = new ObjectNameFactory();

  public static ObjectNameFactory getInstance() {
    return INSTANCE;
  }

  public String getPresentationName(Object value) {
    if (value instanceof Class) {
      StarBean bean = ((Class<?>) value).getAnnotation(StarBean.class);
      return bean != null ? bean.display() : ((Class<?>) value).getSimpleName();
    }
    return value instanceof Localizable ? ((Localizable) value).getPresentationName() : String.valueOf(value);
  }

  public String getHint(Object value) {
    StarBean bean = value instanceof Class ? ((Class<?>) value).getAnnotation(StarBean.class) : null;
    return bean != null && !bean.hint().isEmpty() ? bean.hint() : getPresentationName(value);
  }
}
