/*
 * Wraps a chamfer editor panel in an OK/Cancel dialog and keeps its Apply button in step with the
 * design-parameter inputs. When the content is a SketchChamferPanel, the constructor hooks both
 * name fields and both expose checkboxes, so every edit re-checks whether Apply may be enabled.
 * getContent stores the process object that OK later locks while the panel's onApply runs inside
 * ApplyOperation. Cancel only tells the panel to close.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.OkCancelDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarOperation;

@StarDialog(title = "Sketch Chamfer")
public class SketchChamferDialog extends OkCancelDialog
{
	/**
	 * Stays null until getContent runs; ApplyOperation reads it when constructed, so OK must come
	 * after the content has been requested.
	 */
	private SimulationProcessObject _simDataObj = null;
	private SourceEditorPanel _content; 

	public SketchChamferDialog(SourceEditorPanel content)
	{
		_content = content;
		// Any other SourceEditorPanel is still shown and applied, but gets no Apply-enable
		// listeners.
		if (_content instanceof SketchChamferPanel) 
		{
		SketchChamferPanel panel = (SketchChamferPanel)_content;
		
		JTextField textField1 = 
					panel.getSketchChamferInputPanel().getDesignParameterNameField1();
		// Typing or deleting in the first name field re-checks Apply; changedUpdate reports
		// attribute changes rather than text, so it does nothing.
		textField1.getDocument().addDocumentListener(new DocumentListener() 
															{
																public void insertUpdate(DocumentEvent e) 
																{
																	updateApply1();
																}
																
																public void removeUpdate(DocumentEvent e) 
																{
																	updateApply1();
																}
																
																public void changedUpdate(DocumentEvent e) 
																{
																}
															});
		JTextField textField2 = 
				panel.getSketchChamferInputPanel().getDesignParameterNameField2();
		textField2.getDocument().addDocumentListener(new DocumentListener() 
															{
																public void insertUpdate(DocumentEvent e) 
																{
																	updateApply2();
																}
																
																public void removeUpdate(DocumentEvent e) 
																{
																	updateApply2();
																}
																
																public void changedUpdate(DocumentEvent e) 
																{
																}
															});
	
		JCheckBox exposeParameter1 = 
					panel.getSketchChamferInputPanel().getDesignParameterExposeParameter1();
		// Toggling expose can make an empty name matter or stop mattering, so it re-checks Apply
		// too.
		exposeParameter1.addActionListener(new ActionListener() 
														{
															public void actionPerformed(ActionEvent e) 
															{
																updateApply1();
															}
														});
		
		JCheckBox exposeParameter2 = 
				panel.getSketchChamferInputPanel().getDesignParameterExposeParameter2();
		exposeParameter2.addActionListener(new ActionListener() 
														{
															public void actionPerformed(ActionEvent e) 
															{
																updateApply2();
															}
														});
		}
	}

	@Override
	protected Component getContent(SimulationProcessObject simDataObj)
	{
		_simDataObj = simDataObj;
		return _content;
	}

	protected void onOk()
	{
		// Running onApply through ApplyOperation holds the simulation lock on _simDataObj for the
		// whole chamfer creation and parameter update.
		new ApplyOperation().execute();
	}

	protected void onCancel()
	{
		_content.onClose();
	}

	/**
	 * Apply is enabled unless parameter 1 or parameter 2 is exposed with an empty name. Both pairs
	 * are looked at, so the pair edited last cannot hide the other.
	 */
	private void updateApply1()
	{
		if(_content instanceof SketchChamferPanel) 
		{
			SketchChamferPanel panel = (SketchChamferPanel)_content;
			JTextField textField1 = panel.getSketchChamferInputPanel().getDesignParameterNameField1();
			JCheckBox exposeParameter1 = panel.getSketchChamferInputPanel().getDesignParameterExposeParameter1();
			JTextField textField2 = panel.getSketchChamferInputPanel().getDesignParameterNameField2();
			JCheckBox exposeParameter2 = panel.getSketchChamferInputPanel().getDesignParameterExposeParameter2();
			
			enableApply((!exposeParameter1.isSelected() || (textField1.getText().length() > 0))
					&& (!exposeParameter2.isSelected() || (textField2.getText().length() > 0)));		
		}
	}
	
	/**
	 * Evaluates the same condition as updateApply1 with the pairs in the other order; for example,
	 * expose 2 ticked with an empty name keeps Apply disabled even while name 1 is being typed.
	 */
	private void updateApply2()
	{
		if(_content instanceof SketchChamferPanel) 
		{
			SketchChamferPanel panel = (SketchChamferPanel)_content;
	
			JTextField textField2 = panel.getSketchChamferInputPanel().getDesignParameterNameField2();
			JCheckBox exposeParameter2 = panel.getSketchChamferInputPanel().getDesignParameterExposeParameter2();
			JTextField textField1 = panel.getSketchChamferInputPanel().getDesignParameterNameField1();
			JCheckBox exposeParameter1 = panel.getSketchChamferInputPanel().getDesignParameterExposeParameter1();
			
			enableApply((!exposeParameter2.isSelected() || (textField2.getText().length() > 0))
					&& (!exposeParameter1.isSelected() || (textField1.getText().length() > 0)));
		}		
	}
	
	@StarOperation(title="Creating Sketch Chamfer")
	private class ApplyOperation extends SimulationLockOperation
	{
		public ApplyOperation()
		{
			super(_simDataObj);
		}

		protected void performAction()
		{
			_content.onApply();
		}
	}
}
