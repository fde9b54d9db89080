// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import java.util.Collection;
import javax.swing.JOptionPane;
import org.openide.nodes.Node;
import star.locale.annotation.StarAction;

/** Asks a new name for the one selected node and gives it to the node. */
@StarAction(display = "Rename...")
public class RenameObjectAction extends RootAction {
  protected boolean canRename() {
    Collection<Node> nodes = lookupObjects(Node.class);
    return nodes.size() == 1 && nodes.iterator().next().canRename();
  }

  @Override
  public void performAction() {
    if (!canRename())
      return;
    Node node = lookupObject(Node.class);
    String name = (String) JOptionPane.showInputDialog(null, "New name:", getName().replace("&", ""),
      JOptionPane.PLAIN_MESSAGE, null, null, node.getDisplayName());
    if (name != null && !name.trim().isEmpty())
      node.setName(name.trim());
  }
}
