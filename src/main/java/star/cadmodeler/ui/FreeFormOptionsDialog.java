package star.cadmodeler.ui;

import java.awt.Component;

import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarDialog;

/**
 * A FreeFormOptionsDialog is a dialog that shows the given editor content
 * with OK and Cancel buttons.
 */
@StarDialog(title="Grid Rows and Columns")
public class FreeFormOptionsDialog extends OkCancelDialog {
	private SimulationProcessObject _simDataObj = null;
	/**
	 * The GUI content of the dialog
	 */
	private SourceEditorPanel _content;

	/**
	 * Creates an options dialog
	 */
	public FreeFormOptionsDialog(SourceEditorPanel content) {
		this._content = content;
	}

	/**
	 * The content of the dialog.
	 * 
	 * @see OkCancelDialog#getContent(SimulationProcessObject)
	 */
	protected Component getContent(SimulationProcessObject simDataObj) {
		// Remembers the simulation object and returns the same content panel on every call.
		this._simDataObj = simDataObj;
		return _content;
	}


	/**
	 * Called when done with the panel, and any changes should be applied.
	 */
	protected void onOk() {
		// OK applies the edits in the content panel.
		_content.onApply();
	}

	/**
	 * Called when the dialog is cancelled; closes the content.
	 */
	protected void onCancel() {
		// Cancel closes the content without applying anything.
		_content.onClose();
	}

}
