// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.common.VectorPhysicalQuantityInput;

/**
 * The text field of a vector quantity: it shows the input's definition and units
 * ("[1, 0, 0] m") and reads the typed text back as an input.
 */
public class VectorPhysicalQuantityField extends JTextField {
  /** The text last published. */
  protected String _savedText = "";
  private VectorPhysicalQuantityInput _input;
  private final NeoObservable _valueChangedObservable = new NeoObservable();
  private final Border _normalBorder = getBorder();

  public VectorPhysicalQuantityField(VectorPhysicalQuantityInput input) {
    super(14);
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
    setValue(input);
  }

  private void textChanged() {
    setBorder(_normalBorder);
    updateTooltipText();
  }

  public NeoObservable getValueChangedObservable() {
    return _valueChangedObservable;
  }

  public VectorPhysicalQuantityInput getInputSilently() {
    VectorPhysicalQuantityInput input = new VectorPhysicalQuantityInput(_input);
    QuantityText text = new QuantityText(getText(), input.getUnits());
    input.setUnits(text.units);
    input.setDefinition(text.definition);
    return input;
  }

  public VectorPhysicalQuantityInput getInput() {
    VectorPhysicalQuantityInput input = getInputSilently();
    if (!input.validate().isEmpty()) {
      setBorder(BorderFactory.createLineBorder(Color.RED));
      setToolTipText(input.validate());
    }
    return input;
  }

  public Object getValue() {
    return getInputSilently();
  }

  public void setValue(VectorPhysicalQuantityInput input) {
    _input = new VectorPhysicalQuantityInput(input);
    setText(QuantityText.format(_input.getDefinition(), _input.getUnits()));
    _savedText = getText();
  }

  /** Shows SI components, in the field's units. */
  public void setValue(double[] siValues) {
    VectorPhysicalQuantityInput input = getInputSilently();
    DoubleVector v = new DoubleVector();
    for (double si : siValues) {
      v.add(input.getUnits() == null ? si : input.getUnits().convertOutput(si));
    }
    input.setVector(v);
    setValue(input);
  }

  /** The SI components of the text. */
  public DoubleVector getDoubleVector() {
    return getInputSilently().getSIVector();
  }

  /** Shows the SI components as the tool tip. */
  protected void updateTooltipText() {
    setToolTipText(getDoubleVector().toString());
  }
}
