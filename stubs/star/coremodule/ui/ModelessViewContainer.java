// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

import java.awt.BorderLayout;
import org.openide.windows.TopComponent;

/** A window that stays open beside the others (not modal), named by its id. */
public class ModelessViewContainer extends TopComponent {
  public ModelessViewContainer(String id) {
    setName(id);
    setLayout(new BorderLayout());
  }

  @Override
  public int getPersistenceType() {
    return PERSISTENCE_NEVER;
  }
}
