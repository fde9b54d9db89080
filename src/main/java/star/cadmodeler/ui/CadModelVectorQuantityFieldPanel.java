package star.cadmodeler.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelVectorQuantity;
import star.common.CoordinateInput;
import star.common.VectorPhysicalQuantityInput;

/**
 * Provides a utility class to allow embedding the vector quantity field into a UI panel.
 *
 */
public class CadModelVectorQuantityFieldPanel extends JPanel {

  private CadModelVectorQuantityField _vectorField;

  public CadModelVectorQuantityFieldPanel(CadModelVectorQuantity quantity, CadModel model) {
    // The two-argument constructor also embeds the button inside the field. Adding it again below
    // moves it into this panel, because a Swing component has only one parent.
    _vectorField = new CadModelVectorQuantityField(quantity, model);

    // Place the field and its design parameter button side by side in this panel
    this.setLayout(new BorderLayout());
    this.add(_vectorField, BorderLayout.CENTER);
    this.add(_vectorField.getDesignParameterButton(), BorderLayout.EAST);
  }

  /**
   * Get the vector field so it can be added to some other GUI.
   *
   * @return the vector field
   */
  public CadModelVectorQuantityField getVectorField() {
    return _vectorField;
  }

  public NeoObservable getValueChangedObservable() {
    return _vectorField.getValueChangedObservable();
  }

  public DoubleVector getDoubleVector() {
    return _vectorField.getDoubleVector();
  }

  public VectorPhysicalQuantityInput getValue() {
    // The cast assumes the field's value is always a VectorPhysicalQuantityInput.
    return (VectorPhysicalQuantityInput) _vectorField.getValue();
  }

  public VectorPhysicalQuantityInput getInputSilently() {
    return _vectorField.getInputSilently();
  }

  public VectorPhysicalQuantityInput getInput() {
    return _vectorField.getInput();
  }

  public void setValue(double[] input) {
    _vectorField.setValue(input);
  }

  public void setValue(CoordinateInput input) {
    _vectorField.setValue(input);
  }

  public void updateTooltipText() {
    _vectorField.updateTooltipText();
  }

}
