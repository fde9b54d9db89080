/*
 * Offers a command that runs only the selected CadFilter objects, through the filter manager of
 * the first one, inside a simulation lock operation. setEnabled ignores its argument and enables
 * the command only when that manager exists, no filter is being edited, and every selected filter
 * is both out of date and valid; for example, selecting three filters of which one is up to date
 * disables it. The inner operation locks the model's user interface while executing and unlocks it
 * in finish.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Execute filter.
 */
@StarAction(display = "Execute Filter(s)")
public class ExecuteFilterAction extends CadFilterActionBase {
  // //////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  // //////////////////////////////////////////////////////////////////////
  /**
   * Cons
   */
  public ExecuteFilterAction() {
  }

  protected boolean isSceneSelection() {
    return false;
  }

  // //////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  // //////////////////////////////////////////////////////////////////////
  /**
   * Performs the action.
   */
  public void performAction() {
    // The selection is copied into a Vector that is handed to the operation; every selected filter
    // is run through the first filter's manager.
    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
    if (!filters.isEmpty()) {
      CadFilterManager manager = filters.firstElement().getFilterManager();

      if (null != manager) {
        (new ExecuteFilter(getSimulationProcessObject(), manager, filters)).execute();
      }
    }
  }

  public void setEnabled(boolean enabled) {
    enabled = false;

    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
    if (!filters.isEmpty()) {
      CadFilterManager manager = filters.firstElement().getFilterManager();
      // A filter being edited blocks execution of any selection.
      if (null != manager && null == manager.getEditingFilter()) {
        enabled = true;

        for (CadFilter f : filters) {
          // One filter that is already up to date or invalid disables the whole selection.
          if (f.getIsUpToDate() || !f.isValid()) {
            enabled = false;
            break;
          }
        }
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
   * Inner class for executing the selected filters.
   */
  @StarOperation(title = "Executing Filter")
  class ExecuteFilter extends SimulationLockOperation {
    // ///////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Cons
     * 
     */
    public ExecuteFilter(SimulationProcessObject spo, CadFilterManager manager, Vector<CadFilter> filters) {
      super(spo);
      _manager = manager;
      _filters = filters;
    }

    // //////////////////////////////////////////////////////////////////////
    // PROTECTED METHODS
    // //////////////////////////////////////////////////////////////////////
    /**
     * Performs the action.
     */
    protected void performAction() {
      // An empty list leaves the interface unlocked and does nothing.
      if (_manager != null && !_filters.isEmpty()) {
        _manager.getModel().getDisplayOptions().lockUserInterface(true);
        _manager.executeCadFilters(_filters, false);
      }
    }

    /**
     * Finish
     * 
     */
    protected void finish() {
      // Unlocks after the base finish, and only when a manager was supplied, matching the lock in
      // performAction.
      super.finish();
      if (_manager != null) {
        _manager.getModel().getDisplayOptions().lockUserInterface(false);
      }
    }

    private CadFilterManager _manager;
    Vector<CadFilter> _filters;
  }
}
