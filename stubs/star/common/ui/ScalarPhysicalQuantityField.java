// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.base.neo.NeoObservable;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;

/**
 * The text field of a scalar quantity: it shows the input's definition and units ("0.5 m") and
 * reads the typed text back as an input. Those who use it tell the value-changed observable.
 */
public class ScalarPhysicalQuantityField extends JTextField {
  /** The text last published. */
  protected String _savedText = "";
  private ScalarPhysicalQuantityInput _input;
  private final NeoObservable _valueChangedObservable = new NeoObservable();
  private final Border _normalBorder = getBorder();

  public ScalarPhysicalQuantityField(ScalarPhysicalQuantity quantity) {
    super(8);
    getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        textChanged();
      }

      public void removeUpdate(DocumentEvent e) {
        textChanged();
      }

      public void changedUpdate(DocumentEvent e) {
      }
    });
    setValue(quantity.getInput());
    // an editor of the quantity: a typed text that can be taken goes to it when the field lets go
    // of the focus (before the listeners added later hear of it)
    addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        ScalarPhysicalQuantityInput input = getInputSilently();
        if (!_savedText.equals(getText()) && input.validate().isEmpty())
          quantity.setInput(input);
      }
    });
  }

  private void textChanged() {
    setBorder(_normalBorder);
    updateTooltipText();
  }

  public NeoObservable getValueChangedObservable() {
    return _valueChangedObservable;
  }

  /** The input the text gives; a text that cannot be read keeps its definition as an expression. */
  public ScalarPhysicalQuantityInput getInputSilently() {
    ScalarPhysicalQuantityInput input = new ScalarPhysicalQuantityInput(_input);
    QuantityText text = new QuantityText(getText(), input.getUnits());
    input.setUnits(text.units);
    input.setDefinition(text.definition);
    return input;
  }

  /** As getInputSilently, showing what is wrong with the input if it cannot be taken. */
  public ScalarPhysicalQuantityInput getInput() {
    ScalarPhysicalQuantityInput input = getInputSilently();
    if (!input.validate().isEmpty()) {
      showError(input.validate());
    }
    return input;
  }

  public Object getValue() {
    return getInputSilently();
  }

  /** Shows an input, or (a number) a new value in the field's units. */
  public void setValue(Object value) {
    if (value instanceof ScalarPhysicalQuantityInput) {
      _input = new ScalarPhysicalQuantityInput((ScalarPhysicalQuantityInput) value);
    } else if (value instanceof Number) {
      _input = getInputSilently();
      _input.setValue(((Number) value).doubleValue());
    }
    setText(QuantityText.format(_input.getDefinition(), _input.getUnits()));
    _savedText = getText();
  }

  public void setValue(double value) {
    setValue((Object) value);
  }

  /** The SI value of the text. */
  public double getDoubleValue() {
    return getInputSilently().getSIValue();
  }

  /** Marks the field and shows the message as its tool tip, until the text changes. */
  public void showError(String message) {
    setBorder(BorderFactory.createLineBorder(Color.RED));
    setToolTipText(message);
  }

  /** Shows the SI value as the tool tip. */
  protected void updateTooltipText() {
    setToolTipText(Double.toString(getDoubleValue()));
  }
}
