/*
 * Wraps a SourceEditorPanel in an OK/Cancel dialog. getContent stores the simulation object and
 * returns the panel. OK runs the panel's onApply inside a SimulationLockOperation built on that
 * object, and Cancel calls the panel's onClose. getContent must run before OK, because the
 * operation's constructor reads the stored object.
 */
package star.cadmodeler.ui;

import java.awt.Component;

import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.OkCancelDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarOperation;

/**
 * Dialog for offseting sketches.
 */
@StarDialog(title = "Offset Sketch")
public class OffsetSketchPrimitivesDialog extends OkCancelDialog {
  private SimulationProcessObject _simDataObj = null;
  private SourceEditorPanel _content;

  public OffsetSketchPrimitivesDialog(SourceEditorPanel content) {
    _content = content;
  }

  @Override
  protected Component getContent(SimulationProcessObject simDataObj) {
    // Kept so that ApplyOperation can lock the same simulation object later.
    this._simDataObj = simDataObj;
    return _content;
  }

  protected void onOk() {
    new ApplyOperation().execute();
  }

  protected void onCancel() {
    _content.onClose();
  }

  @StarOperation(title = "Creating Dimension")
  private class ApplyOperation extends SimulationLockOperation {
    public ApplyOperation() {
      super(_simDataObj);
    }

    /**
     * Runs the panel's apply step while the simulation lock is held.
     */
    protected void performAction() {
      _content.onApply();
    }
  }
}
