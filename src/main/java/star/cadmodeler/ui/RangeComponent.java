/*
 * Builds a checkbox-gated range editor. A combo box picks Below, Between, Above or Not Between,
 * and one or two scalar-quantity fields show the bound or bounds for that choice. getComponentList
 * must run before any other accessor, because it creates every Swing component the other methods
 * use. Checkbox, combo and field edits all notify one change subject that callers observe, and a
 * field edit is passed on only after the parent panel accepts its validation message.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelScalarQuantity;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class RangeComponent {

	@StarField("Above")
	public static final String RANGE_ABOVE = Localizer.getField("RANGE_ABOVE");
	@StarField("Below")
	public static final String RANGE_BELOW = Localizer.getField("RANGE_BELOW");
	@StarField("Between")
	public static final String RANGE_BETWEEN = Localizer.getField("RANGE_BETWEEN");
	@StarField("Not Between")
	public static final String RANGE_NOT_BETWEEN = Localizer.getField("RANGE_NOT_BETWEEN");

	private CadModel _model = null;
	private CreateFeaturePanel _parentPanel = null;
	private CadModelScalarQuantity _inputValue1 = null;
	private CadModelScalarQuantity _inputValue2 = null;
	private String _componentName = null;
	private String _fieldName = null;
	private boolean _isSelected = false;
	/**
	 * When false, the combo box offers only Below and Between.
	 */
	private boolean _aboveEnabled = true;

	private RangeMode _rangeMode;

	/**
	 * Order matters: combo index i maps to values()[i + 1], so Below, Between, Above and
	 * NotBetween must follow None in the same order as the combo entries.
	 */
	public static enum RangeMode{
		 None, Below, Between, Above, NotBetween
	}

	private JCheckBox _selectionEnabler = null;

	private NeoComboBox<String> _selectionOptions = null;
	private JLabel _fieldLabel = null;
	/**
	 * Above mode edits the first value and Below mode edits the second, each in a field of its
	 * own, while Between and Not Between use _field1 and _field2 side by side. _aboveField and
	 * _field1 both start from value1, and _belowField and _field2 from value2.
	 */
	private CadModelScalarQuantityFieldPanel _aboveField = null;
	private CadModelScalarQuantityFieldPanel _belowField = null;
	private CadModelScalarQuantityFieldPanel _field1 = null;
	private CadModelScalarQuantityFieldPanel _field2 = null;
	private JPanel _fieldPanel;
	private NeoSubject _componentChangedObservable = new NeoSubject();

	/**
	 * Only stores the inputs; no Swing component exists until getComponentList runs. A range of
	 * None falls back to the first combo entry, Below.
	 */
	public RangeComponent(CadModel model, CreateFeaturePanel parentPanel,
		String componentName, String fieldLabel, boolean aboveEnabled,
		boolean isSelected, RangeMode range, CadModelScalarQuantity value1,
		CadModelScalarQuantity value2) {
		_model = model;
		_parentPanel = parentPanel;
		_componentName = componentName;
		_fieldName = fieldLabel;
		_aboveEnabled  = aboveEnabled;
		_isSelected = isSelected;
		_rangeMode = range;
		_inputValue1 = value1;
		_inputValue2 = value2;
	}

	/**
	 * Returns two rows, each a list of components: the checkbox panel with the combo box, then the
	 * label with the field panel. Each call creates fresh components and replaces the ones held in
	 * fields.
	 */
	public List<List<? extends Component>> getComponentList() {
		List<List<? extends Component>> components =
			new ArrayList<List<? extends Component>>();
		_selectionEnabler = new JCheckBox(_componentName);

		_selectionEnabler.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean isEnabled = _selectionEnabler.isSelected();
				// Toggling the checkbox greys out or re-enables every control and notifies
				// observers, since getRangeOption depends on it.
				disableEnableComponents(isEnabled);
				_componentChangedObservable.notifyObservers();
			}
		});

		JPanel checkBoxPanel = NeoGui.createBorderPanel();
		checkBoxPanel.add(_selectionEnabler, BorderLayout.EAST);

		_selectionOptions = new NeoComboBox<String>();
		_selectionOptions.addItem(RANGE_BELOW);
		_selectionOptions.addItem(RANGE_BETWEEN);
		if (_aboveEnabled) {
			_selectionOptions.addItem(RANGE_ABOVE);
			_selectionOptions.addItem(RANGE_NOT_BETWEEN);
		}

		_selectionOptions.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// combo entries start at Below, so skip RangeMode.None
				_rangeMode = RangeMode.values()[_selectionOptions.getSelectedIndex() + 1];
				// Swaps the field panel contents for the new mode; for example, index 2 gives
				// Above and shows only _aboveField. Revalidate and repaint are needed because
				// children changed after layout.
				if (_rangeMode==RangeMode.Above) {
					_fieldPanel.removeAll();
					_fieldLabel.setText(_fieldName + ":  ");
					_fieldPanel.add(_aboveField);
					_fieldPanel.revalidate();
					_fieldPanel.repaint();
				} else if(_rangeMode==RangeMode.Below){
					_fieldPanel.removeAll();
					_fieldLabel.setText(_fieldName + ":  ");
					_fieldPanel.add(_belowField);
					_fieldPanel.revalidate();
					_fieldPanel.repaint();
				} else {
					_fieldPanel.removeAll();
					if (_rangeMode==RangeMode.Between) {
						_fieldLabel.setText(_fieldName + " "+ RANGE_BETWEEN + ":  ");
					} else {
						_fieldLabel.setText(_fieldName + " "+ RANGE_NOT_BETWEEN + ":  ");
					}
					_fieldPanel.add(_field1);
					_fieldPanel.add(_field2);
					_fieldPanel.revalidate();
					_fieldPanel.repaint();
				}
				_componentChangedObservable.notifyObservers();
			}
		});

		components.add(Arrays.asList(checkBoxPanel, _selectionOptions));

		_aboveField = new CadModelScalarQuantityFieldPanel(_inputValue1, _model);
		_aboveField.updateTooltipText();
		// Only an edit whose validation message the parent panel accepts refreshes the tooltip and
		// notifies observers; the other three fields follow the same pattern.
		_aboveField.getValueChangedObservable().addObserver(new NeoObserver() {

			@Override
			public void update(NeoSubject subject, Object arg) {
				if (validateAboveFieldInput()) {
					_aboveField.updateTooltipText();
					_componentChangedObservable.notifyObservers();
				}
			}
		});

		_belowField = new CadModelScalarQuantityFieldPanel(_inputValue2, _model);
		_belowField.updateTooltipText();
		_belowField.getValueChangedObservable().addObserver(new NeoObserver() {

			@Override
			public void update(NeoSubject subject, Object arg) {
				if (validateBelowFieldInput()) {
					_belowField.updateTooltipText();
					_componentChangedObservable.notifyObservers();
				}
			}
		});

		_field1 = new CadModelScalarQuantityFieldPanel(_inputValue1, _model);
		_field1.updateTooltipText();
		_field1.getValueChangedObservable().addObserver(new NeoObserver() {

			@Override
			public void update(NeoSubject subject, Object arg) {
				if (validateField1Input()) {
					_field1.updateTooltipText();
					_componentChangedObservable.notifyObservers();
				}
			}
		});

		_field2 = new CadModelScalarQuantityFieldPanel(_inputValue2, _model);
		_field2.updateTooltipText();
		_field2.getValueChangedObservable().addObserver(new NeoObserver() {

			@Override
			public void update(NeoSubject subject, Object arg) {
				if (validateField2Input()) {
					_field2.updateTooltipText();
					_componentChangedObservable.notifyObservers();
				}
			}
		});

		// Any number of rows in two columns with a 12-pixel gap, so the two Between fields sit
		// side by side.
		_fieldPanel = new JPanel(new GridLayout(0, 2, 12, 0));
		_fieldPanel.add(_belowField);

		_fieldLabel = NeoGui.createLabeledComponent( _fieldName + ":  ", _fieldPanel);

		components.add(Arrays.asList(_fieldLabel, _fieldPanel));

		// The initial entry is selected only after all four field panels exist, so the combo
		// listener can lay them out. For example, Between has ordinal 2 and selects index 1.
		if(_rangeMode != RangeMode.None) {
			 _selectionOptions.setSelectedIndex(_rangeMode.ordinal() - 1);
		}
		else {
			_selectionOptions.setSelectedIndex(0);
		}

		// setSelected fires the item listener only when the state differs from the new checkbox's
		// default, so the direct call below also covers an unchanged state.
		_selectionEnabler.setSelected(_isSelected);
		disableEnableComponents(_isSelected);

		return components;
	}

	/**
	 * Validates the field's current input and returns whatever the parent panel's setAcceptEnabled
	 * returns for that message; the three methods below do the same for their own fields.
	 */
	private boolean validateAboveFieldInput() {
		String msg = _aboveField.getInputSilently().validate();
		return _parentPanel.setAcceptEnabled(msg);
	}

	private boolean validateBelowFieldInput() {
		String msg = _belowField.getInputSilently().validate();
		return _parentPanel.setAcceptEnabled(msg);
	}

	private boolean validateField1Input() {
		String msg = _field1.getInputSilently().validate();
		return _parentPanel.setAcceptEnabled(msg);
	}

	private boolean validateField2Input() {
		String msg = _field2.getInputSilently().validate();
		return _parentPanel.setAcceptEnabled(msg);
	}

	public NeoSubject getComponentChangedObservable() {
		return _componentChangedObservable;
	}

	public boolean isSelected() {
		return _selectionEnabler.isSelected();
	}

	public void setSelected(boolean isSelected) {
		_selectionEnabler.setSelected(isSelected);
	}

	/**
	 * In Above mode the lower bound comes from _aboveField; every other mode, Below included,
	 * reads _field1.
	 */
	public double getDoubleValue1() {
		if (_rangeMode == RangeMode.Above) {
			return _aboveField.getDoubleValue();
		}
		return _field1.getDoubleValue();
	}

	public double getDoubleValue2() {
		if (_rangeMode == RangeMode.Below) {
			return _belowField.getDoubleValue();
		}
		return _field2.getDoubleValue();
	}

	public CadModelScalarQuantityFieldPanel getValue1() {
		if (_rangeMode == RangeMode.Above) {
			return _aboveField;
		}
		return _field1;
	}

	public CadModelScalarQuantityFieldPanel getValue2() {
		if (_rangeMode == RangeMode.Below) {
			return _belowField;
		}
		return _field2;
	}

	public RangeMode getRangeOption() {
		if (!_selectionEnabler.isSelected()) {
			return RangeMode.None;
		}
		return _rangeMode;
	}

	/**
	 * Applies to all four field panels, not only the visible ones, so switching mode keeps the
	 * enabled state consistent.
	 */
	private void disableEnableComponents(boolean isEnabled) {
		_selectionOptions.setEnabled(isEnabled);
		_aboveField.setEnabled(isEnabled);
		_belowField.setEnabled(isEnabled);
		_field1.setEnabled(isEnabled);
		_field2.setEnabled(isEnabled);
		_fieldLabel.setEnabled(isEnabled);
	}
}
