package star.cadmodeler.ui;

import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelVectorQuantity;
import star.cadmodeler.DesignParameter;
import star.common.Simulation;
import star.common.Units;

/**
 * A shell around CadModelVectorEditorPanel for vector quantities
 * We implement all the vector editor panel methods
 */
public class CadModelVectorQuantityPanel extends CadModelVectorEditorPanel {

  private CadModelVectorQuantity _quantity;

  public CadModelVectorQuantityPanel(String title,
                                     Simulation sim,
                                     CadModelVectorQuantity quantity,
                                     CadModel model) {
    // The vector is always edited in the simulation's lab coordinate system.
    super(title, quantity.getVector(), sim, sim.getCoordinateSystemManager().getLabCoordinateSystem(), model);

    _quantity = quantity;

    // Set the Units for the coordinate editor panel to those of the input
    Units unit = _quantity.getUnits();

    // All three components share the quantity's single unit.
    setUnits(0, unit);
    setUnits(1, unit);
    setUnits(2, unit);

    // Load the vector's values into the fields
    setVector(_quantity.getVector());
  }

  @Override
  protected DesignParameter hasDesignParameter() {
    return _quantity.hasDesignParameter();
  }

  @Override
  protected void createDesignParameter(final String name) {
    _quantity.createDesignParameter(name);
  }

  @Override
  protected void deleteDesignParameter() {
    _quantity.deleteDesignParameter();
  }

  @Override
  protected String getDesignParameterName() {
    return _quantity.getDesignParameterName();
  }
}
