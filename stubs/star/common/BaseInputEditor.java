// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

/**
 * A property sheet editor of an input value (a quantity's input): it shows the input as text and
 * reads it back in setAsText; the input format is told when the text cannot be read.
 */
public abstract class BaseInputEditor extends PropertyEditorSupport implements ExPropertyEditor {
  /** A copy of the value being edited. */
  protected abstract Object getInputObject();

  /** How the text of the value is written, e.g. "[ x, y ] units". */
  protected abstract String getInputFormat();

  /** The value; never null for an editor that was given one. */
  protected Object getValueSafe() {
    return getValue();
  }

  @Override
  public String getAsText() {
    Object input = getValue() == null ? null : getInputObject();
    return input == null ? "" : input.toString();
  }

  @Override
  public void setAsText(String text) {
    throw new IllegalArgumentException(getInputFormat());
  }

  @Override
  public void attachEnv(PropertyEnv env) {
    env.addPropertyChangeListener(this::envStateChanged);
  }

  /** Called when the state of the property sheet's editing changes. */
  public void envStateChanged(PropertyChangeEvent evt) {
  }
}
