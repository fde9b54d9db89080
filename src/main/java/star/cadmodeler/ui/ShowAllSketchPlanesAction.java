/*
 * Makes hidden sketch planes of the selected CAD model visible. Only planes that are not rolled
 * back, not suppressed and not canonical are checked when enabling the action and changed when it
 * runs.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CadModel;
import star.cadmodeler.SketchPlane;
import star.locale.annotation.StarAction;

@StarAction(display="Hidden Planes")
public class ShowAllSketchPlanesAction extends FeatureVisibilityActionBase {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/referencePlaneIcon.png";
  }

  @Override
  public boolean isValid() {
    CadModel model = lookupCadObject(CadModel.class);
    if (super.isValid() && (model != null)) {
      for (SketchPlane plane : model.getFeatureManager().getSketchPlanes()) {
        // A hidden canonical plane alone does not enable the action.
        if (!plane.isRollBacked() && !plane.isSuppressed() && !plane.isCanonical() 
                                                           && !plane.getIsVisible())
          return true;
      }
    } else {
      return false;
    }

    return false;
  }

  @Override
  public void performVisibilityAction() {
    for (SketchPlane plane : lookupCadObject(CadModel.class).getFeatureManager().getSketchPlanes()) {
      // Each eligible plane gets a separate setVisibility call, even when it is already visible.
      if (!plane.isRollBacked() && !plane.isSuppressed() && !plane.isCanonical())
        plane.setVisibility(true);
    }
  }
}
