// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import star.base.neo.NeoObservable;
import star.common.DoubleWithUnits;
import star.common.PhysicalQuantityParser;
import star.common.Units;

/**
 * A number with a choice of its units (those of the same dimensions). A new entry is told through
 * the edited observable, a new choice of units (the quantity kept) through the units-changed one.
 */
public class DoubleWithUnitsField extends JPanel {
  private final JTextField _field = new JTextField(8);
  private final JComboBox<Units> _units = new JComboBox<>();
  private final NeoObservable _editedObservable = new NeoObservable();
  private final NeoObservable _unitsChangedObservable = new NeoObservable();
  private double _value;
  private Units _shownUnits;
  private String _savedText = "";

  public DoubleWithUnitsField(double value, Units units) {
    super(new BorderLayout(2, 0));
    _shownUnits = units;
    if (units != null) {
      for (Units u : units.getUnitsManager().getUnitsList(units.getDimensions().getDimensions())) {
        _units.addItem(u);
      }
      _units.setSelectedItem(units);
    }
    setDoubleValueSilently(value);
    _field.addActionListener(e -> edited());
    _field.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        edited();
      }
    });
    _units.addActionListener(e -> unitsChosen());
    add(_field, BorderLayout.CENTER);
    add(_units, BorderLayout.EAST);
  }

  private void edited() {
    if (!_field.getText().equals(_savedText)) {
      getDoubleValue();
      _savedText = _field.getText();
      _editedObservable.notifyObservers();
    }
  }

  private void unitsChosen() {
    Units chosen = (Units) _units.getSelectedItem();
    if (chosen != null && chosen != _shownUnits) {
      double si = getSIValue();
      _shownUnits = chosen;
      setSIValueSilently(si);
      _unitsChangedObservable.notifyObservers();
    }
  }

  public NeoObservable getEditedObservable() {
    return _editedObservable;
  }

  public NeoObservable getUnitsChangedObservable() {
    return _unitsChangedObservable;
  }

  /** The number shown (in the field's units); the last good one while the text is no number. */
  public double getDoubleValue() {
    Double v = PhysicalQuantityParser.parseAsConstant(_field.getText());
    if (v != null) {
      _value = v;
    }
    return _value;
  }

  public void setDoubleValueSilently(double value) {
    _value = value;
    _field.setText(Double.toString(value));
    _savedText = _field.getText();
  }

  public Units getUnits() {
    return _shownUnits;
  }

  /** Shows the value in other units (the quantity kept). */
  public void setUnits(Units units) {
    if (((DefaultComboBoxModel<Units>) _units.getModel()).getIndexOf(units) < 0) {
      _units.addItem(units);
    }
    _units.setSelectedItem(units);
  }

  public double getSIValue() {
    return _shownUnits == null ? getDoubleValue() : _shownUnits.convertInput(getDoubleValue());
  }

  public void setSIValueSilently(double siValue) {
    setDoubleValueSilently(_shownUnits == null ? siValue : _shownUnits.convertOutput(siValue));
  }

  public void setSIValue(double siValue) {
    setSIValueSilently(siValue);
    _editedObservable.notifyObservers();
  }

  public DoubleWithUnits getDoubleWithUnits() {
    return new DoubleWithUnits(getDoubleValue(), _shownUnits);
  }

  public void setColumns(int columns) {
    _field.setColumns(columns);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    _field.setEnabled(enabled);
    _units.setEnabled(enabled);
  }
}
