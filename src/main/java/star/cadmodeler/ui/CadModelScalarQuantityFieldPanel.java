/*
 * Wraps a CadModelScalarQuantityField in a panel, with the field in the centre and its design
 * parameter button at the east edge, and forwards the common field methods to it so callers can
 * use the panel in place of the field.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelScalarQuantity;
import star.common.ScalarPhysicalQuantityInput;

public class CadModelScalarQuantityFieldPanel extends JPanel {

    private CadModelScalarQuantityField _scalarField;

    public CadModelScalarQuantityFieldPanel(CadModelScalarQuantity quantity, CadModel model) {
        this._scalarField = new CadModelScalarQuantityField(quantity, model);
        setLayout(new BorderLayout());
        add(this._scalarField, BorderLayout.CENTER);
        // The field was built with the button embedded; adding the button here moves it out of the
        // field, because a Swing component belongs to one parent at a time.
        add(this._scalarField.getDesignParameterButton(), BorderLayout.EAST);
    }

    public CadModelScalarQuantityField getScalarField() {
        return _scalarField;
    }

    public NeoSubject getValueChangedObservable() {
        return _scalarField.getValueChangedObservable();
    }

    public double getDoubleValue() {
        return _scalarField.getDoubleValue();
    }

    public double getInternalValue() {
        return _scalarField.getInternalValue();
    }

    public ScalarPhysicalQuantityInput getInputSilently() {
        return _scalarField.getInputSilently();
    }

    public ScalarPhysicalQuantityInput getInput() {
        return _scalarField.getInput();
    }

    /**
     * The cast assumes the field's value is a ScalarPhysicalQuantityInput; any other value throws
     * ClassCastException.
     */
    public ScalarPhysicalQuantityInput getValue () {
        return (ScalarPhysicalQuantityInput)_scalarField.getValue();
    }

    public void setValue (double input) {
        _scalarField.setValue(input);
    }

    public void setValue (Object input) {
        _scalarField.setValue(input);
    }

    public void setText (String text) {
        _scalarField.setText(text);
    }

    public String getText() {
        return _scalarField.getText();
    }

    public void setEditable(boolean editable) {
        _scalarField.setEditable(editable);
    }

    public void setColumns(int columns) {
        _scalarField.setColumns(columns);
    }

    public void setDesignParameterVisible(boolean visible) {
        _scalarField.setDesignParameterVisible(visible);
    }

    public void addActionListener(ActionListener actionListener) {
        _scalarField.addActionListener(actionListener);
    }

    /**
     * Refreshes the inner field's tooltip, not the panel's.
     */
    public void updateTooltipText() {
        _scalarField.updateTooltipText();
    }

    @Override
    public void setEnabled(boolean enable)
    {
      // Enabling the panel alone does not reach its children, so the field is enabled too, and it
      // in turn enables the button.
      super.setEnabled(enable);
      this._scalarField.setEnabled(enable);
    }
}
