// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.Simulation;
import star.coremodule.SimulationProcessObject;

/** The top node of a simulation's tree. */
public class SimulationProcessNode extends RootProcessNode {
  private final Simulation _simulation;

  public SimulationProcessNode(Simulation simulation) throws IntrospectionException {
    super(simulation);
    _simulation = simulation;
  }

  public Simulation getSimulation() {
    return _simulation;
  }

  public SimulationProcessObject getSimulationProcessObject() {
    return _simulation.getSimulationProcessObject();
  }
}
