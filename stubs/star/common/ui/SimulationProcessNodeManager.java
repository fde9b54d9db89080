// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import star.common.Simulation;

/** The top nodes of the simulations. */
public class SimulationProcessNodeManager {
  private static final SimulationProcessNodeManager SINGLETON = new SimulationProcessNodeManager();

  public static SimulationProcessNodeManager getSingleton() {
    return SINGLETON;
  }

  public SimulationProcessNode getSimulationNode(Simulation simulation) {
    return (SimulationProcessNode) RootProcessNodeManager.getSingleton().getRootProcessNode(simulation);
  }
}
