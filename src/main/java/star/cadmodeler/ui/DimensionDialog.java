/*
 * Modal OK/Cancel dialog that hosts a dimension editing panel. For DimensionPanel content it
 * watches the parameter name field and the expose checkbox. Apply is enabled only when the
 * parameter is not exposed or has a non-empty name. OK runs the panel's onApply inside a
 * simulation lock operation, and Cancel calls the panel's onClose.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.OkCancelDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarOperation;

@StarDialog(title = "Dimension")
public class DimensionDialog extends OkCancelDialog
{
    private SimulationProcessObject _simDataObj = null;
    private SourceEditorPanel _content;

    public DimensionDialog(SourceEditorPanel content)
    {
        _content = content;
        if (_content instanceof DimensionPanel)
        {
            DimensionPanel dimensionPanel = (DimensionPanel)_content;
            // Inserts and removals change the name text, so both re-check Apply; changedUpdate
            // reports only attribute changes and is left empty.
            dimensionPanel._dimensionPanel._parameterPanel._nameField.getDocument().addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    updateApply();
                }

                public void removeUpdate(DocumentEvent e)
                {
                    updateApply();
                }

                public void changedUpdate(DocumentEvent e)
                {
                }
            });
            dimensionPanel._dimensionPanel._parameterPanel._exposeParameter.addActionListener(new ActionListener()
            {
                 public void actionPerformed(ActionEvent e)
                 {
                     updateApply();
                 }
             });
        }
    }

    /**
     * Stores the simulation object that ApplyOperation later locks; onOk relies on this having
     * been called first.
     */
    protected Component getContent(SimulationProcessObject simDataObj)
    {
        _simDataObj = simDataObj;
        return _content;
    }

    protected void onOk()
    {
        new ApplyOperation().execute();
    }

    @Override
    protected void onCancel()
    {
        _content.onClose();
    }

    private void updateApply()
    {
        if (_content instanceof DimensionPanel)
        {
            DimensionPanel dimensionPanel = (DimensionPanel)_content;
            // Example: with expose unchecked, Apply is enabled whatever the name; with expose
            // checked and an empty name, it is disabled.
            enableApply(!dimensionPanel._dimensionPanel._parameterPanel._exposeParameter.isSelected() || dimensionPanel._dimensionPanel._parameterPanel._nameField.getText().length() > 0);
        }
    }

    @StarOperation(title = "Creating Dimension")
    private class ApplyOperation extends SimulationLockOperation
    {
        public ApplyOperation()
        {
            // Reads _simDataObj when the operation is constructed, so it uses whatever getContent
            // last stored.
            super(_simDataObj);
        }

        @Override
        protected void performAction()
        {
            _content.onApply();
        }
    }
}
