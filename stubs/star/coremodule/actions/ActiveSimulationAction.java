// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;

/** An action on the simulation of the current selection. */
public abstract class ActiveSimulationAction extends RootAction implements SimulationProcessObjectProvider {
  @Override
  public SimulationProcessObject getSimulationProcessObject() {
    RootProcessObject rpo = getRootProcessObject();
    return rpo instanceof SimulationProcessObject ? (SimulationProcessObject) rpo : null;
  }

  /** Whether the action applies to the current selection (menus may leave out the invalid ones). */
  public boolean isValid() {
    return true;
  }
}
