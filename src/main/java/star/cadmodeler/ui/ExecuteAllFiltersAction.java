/*
 * Offers a command that runs every filter held by the model's CadFilterManager inside a simulation
 * lock operation. setEnabled ignores the requested state and enables the command only when the
 * user interface is unlocked, at least one filter is out of date, and a current scene exists that
 * is not editing a part. The inner operation locks the model's user interface before executing and
 * unlocks it in finish, which also keeps this command disabled while the filters run.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Execute all Filters")
public class ExecuteAllFiltersAction extends CadFilterActionBase {
  // //////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  // //////////////////////////////////////////////////////////////////////

  /**
   * Cons
   */
  public ExecuteAllFiltersAction() {
  }

  // //////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  // //////////////////////////////////////////////////////////////////////
  /**
   * Executes all filters of the filter manager.
   */
  public void performAction() {
    // The manager may be null; the operation checks for that before touching it.
    CadFilterManager manager = (CadFilterManager) lookupObject(CadFilterManager.class);
    (new ExecuteAllFilters(getSimulationProcessObject(), manager)).execute();
  }

  protected boolean isSceneSelection() {
    return false;
  }

  /**
   * Sets the action to enabled if there are filters that are not up-to-date.
   */
  public void setEnabled(boolean enabled) {
    // The incoming value is discarded; the result comes entirely from the manager and scene state
    // below.
    enabled = false;
    CadFilterManager manager = (CadFilterManager) lookupObject(CadFilterManager.class);
    if (manager != null && !manager.getModel().getDisplayOptions().isUserInterfaceLocked()) {
      // Every child of the manager is cast to CadFilter; the first out-of-date one is enough to
      // enable the action.
      for (Object obj : manager.getChildren()) {
        CadFilter filter = (CadFilter) obj;
        if (!filter.getIsUpToDate()) {
          enabled = true;
          break;
        }
      }
    }

    // Disable when in Parts mode
    if (enabled) {
      Scene scene = getCurrentScene();
      // A missing scene disables the action just as part editing does.
      if (null == scene || scene.isEditingPart()) {
        enabled = false;
      }
    }

    super.setEnabled(enabled);
  }

  // //////////////////////////////////////////////////////////////////////
  // PROTECTED METHODS
  // //////////////////////////////////////////////////////////////////////
  protected String iconResource() {
    return "star/cadmodeler/icons/refresh.png";
  }

  // //////////////////////////////////////////////////////////////////////
  // INNER CLASSES
  // //////////////////////////////////////////////////////////////////////

  /**
   * Inner class for executing all filters.
   */
  @StarOperation(title = "Executing Filters")
  class ExecuteAllFilters extends SimulationLockOperation {
    // ///////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Cons
     * 
     * @param spo
     *          sim obj
     */
    public ExecuteAllFilters(SimulationProcessObject spo, CadFilterManager manager) {
      super(spo);
      _manager = manager;
    }

    // //////////////////////////////////////////////////////////////////////
    // PROTECTED METHODS
    // //////////////////////////////////////////////////////////////////////
    /**
     * Performs the action.
     */
    protected void performAction() {
      if (_manager != null) {
        // Locking first makes this action's setEnabled report disabled until finish releases the
        // lock.
        _manager.getModel().getDisplayOptions().lockUserInterface(true);
        _manager.executeAllCadFilters();
      }
    }

    protected void finish() {
      // Releases the interface lock taken in performAction once the base class has finished.
      super.finish();
      if (_manager != null) {
        _manager.getModel().getDisplayOptions().lockUserInterface(false);
      }
    }

    /**
     * Manager captured at construction; when null, both performAction and finish do nothing.
     */
    private CadFilterManager _manager;
  }
}
