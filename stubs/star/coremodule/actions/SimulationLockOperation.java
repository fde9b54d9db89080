// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.ErrorDialog;

/**
 * Work done on a simulation while it is locked: start, performAction, finish, in that order.
 * If performAction fails, onError gets the exception; finish runs all the same (it lets go of
 * what start took).
 */
public abstract class SimulationLockOperation {
  private final SimulationProcessObject _spo;

  public SimulationLockOperation(SimulationProcessObject spo) {
    _spo = spo;
  }

  public void execute() {
    synchronized (_spo != null ? _spo : this) {
      start();
      try {
        performAction();
      }
      catch (RuntimeException e) {
        onError(e);
      }
      finally {
        finish();
      }
    }
  }

  protected Simulation getSimulation() {
    return _spo == null ? null : _spo.getSimulation();
  }

  protected void start() {
  }

  protected abstract void performAction();

  protected void finish() {
  }

  /** Tells the user of the failure (logs it where there is no screen). */
  protected void onError(Exception e) {
    Logger.getLogger(SimulationLockOperation.class.getName()).log(Level.WARNING, "Operation failed", e);
    if (!GraphicsEnvironment.isHeadless())
      new ErrorDialog(String.valueOf(e.getMessage())).show("Error");
  }
}
