// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.Simulation;
import star.common.SphericalCoordinateSystem;
import star.common.Units;
import star.common.Vector3;

/**
 * The text field of a coordinate: it shows the components ("[1, 2, 3]", each in its units) in a
 * coordinate system and reads the typed text back as a coordinate input.
 */
public class CoordinateField extends JTextField {
  /** The text last published. */
  protected String _savedText = "";
  private CoordinateInput _input;
  private final NeoObservable _valueChangedObservable = new NeoObservable();

  public CoordinateField(Simulation simulation, Coordinate quantity, CoordinateSystem coordinateSystem) {
    super(14);
    _input = quantity.getInput();
    if (coordinateSystem != null) {
      _input.setCoordinateSystem(coordinateSystem);
    }
    getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        updateTooltipText();
      }

      public void removeUpdate(DocumentEvent e) {
        updateTooltipText();
      }

      public void changedUpdate(DocumentEvent e) {
      }
    });
    updateInput(true);
  }

  public NeoObservable getValueChangedObservable() {
    return _valueChangedObservable;
  }

  /** Shows the current input again; with saveText the shown text counts as published. */
  public void updateInput(boolean saveText) {
    setText(_input.getDefinition());
    if (saveText) {
      _savedText = getText();
    }
  }

  public void setUnits(int component, Units units) {
    _input = getInputSilently();
    _input.setUnits(component, units);
  }

  public Units[] getUnits() {
    return _input.getUnitsArray();
  }

  /** Shows the components, given in the field's units. */
  public void setVector(DoubleVector vector) {
    _input = getInputSilently();
    _input.setVector(vector);
    updateInput(true);
  }

  public CoordinateInput getInputSilently() {
    CoordinateInput input = new CoordinateInput(_input);
    input.setDefinition(getText().trim());
    return input;
  }

  public CoordinateInput getInput() {
    CoordinateInput input = getInputSilently();
    if (!input.validate().isEmpty()) {
      setToolTipText(input.validate());
    }
    return input;
  }

  public void setValue(CoordinateInput input) {
    _input = new CoordinateInput(input);
    updateInput(true);
  }

  /** Shows SI components, each in its units. */
  public void setValue(double[] siValues) {
    DoubleVector v = new DoubleVector();
    for (int i = 0; i < siValues.length; i++) {
      v.add(_input.getUnits(i) == null ? siValues[i] : _input.getUnits(i).convertOutput(siValues[i]));
    }
    setVector(v);
  }

  /** The SI components of the text, in the field's coordinate system. */
  public DoubleVector getDoubleVector() {
    return getInputSilently().getSIVector();
  }

  public double[] getInternalValue() {
    return getDoubleVector().toDoubleArray();
  }

  /** The lab position (SI) of the text. */
  public double[] getSILabValue() {
    Vector3 local = new Vector3(getDoubleVector().toDoubleArray());
    CoordinateSystem cs = getCoordinateSystem();
    return (cs == null ? local : cs.transformCoordinate(local)).toArray();
  }

  public CoordinateSystem getCoordinateSystem() {
    return _input.getCoordinateSystem();
  }

  /** Takes another coordinate system; the components are kept. */
  public void resetCoordinateSystem(CoordinateSystem coordinateSystem) {
    _input = getInputSilently();
    _input.setCoordinateSystem(coordinateSystem);
    updateInput(false);
  }

  /** The names of the components in the field's coordinate system. */
  public String getLabels() {
    CoordinateSystem cs = getCoordinateSystem();
    if (cs instanceof CylindricalCoordinateSystem) {
      return "R, Theta, Z";
    }
    return cs instanceof SphericalCoordinateSystem ? "R, Theta, Phi" : "X, Y, Z";
  }

  /** Shows the SI components as the tool tip. */
  protected void updateTooltipText() {
    setToolTipText(getDoubleVector().toString());
  }
}
