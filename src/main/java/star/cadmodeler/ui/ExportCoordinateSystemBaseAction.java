/*
 * Creates exported coordinate systems from selected reference coordinate systems and sketch
 * planes, running the work in a simulation lock operation. isValid accepts a selection only when a
 * scene exists that is not editing a part, and every selected feature is one of those two types
 * and neither rolled back nor suppressed. setEnabled applies the same scene, type and state rules,
 * and also disables the command when any selected feature already has a coordinate system.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.SketchPlane;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * Export Coordinate System.
 */
public abstract class ExportCoordinateSystemBaseAction extends CadModelAction {

  // /////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  // /////////////////////////////////////////////////////////////////

  /**
   * Cons
   */
  public ExportCoordinateSystemBaseAction() {
  }

  // /////////////////////////////////////////////////////////////////
  // PROTECTED METHODS
  // /////////////////////////////////////////////////////////////////
  protected String iconResource() {
    return "star/cadmodeler/icons/Export.png";
  }

  public boolean isValid() {
    // Returns false for an empty selection; otherwise the first feature that is rolled back,
    // suppressed or of another type ends the check with false, as with a sketch plane selected
    // together with any other feature type.
    boolean retVal = false;
    Scene scene = getCurrentScene();
    if (scene != null && !scene.isEditingPart()) {
      Collection<Feature> features = getEntities(Feature.class);
      if (!features.isEmpty()) {
        retVal = true;

        for (Feature feat : features) {
          if (feat.isRollBacked() || feat.isSuppressed()) {
            retVal = false;
            return retVal;
          }

          if (feat instanceof ReferenceCoordinateSystem || feat instanceof SketchPlane) {
            retVal = true;
          } else {
            retVal = false;
            return retVal;
          }
        }
      }
    }

    return retVal;
  }

  public void setEnabled(boolean enabled) {
    // The requested value only gates the checks below; it cannot enable the command on its own.
    boolean enable = false;
    Scene scene = getCurrentScene();
    // Disable when in Parts mode
    if (enabled && scene != null && !scene.isEditingPart()) {
      Collection<Feature> features = getEntities(Feature.class);
      enable = true;

      for (Feature feat : features) {
        if (feat.isRollBacked() || feat.isSuppressed()) {
          enable = false;
          break;
        }

        if (feat instanceof ReferenceCoordinateSystem) {
          ReferenceCoordinateSystem csys = (ReferenceCoordinateSystem) feat;
          // A non-null coordinate system means this feature already has one, so exporting again is
          // not offered.
          if (csys.getCoordinateSystem() != null) {
            enable = false;
            break;
          }
        } else if (feat instanceof SketchPlane) {
          SketchPlane plane = (SketchPlane) feat;
          if (plane.getCoordinateSystem() != null) {
            enable = false;
            break;
          }
        } else {
          enable = false;
          break;
        }
      }
    }

    super.setEnabled(enable);
  }

  @Override
  public void performAction() {
    (new ExportCoordinateSystemTask(getSimulationProcessObject())).execute();
  }

  /**
   * Export Coordinate System Task.
   */
  @StarOperation(title = "Export Coordinate System")
  private class ExportCoordinateSystemTask extends SimulationLockOperation {

    // ////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Cons
     */
    public ExportCoordinateSystemTask(SimulationProcessObject spo) {
      super(spo);
    }

    // ////////////////////////////////////////////////////////////////////////
    // PROTECTED METHODS
    // ////////////////////////////////////////////////////////////////////////
    protected void performAction() {
      // Each selected reference coordinate system or sketch plane creates its own exported
      // coordinate system; features of other types are skipped.
      for (Feature feat : ExportCoordinateSystemBaseAction.this.getEntities(Feature.class)) {
        if (feat instanceof ReferenceCoordinateSystem) {
          ReferenceCoordinateSystem csys = (ReferenceCoordinateSystem) feat;
          csys.createExportedCoordinateSystem();
        } else if (feat instanceof SketchPlane) {
          SketchPlane plane = (SketchPlane) feat;
          plane.createExportedCoordinateSystem();
        }
      }
    }
  }// end of inner class
}
