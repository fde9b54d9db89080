/*
 * Makes hidden reference points of the selected CAD model visible. It acts on points that are not
 * rolled back, not suppressed and not canonical, and is enabled only if one of those points is
 * invisible.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CadModel;
import star.cadmodeler.ReferencePoint;
import star.locale.annotation.StarAction;

@StarAction(display="Hidden Points")
public class ShowAllReferencePointsAction extends FeatureVisibilityActionBase {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/referencePointIcon.png";
  }

  @Override
  public boolean isValid() {
    CadModel model = lookupCadObject(CadModel.class);
    if (super.isValid() && (model != null)) {
      for (ReferencePoint point : model.getFeatureManager().getReferencePoints()) {
        // Canonical points are ignored, so hiding only those never enables the action.
        if (!point.isRollBacked() && !point.isSuppressed() && !point.isCanonical() && !point.getIsVisible())
          return true;
      }
    } else {
      return false;
    }

    return false;
  }

  @Override
  public void performVisibilityAction() {
    for (ReferencePoint point : lookupCadObject(CadModel.class).getFeatureManager().getReferencePoints()) {
      // Every eligible point gets its own setVisibility call, including points already visible.
      if (!point.isRollBacked() && !point.isSuppressed() && !point.isCanonical())
        point.setVisibility(true);
    }
  }
}
