/*
 * Submenu labelled Dimensions, shown without an icon, that groups the sketch dimension and sketch
 * pattern creation actions returned by getActions.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display="Dimensions")
public class DimensionConstraintsAction extends SubMenuAction {

  public boolean useIcon() {
    return false;
  }

  /**
   * Both branches end up passing the requested value to the base class, so enabling is never
   * refused here.
   */
  public void setEnabled(boolean newValue) {

    if (!newValue) {
      super.setEnabled(newValue);
    }
    else {
      super.setEnabled(true);
    }

  }

  /**
   * Each call returns a new array holding the shared action singletons obtained through
   * SystemAction.get.
   */
  public SystemAction[] getActions() {
    return new SystemAction[] {
        SystemAction.get(CreateDistanceDimensionAction.class),
        SystemAction.get(CreateAngleDimensionAction.class),
        SystemAction.get(CreateRadiusDimensionAction.class),
        SystemAction.get(CreateLengthDimensionAction.class),
        SystemAction.get(CreateMajorRadiusDimensionAction.class),
        SystemAction.get(CreateMinorRadiusDimensionAction.class),
        SystemAction.get(CreateSketchCircularPatternAction.class),
        SystemAction.get(CreateSketchLinearPatternAction.class),
    };
  }

}
