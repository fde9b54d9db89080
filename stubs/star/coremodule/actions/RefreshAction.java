// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import star.coremodule.StarBeanNode;
import star.locale.annotation.StarAction;

/** Builds the children of the selected nodes again from their objects. */
@StarAction(display = "Refresh")
public class RefreshAction extends RootAction {
  @Override
  public void performAction() {
    for (StarBeanNode node : lookupObjects(StarBeanNode.class))
      node.updateChildrenNodes();
  }
}
