/*
 * Builds the input form for the two chamfer distances. Each distance has a quantity field that
 * flags non-positive or unreadable values, followed by a SketchChamferParameterPanel that chooses
 * whether the distance is exposed as a named design parameter. Callers read the entered values and
 * their ScalarPhysicalQuantityInput through the getters, and the dialog attaches Apply listeners
 * to the name fields and checkboxes returned here. After a chamfer is created,
 * updateDesignParameter1 and updateDesignParameter2 push each checkbox state onto its quantity by
 * creating, renaming or deleting its design parameter.
 */
package star.cadmodeler.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.ScalarQuantityDesignParameter;
import star.common.ScalarPhysicalQuantityInput;
import star.common.ui.ScalarPhysicalQuantityField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SketchChamferInputPanel extends JPanel
{
	private CadModel _model;
	private CadModelScalarQuantity _quantity1;
	private ScalarPhysicalQuantityField _quantityField1 = null;
	/**
	 * Public and set by makePanel; the getters below dereference it, so they may only be used
	 * after the constructor has finished.
	 */
	public SketchChamferParameterPanel _parameterPanel1 = null;
	private CadModelScalarQuantity _quantity2;
	private ScalarPhysicalQuantityField _quantityField2 = null;
	public SketchChamferParameterPanel _parameterPanel2 = null;
		
	@StarField("Distance1:")
	public static final String CHAMFER_DISTANCE1 = Localizer.getField("CHAMFER_DISTANCE1");
	
	@StarField("Distance2:")
	public static final String CHAMFER_DISTANCE2 = Localizer.getField("CHAMFER_DISTANCE2");

	@StarField("Name:")
	public static final String NAME_LABEL = Localizer.getField("NAME_LABEL");
	
	@StarField("Expose Parameter")
	public static final String EXPOSE_PARAMETER_LABEL = Localizer.getField("EXPOSE_PARAMETER_LABEL");

	
	/**
	 *
	 * @param quantity1 CadModelScalarQuantity for the first chamfer distance
	 * @param quantity2 CadModelScalarQuantity for the second chamfer distance
	 * @param model CadModel which contains these quantities
	 */
	public SketchChamferInputPanel(CadModelScalarQuantity quantity1,CadModelScalarQuantity quantity2, 
									CadModel model)
	{
		_quantity1 = quantity1;
		_quantity2 = quantity2;
		_model = model;
		// makePanel reads _quantity1 and _quantity2, so the fields must be assigned before it
		// runs.
		makePanel();
	}
		
	/**
	 * Reads whatever the field currently holds; values flagged by the observer are still returned,
	 * so callers apply their own limits.
	 */
	public double getValue1()
	{
		return _quantityField1.getDoubleValue();
	}
	
	public double getValue2()
	{
		return _quantityField2.getDoubleValue();
	}

	public ScalarPhysicalQuantityInput getInput1()
	{
		return _quantityField1.getInput();
	}

	public ScalarPhysicalQuantityInput getInput2()
	{
		return _quantityField2.getInput();
	}

	public JTextField getDesignParameterNameField1()
	{
		return _parameterPanel1._nameField;
	}

	public JCheckBox getDesignParameterExposeParameter1()
	{
		return _parameterPanel1._exposeParameter;
	}
	
	public JTextField getDesignParameterNameField2()
	{
		return _parameterPanel2._nameField;
	}

	public JCheckBox getDesignParameterExposeParameter2()
	{
		return _parameterPanel2._exposeParameter;
	}
	
	/**
	 * Call only after the chamfer exists; it creates, renames or deletes the first distance's
	 * design parameter to match the checkbox.
	 */
	public void updateDesignParameter1()
	{
		_parameterPanel1.updateDesignParameter(_quantity1);
	}
	
	public void updateDesignParameter2()
	{
		_parameterPanel2.updateDesignParameter(_quantity2);
	}
	
	private void makePanel()
	{
		JPanel p = NeoGui.createVerticalBoxPanel();
	
		_quantityField1 = new ScalarPhysicalQuantityField(_quantity1);
		// Re-validated on each value change: 0 or -0.01 shows the message, 0.02 passes null, and
		// any exception while reading the value shows the same message.
		_quantityField1.getValueChangedObservable().addObserver(new NeoObserver()
														{
														public void update(NeoSubject subject, Object arg)
															{
																try
																{
																	String error = null;
																	if (!isValidValue(_quantityField1.getDoubleValue()))
																	{
																		error = new String("Value should be positive or It needs to be valid expression.");
																	}
															
																	_quantityField1.showError(error);
																}
																catch (Exception e)
																{
																	_quantityField1.showError("Value should be positive or It needs to be valid expression.");
																}
															}
														});

		// Built from the same quantity, so its checkbox and name start from that quantity's
		// existing design parameter, if any.
		_parameterPanel1 = new SketchChamferParameterPanel(_quantity1);
		
		_quantityField2 = new ScalarPhysicalQuantityField(_quantity2);
		_quantityField2.getValueChangedObservable().addObserver(new NeoObserver()
														{
														public void update(NeoSubject subject, Object arg)
															{
																try
																{
																	String error = null;
																	if (!isValidValue(_quantityField2.getDoubleValue()))
																	{
																		error = new String("Value should be positive,within tolerance or It needs to be valid expression.");
																	}
															
																	_quantityField2.showError(error);
																}
																catch (Exception e)
																{
																	_quantityField2.showError("Value should be positive,within tolerance or It needs to be valid expression.");
																}
															}
														});

		_parameterPanel2 = new SketchChamferParameterPanel(_quantity2);
		
		JLabel distance1Label = new JLabel(CHAMFER_DISTANCE1);
		JLabel distance2Label = new JLabel(CHAMFER_DISTANCE2);

		// Each row is strut, label, spacer, glue and field, so the glue pushes the quantity field
		// to the right edge; the parameter panel sits beneath its row.
		JPanel p1 = NeoGui.createHorizontalBoxPanel();
		p1.add(NeoGui.unrelatedHorizontalStrut());
		p1.add(distance1Label);
		p1.add(NeoGui.relatedHorizontalStrut());
		p1.add(Box.createHorizontalGlue());	
		p1.add(_quantityField1);
		p.add(p1);
		p.add(_parameterPanel1);		
		p.add(Box.createVerticalStrut(30));
		
		p1 = NeoGui.createHorizontalBoxPanel();
		p1.add(NeoGui.unrelatedHorizontalStrut());
		p1.add(distance2Label);
		p1.add(NeoGui.relatedHorizontalStrut());
		p1.add(Box.createHorizontalGlue());
		p1.add(_quantityField2);
		p.add(p1);
		p.add(_parameterPanel2);

		add(p);
	}

	/**
	 * Only strictly positive values pass: 0.0 and -1.0 fail, and 1e-9 passes even though
	 * SketchChamferPanel.onApply later rejects anything at or below 1e-8.
	 */
	private boolean isValidValue(double value)
	{
		if(value <= 0)
		{
			return false;
		}
	
		return true;
	}
	
	/**
	 * Inner (non-static) class, so it uses the outer class's localized label constants; its fields
	 * are public so the outer getters can hand them to the dialog.
	 */
	public class SketchChamferParameterPanel extends JPanel
	{
		public JTextField _nameField = null;
		public JLabel _nameLabel = null;
		public JCheckBox _exposeParameter = null;

		public SketchChamferParameterPanel(CadModelScalarQuantity quantity)
		{
			ScalarQuantityDesignParameter param = quantity.hasDesignParameter();

			_exposeParameter = new JCheckBox(EXPOSE_PARAMETER_LABEL);
			// Starts ticked exactly when the quantity already carries a design parameter, which is
			// how an existing parameter shows as exposed.
			_exposeParameter.setSelected(param != null);
			_exposeParameter.addActionListener(new ActionListener()
													{
														public void actionPerformed(ActionEvent e)
														{
															enableName(_exposeParameter.isSelected());
														}
													});
			_nameLabel = new JLabel(NAME_LABEL);
			_nameField = new JTextField();
			// Called after both the label and the field exist, because enableName touches both;
			// without it the name would stay editable while unticked.
			enableName(_exposeParameter.isSelected());

			if (param != null)
			{
				_nameField.setText(param.getPresentationName());
			}
			else
			{
				// With no parameter yet, the quantity's own design parameter name is offered as
				// the default.
				_nameField.setText(quantity.getDesignParameterName());
			}

			JPanel p = NeoGui.createVerticalBoxPanel();
			JPanel p2 = NeoGui.createHorizontalBoxPanel();

			p2.add(_exposeParameter);
			p2.add(Box.createHorizontalGlue());
			p.add(p2);

			p2 = NeoGui.createHorizontalBoxPanel();
			p2.add(Box.createHorizontalStrut(20));
			p2.add(_nameLabel);
			p2.add(NeoGui.relatedHorizontalStrut());
			p2.add(Box.createHorizontalGlue());
			p2.add(_nameField);
			p.add(p2);

			add(p);
		}

		private void enableName(boolean enable)
		{
			_nameLabel.setEnabled(enable);
			_nameField.setEnabled(enable);
		}

		/**
		 * Ticked creates a parameter named from the field or renames the existing one; unticked
		 * deletes any existing parameter and otherwise does nothing.
		 */
		public void updateDesignParameter(CadModelScalarQuantity quantity)
		{
			if (_exposeParameter.isSelected())
			{
				ScalarQuantityDesignParameter param = quantity.hasDesignParameter();

				if (param == null)
				{
					quantity.createDesignParameter(_nameField.getText());
				}
				else
				{
					param.setPresentationName(_nameField.getText());
				}
			}
			else
			{
				ScalarQuantityDesignParameter param = quantity.hasDesignParameter();

				if (param != null)
				{
					quantity.deleteDesignParameter();
				}
			}
		}
	}
}
