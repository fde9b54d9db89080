// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import org.openide.nodes.Node;
import star.coremodule.ui.StarSheet;
import star.locale.annotation.StarAction;

/** Shows the properties of the selected nodes in the property sheet. */
@StarAction(display = "Properties")
public class RootCustomizeAction extends RootAction {
  @Override
  public void performAction() {
    StarSheet sheet = StarSheet.findDefault();
    sheet.setNodes(lookupObjects(Node.class).toArray(new Node[0]));
    sheet.open();
  }
}
