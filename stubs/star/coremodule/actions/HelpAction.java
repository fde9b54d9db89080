// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import javax.swing.JOptionPane;
import org.openide.nodes.Node;
import star.locale.annotation.StarAction;

/** Shows the help topic of the selected node; the stand-in has no help pages, it names the topic. */
@StarAction(display = "Help")
public class HelpAction extends RootAction {
  public static void displayHelpTopic(String helpID) {
    JOptionPane.showMessageDialog(null, "Help topic: " + helpID, "Help", JOptionPane.INFORMATION_MESSAGE);
  }

  @Override
  public void performAction() {
    Node node = lookupObject(Node.class);
    if (node != null && node.getHelpCtx().getHelpID() != null)
      displayHelpTopic(node.getHelpCtx().getHelpID());
  }
}
