// Stand-in for the host program's class: it is not part of this module.
package star.coremodule;

import java.util.LinkedHashSet;
import java.util.Set;
import star.common.RootObject;

/** The application: knows the open simulations. */
public class ApplicationManager {
  private static final ApplicationManager SINGLETON = new ApplicationManager();

  public static ApplicationManager getSingleton() {
    return SINGLETON;
  }

  public Set<RootObject> getAllRootObjects() {
    Set<RootObject> roots = new LinkedHashSet<>();
    for (SimulationProcessObject spo : SimulationProcessObject.activeSimulationProcessObjects())
      roots.add(spo.getRootObject());
    return roots;
  }
}
