package star.cadmodeler.ui;

import java.awt.event.ItemEvent;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * A check box with a third, indeterminate state, set only from code (e.g. when some but not all
 * rows of a table are checked). While indeterminate it shows the indeterminate icon and is not
 * selected, so a click selects it; setSelected or a click leaves the indeterminate state before
 * the item listeners are told.
 */
public class TristateCheckBox extends JCheckBox {

  public enum State { SELECTED, DESELECTED, INDETERMINATE }

  private boolean _indeterminate = false;
  private boolean _settingIndeterminate = false;
  private Icon _indeterminateIcon = null;

  public TristateCheckBox(String text) {
    super(text);
  }

  public void setIndeterminateIcon(Icon icon) {
    _indeterminateIcon = icon;
    repaint();
  }

  public State getState() {
    if (_indeterminate) {
      return State.INDETERMINATE;
    }
    return isSelected() ? State.SELECTED : State.DESELECTED;
  }

  public boolean isIndeterminate() {
    return _indeterminate;
  }

  public void setIndeterminate() {
    _settingIndeterminate = true;
    _indeterminate = true;
    try {
      getModel().setSelected(false);
    } finally {
      _settingIndeterminate = false;
    }
    repaint();
  }

  @Override
  public void setSelected(boolean b) {
    _indeterminate = false;
    super.setSelected(b);
    repaint();
  }

  @Override
  public Icon getIcon() {
    if (_indeterminate && _indeterminateIcon != null) {
      return _indeterminateIcon;
    }
    return super.getIcon();
  }

  @Override
  protected void fireItemStateChanged(ItemEvent e) {
    // A click changes the model directly; it ends the indeterminate state before the listeners
    // read getState.
    if (!_settingIndeterminate) {
      _indeterminate = false;
    }
    super.fireItemStateChanged(e);
  }
}
