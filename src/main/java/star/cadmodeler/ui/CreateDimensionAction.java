package star.cadmodeler.ui;

import star.vis.EdtUtils;

public abstract class CreateDimensionAction extends CadModelAction {
  public void performAction() {
    // Create the dialog off the EDT, then show it
    EdtUtils.supplyAsync(
      this::createDialog,
      dialog -> dialog.show(getSimulationProcessObject())
    );      
  } // performAction

  /**
   * Subclasses build the panel and dialog here. This may run off the event thread.
   */
  protected abstract DimensionDialog createDialog();
} // class CreateDimensionAction
