package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Feature;
import star.cadmodeler.Sketch;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * Action class to duplicate a sketch in the Model Tree View.
 *
 */
@StarAction(display="Duplicate")
public class DuplicateSketchAction extends CadModelAction {

  /**
   * @return name of the icon shown in the treeview, or toolbar
   */
  protected String iconResource() {
    return "star/cadmodeler/icons/duplicateSketchIcon.png";
  }

  /**
   * The action is enabled when exactly one sketch is selected, no part is
   * being edited and the sketch is neither rolled back nor suppressed and
   * was executed successfully.
   */
  public void setEnabled(boolean enabled) {
    // Disabling skips the lookups entirely.
    if (!enabled) {
      super.setEnabled(enabled);
    }
    else {
      Collection sps = lookupObjects(Sketch.class);
      Sketch sp = (Sketch) lookupObject(Sketch.class);
      Scene scene = getCurrentScene();
      // The && chain is evaluated left to right, so the sketch is dereferenced only after exactly
      // one sketch and a scene not editing a part have been confirmed.
      super.setEnabled((sps.size() == 1) && scene != null &&
                       !scene.isEditingPart() &&
                       !sp.isRollBacked() &&
                       !sp.isSuppressed() &&
                       sp.getExecutionStatus() ==  Feature.ExecutionStatus.eSuccessful);
    }
  }


  /**
   * Perform operation.
   */
  public void performAction() {
    Sketch sp = (Sketch) lookupObject(Sketch.class);
    Scene scene = getCurrentScene();
    // Does nothing without a scene or a selected sketch; the scene is not otherwise used.
    if (scene != null && sp != null) {
      new DuplicateOperation(getSimulationProcessObject(), sp).execute();
    }
  }

  /**
   * Always valid.
   *
   * @return true
   */
  public boolean isValid() {
    // Enablement is decided entirely in setEnabled.
    return true;
  }

  /**
   * Operation implementation for this action.
   */
  @StarOperation(title = "Duplicate Sketch")
  private class DuplicateOperation extends SimulationLockOperation {
    private Sketch _sketch = null;

    /**
     * Constructor.
     *
     * @param spo SimulationProcessObject on which this operation was
     *                                  requested
     * @param sketch  sketch to be duplicated
     */
    public DuplicateOperation(SimulationProcessObject spo, Sketch sketch) {
      super(spo);
      _sketch = sketch;
    }

    /**
     * Duplicate the sketch.
     */
    protected void performAction() {
      _sketch.duplicate();
    }
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }
}
