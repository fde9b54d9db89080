// Stand-in for the host program's class: it is not part of this module.
package star.coremodule;

import java.util.ArrayList;
import java.util.List;
import star.base.neo.NeoSubject;
import star.common.Simulation;

/** The process of one open simulation; every one made is listed as open. */
public class SimulationProcessObject extends RootProcessObject {
  private static final List<SimulationProcessObject> ACTIVE = new ArrayList<>();
  private static final NeoSubject ACTIVE_OBSERVABLE = new NeoSubject();

  public SimulationProcessObject(Simulation simulation) {
    super(simulation);
    synchronized (ACTIVE) {
      ACTIVE.add(this);
    }
    ACTIVE_OBSERVABLE.notifyObservers(this);
  }

  public Simulation getSimulation() {
    return (Simulation) getRootObject();
  }

  public static SimulationProcessObject[] activeSimulationProcessObjects() {
    synchronized (ACTIVE) {
      return ACTIVE.toArray(new SimulationProcessObject[0]);
    }
  }

  /** Told (with the process) whenever a simulation opens. */
  public static NeoSubject getActiveSimulationsObservable() {
    return ACTIVE_OBSERVABLE;
  }
}
