/*
 * Makes hidden reference coordinate systems of the selected CAD model visible. It considers only
 * systems that are not rolled back, not suppressed and not canonical, both when deciding whether
 * the action is enabled and when applying it.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CadModel;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.locale.annotation.StarAction;

@StarAction(display="Hidden Coordinate Systems")
public class ShowAllReferenceCoordinateSystemsAction extends FeatureVisibilityActionBase {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/referenceCoordinateSystemIcon.png";
  }

  @Override
  public boolean isValid() {
    CadModel model = lookupCadObject(CadModel.class);
    if (super.isValid() && (model != null)) {
      for (ReferenceCoordinateSystem csys : model.getFeatureManager().getReferenceCoordinateSystems()) {
        // A hidden canonical coordinate system does not make the action valid.
        if (!csys.isRollBacked() && !csys.isSuppressed() && !csys.isCanonical() && !csys.getIsVisible() )
          return true;
      }
    } else {
      return false;
    }

    return false;
  }

  @Override
  public void performVisibilityAction() {
    for (ReferenceCoordinateSystem csys : lookupCadObject(CadModel.class).getFeatureManager().getReferenceCoordinateSystems()) {
      // Each eligible system gets its own setVisibility call, whether or not it is already
      // visible.
      if (!csys.isRollBacked() && !csys.isSuppressed() && !csys.isCanonical())
        csys.setVisibility(true);
    }
  }
}
