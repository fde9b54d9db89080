// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import org.openide.awt.Mnemonics;
import org.openide.nodes.Node;
import org.openide.util.datatransfer.NewType;

/** A submenu of the kinds of new objects the selected node offers (its NewTypes). */
@star.locale.annotation.StarAction(display = "New")
public class NewObjectAction extends RootAction {
  @Override
  protected JMenuItem getMenuPresenter(Action action) {
    return createMenu(action);
  }

  @Override
  protected JMenuItem getPopupPresenter(Action action) {
    return createMenu(action);
  }

  private JMenu createMenu(Action action) {
    Node node = lookupObject(Node.class);
    ActSubMenuModel model = new ActSubMenuModel();
    model.setNewTypes(node == null ? new NewType[0] : node.getNewTypes(), isEnabled());
    JMenu menu = new UpdatingMenu(action, model, true);
    Mnemonics.setLocalizedText(menu, getName());
    return menu;
  }

  /** The entries of the submenu do the work. */
  @Override
  public void performAction() {
  }
}
