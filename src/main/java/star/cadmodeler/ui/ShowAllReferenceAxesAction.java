/*
 * Makes hidden reference axes of the selected CAD model visible. The action is enabled and applied
 * only for axes that are not rolled back, not suppressed and not canonical.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CadModel;
import star.cadmodeler.ReferenceAxis;
import star.locale.annotation.StarAction;

@StarAction(display="Hidden Axes")
public class ShowAllReferenceAxesAction extends FeatureVisibilityActionBase {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/referenceAxisIcon.png";
  }

  @Override
  public boolean isValid() {
    CadModel model = lookupCadObject(CadModel.class);
    if (super.isValid() && (model != null)) {
      for (ReferenceAxis axis : model.getFeatureManager().getReferenceAxes()) {
        // Canonical axes never count, so a model whose only hidden axes are canonical leaves the
        // action disabled.
        if (!axis.isRollBacked() && !axis.isSuppressed() && !axis.isCanonical() && !axis.getIsVisible())
          return true;
      }
    } else {
      return false;
    }

    return false;
  }

  @Override
  public void performVisibilityAction() {
    for (ReferenceAxis axis : lookupCadObject(CadModel.class).getFeatureManager().getReferenceAxes()) {
      // Each eligible axis gets its own setVisibility call, including axes that are already
      // visible.
      if (!axis.isRollBacked() && !axis.isSuppressed() && !axis.isCanonical())
        axis.setVisibility(true);
    }
  }
}
