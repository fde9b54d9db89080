package star.cadmodeler.ui;

import java.awt.Component;

import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarDialog;

/**
 * Dialog which controls the Grid Spacing of 
 * the CAD grid in the Solid Modeler View.
 */

@StarDialog(title = "Grid Spacing")
public class GridSpacingDialog extends OkCancelDialog
{

    private SimulationProcessObject _simDataObj = null;
    private SourceEditorPanel _content;

    /**
     * Creates a GridSpacingDialog.
     * 
     * @param content the panel shown in this dialog.
     */
    public GridSpacingDialog(SourceEditorPanel content)
    {
        _content = content;
    }

    /**
     * A method to return the content of this dialog.
     * 
     * @param simDataObj the simulation process object, stored by this dialog.
     * @return the content component of this dialog.
     */ 
    @Override
    protected Component getContent( SimulationProcessObject simDataObj) 
    {
        // The object is kept, but the same content panel is returned whatever is passed in.
        _simDataObj = simDataObj;
        return _content;
    }
 
    /** 
     * A method to be executed when the user presses Ok button on this dialog.
     */
   protected void onOk()
   {
       // An exception from onApply, such as the spacing check in GridSpacingPanel, propagates out
       // of onOk.
       _content.onApply();
   }

   protected void onCancel()
   {
       // Cancel closes the panel without applying its edits.
       _content.onClose();
   }
}
