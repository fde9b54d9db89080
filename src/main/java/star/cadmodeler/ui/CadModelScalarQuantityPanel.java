/*
 * Builds a panel for editing one CAD model scalar quantity and for choosing whether it is exposed
 * as a named design parameter. The constructor stores its arguments and then builds the widgets,
 * so the quantity must be set before makePanel runs. Each change in the value field is checked
 * against the optional validator, shown as an error or cleared, and then passed on through the
 * panel's own observable. The inner DesignParameterPanel loads the quantity's current parameter
 * into a checkbox and a name field, and changes nothing on the quantity until
 * updateDesignParameter is called.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

public class CadModelScalarQuantityPanel extends JPanel {

    @StarField("Name:")
    public static final String NAME_LABEL = Localizer.getField("NAME_LABEL");
    @StarField("Expose Parameter")
    public static final String EXPOSE_PARAMETER_LABEL = Localizer.getField("EXPOSE_PARAMETER_LABEL");

    private CadModel _model;
    private CadModelScalarQuantity _quantity;
    private ScalarPhysicalQuantityField _quantityField = null;
    public DesignParameterPanel _parameterPanel = null;
    /**
     * May be null; isValidInput then accepts every value.
     */
    private CadQuantityInputValidator _inputValidator;
    /**
     * Re-announces value changes to outside listeners, always after the field's error display has
     * been refreshed; observers are notified with no argument.
     */
    private NeoSubject _valueChangedObservable = new NeoSubject();

    public CadModelScalarQuantityPanel(CadModelScalarQuantity quantity, CadModel model,
            CadQuantityInputValidator inputValidator) {
        _quantity = quantity;
        _model = model;
        _inputValidator = inputValidator;
        // makePanel and the inner panel read _quantity, so the fields must be assigned before this
        // call.
        makePanel();
    }

    public double getValue() {
        return _quantityField.getDoubleValue();
    }

    public ScalarPhysicalQuantityInput getInput() {
        return _quantityField.getInput();
    }

    /**
     * Writes the checkbox and name choices back to the quantity; see
     * DesignParameterPanel.updateDesignParameter for the cases.
     */
    public void updateDesignParameter() {
        _parameterPanel.updateDesignParameter();
    }

    public CadModelScalarQuantity getQuantity() {
        return _quantity;
    }

    public NeoSubject getValueChangeObervable() {
        return _valueChangedObservable;
    }

    /**
     * With no validator every value counts as valid.
     */
    private boolean isValidInput(double value) {
        if (_inputValidator != null) {
            return _inputValidator.isValid(value);
        }
        return true;
    }

    private void makePanel() {
        NeoGui.setVerticalLayout(this);

        _quantityField = new ScalarPhysicalQuantityField(_quantity);

        _quantityField.getValueChangedObservable().addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                try {
                    // A null error clears the field's error display; an invalid value sets the
                    // message, but listeners are still notified in both cases.
                    String error = null;
                    if (!isValidInput(_quantityField.getDoubleValue())) {
                        error = new String(
                                "Value should be positive,within tolerance or It needs to be valid expression.");
                    }
                    _quantityField.showError(error);
                    _valueChangedObservable.notifyObservers();
                } catch (Exception e) {
                    _quantityField.showError(
                            "Value should be positive,within tolerance or It needs to be valid expression.");
                }
            }
        });
        // Created after _quantityField and added below it, separated by a vertical strut.
        _parameterPanel = new DesignParameterPanel();

        add(_quantityField);
        add(NeoGui.relatedVerticalStrut());
        add(_parameterPanel);
    }

    public class DesignParameterPanel extends JPanel {
        public JTextField _nameField = null;
        public JLabel _nameLabel = null;
        public JCheckBox _exposeParameter = null;

        public DesignParameterPanel() {
            // A null result means the quantity has no design parameter yet, so the checkbox starts
            // cleared.
            ScalarQuantityDesignParameter param = _quantity.hasDesignParameter();

            _exposeParameter = new JCheckBox(EXPOSE_PARAMETER_LABEL);
            _exposeParameter.setSelected(param != null);
            _exposeParameter.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    enableName(_exposeParameter.isSelected());
                }
            });

            _nameLabel = new JLabel(NAME_LABEL);
            _nameField = new JTextField();
            // Sets the starting enabled state to match the checkbox; the listener above only
            // handles later clicks.
            enableName(_exposeParameter.isSelected());
            // An existing parameter shows its presentation name; otherwise the quantity's own
            // design parameter name is offered as the default.
            if (param != null) {
                _nameField.setText(param.getPresentationName());
            } else {
                _nameField.setText(_quantity.getDesignParameterName());
            }

            // Two layout rows: the centred checkbox, then the label beside the name field, passed
            // with a gap value of 6.
            List<List<? extends Component>> componboxes = new ArrayList<List<? extends Component>>();
            componboxes.add(Arrays.asList(NeoGui.createCenteredHorizontalBoxPanel(_exposeParameter)));
            componboxes.add(Arrays.asList(_nameLabel, _nameField));

            NeoGui.applyGroupLayoutTo(this, componboxes, 6);
        }

        private void enableName(boolean enable) {
            _nameLabel.setEnabled(enable);
            _nameField.setEnabled(enable);
        }

        /**
         * Four cases: checked with no parameter creates one named from the field, checked with one
         * renames it, unchecked with one deletes it, and unchecked with none does nothing; the
         * field text is used as typed.
         */
        public void updateDesignParameter() {
            if (_exposeParameter.isSelected()) {
                ScalarQuantityDesignParameter param = _quantity.hasDesignParameter();
                if (param == null) {
                    _quantity.createDesignParameter(_nameField.getText());
                } else {
                    param.setPresentationName(_nameField.getText());
                }
            } else {
                ScalarQuantityDesignParameter param = _quantity.hasDesignParameter();
                if (param != null) {
                    _quantity.deleteDesignParameter();
                }
            }
        }
    }
}
