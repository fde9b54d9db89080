package star.cadmodeler.ui;

import star.annotation.Internal;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.common.Dimensions;
import star.common.Simulation;
import star.common.Units;

/**
 * Panel to provide properties to edit the properties of sketch entities.
 */
@Internal
public class SketchEntityPropertiesPanel extends SketchStatePanel
{
  protected SketchPlane _sp = null;

  protected Simulation _sim = null;

  protected SketchPrimitive _sketchPrimitive = null;
  protected static final int DEFAULT_COLUMNS = 16;

  /**
   * Expects the sketch's direct parent to be a FeatureManager owned by a CadModel, and any other
   * parent fails the casts. _sketchPrimitive stays null with this constructor.
   */
  public SketchEntityPropertiesPanel(Sketch sketch)
  {
    super(sketch);

    // get the simulation
    _sim = ((CadModel) ((FeatureManager) _sketch.getParent()).getParent()).getSimulation();
  }

  /**
   * Constructor for properties panel
   * @param sketchPrimitive the sketch primitive to display/edit properties on
   * @param ssd state display handler
   */
  public SketchEntityPropertiesPanel(Sketch sketch, SketchPrimitive sketchPrimitive, 
            SketchStateDisplayHandler ssd)
  {
    // This uses the topmost feature manager, so the sketch does not have to sit directly under the
    // model's manager.
    super(sketch, ssd);
    // get the simulation
    _sim = ((CadModel) sketch.getTopmostFeatureManager().getParent()).getSimulation();
    _sketchPrimitive = sketchPrimitive;
  }

  /**
   * Get the enabled length units from the preferences.
   *
   * @return the length units from the preferences
   */
  protected Units getLengthUnits()
  {
    // Length exponent 1 and every other exponent 0 asks the preferences for plain length units.
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    return _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
  }

  /**
   * Get the enabled angle units from the preferences.
   *
   * @return the angle units from the preferences
   */
  protected Units getAngleUnits()
  {
    Dimensions dims = new Dimensions();
    // Angle exponent 1 asks the preferences for plain angle units.
    dims.setAngle(1);
    return _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
  }

  @Override
  public String getTitle()
  {
    // This panel has no title and always reports itself as shown.
    return null;
  }

  @Override
  public boolean isShown()
  {
    return true;
  }
}
