// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** A menu that lists the entries of an ActSubMenuModel and follows its changes. */
public class UpdatingMenu extends JMenu {
  private final Action _action;
  private final ActSubMenuModel _model;

  /** The same menu serves a menu bar and a popup (popup says which). */
  public UpdatingMenu(Action action, ActSubMenuModel model, boolean popup) {
    _action = action;
    _model = model;
    setIcon((Icon) action.getValue(Action.SMALL_ICON));
    model.addChangeListener(e -> update());
    update();
  }

  private void update() {
    removeAll();
    for (int i = 0; i < _model.getCount(); i++) {
      final int index = i;
      JMenuItem item = new JMenuItem(_model.getLabel(i));
      item.setEnabled(_model.isEnabled());
      item.addActionListener(e -> _model.performActionAt(index));
      add(item);
    }
    setEnabled(_action.isEnabled() && _model.getCount() > 0);
  }
}
