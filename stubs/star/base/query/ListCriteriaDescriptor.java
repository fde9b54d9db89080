// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.util.List;

import star.base.neo.Localizable;

/** A criteria level whose value is chosen from a list. */
public abstract class ListCriteriaDescriptor<T> extends CriteriaDescriptor<T> {
  /** Gives the words shown for a value of the list. */
  public interface Localizer {
    String getPresentationName(Object value);

    String getHint(Object value);
  }

  private List<T> _values = null;
  private Localizer _localizer = null;

  public List<T> getValues() {
    return _values;
  }

  public void setValues(List<T> values) {
    _values = values;
  }

  public Localizer getLocalizer() {
    return _localizer;
  }

  public void setLocalizer(Localizer localizer) {
    _localizer = localizer;
  }

  public String getPresentationName(T value) {
    if (value == null) {
      return "";
    }
    if (_localizer != null) {
      return _localizer.getPresentationName(value);
    }
    if (value instanceof Localizable) {
      return ((Localizable) value).getPresentationName();
    }
    return String.valueOf(value);
  }

  public String getHint(T value) {
    return getPresentationName(value);
  }
}
