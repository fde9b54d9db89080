// Stand-in for the host program's class: it is not part of this module.
package star.coremodule;

public interface SimulationProcessObjectProvider {
  SimulationProcessObject getSimulationProcessObject();
}
