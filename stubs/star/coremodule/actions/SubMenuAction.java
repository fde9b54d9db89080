// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import org.openide.awt.Actions;
import org.openide.awt.Mnemonics;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

/** A menu entry that opens a submenu of the actions getActions lists (null is a separator). */
public abstract class SubMenuAction extends RootAction {
  public abstract SystemAction[] getActions();

  @Override
  protected JMenuItem getMenuPresenter(Action action) {
    return createMenu(true);
  }

  @Override
  protected JMenuItem getPopupPresenter(Action action) {
    return createMenu(false);
  }

  private JMenu createMenu(boolean menu) {
    JMenu m = new JMenu();
    Mnemonics.setLocalizedText(m, getName());
    m.setIcon(getIcon());
    SystemAction[] actions = getActions();
    if (actions != null)
      for (SystemAction a : actions) {
        if (a == null)
          m.addSeparator();
        else if (menu && a instanceof Presenter.Menu)
          m.add(((Presenter.Menu) a).getMenuPresenter());
        else if (!menu && a instanceof Presenter.Popup)
          m.add(((Presenter.Popup) a).getPopupPresenter());
        else
          m.add(new Actions.MenuItem(a, menu));
      }
    m.setEnabled(isEnabled());
    return m;
  }

  /** A submenu has nothing to run itself. */
  @Override
  public void performAction() {
  }
}
