/*
 * Offers an action that makes the hidden 3D sketches of the selected CAD model visible again.
 * isValid enables it only when some 3D sketch is not rolled back, not suppressed and currently
 * invisible. performVisibilityAction then hands the model's whole 3D sketch list to one
 * setVisibility call, made through the first sketch.
 */
package star.cadmodeler.ui;

import java.util.List;
import java.util.stream.Collectors;

import star.cadmodeler.CadModel;
import star.cadmodeler.Sketch3D;
import star.locale.annotation.StarAction;

@StarAction(display="Hidden 3D Sketches")
public class ShowAll3DSketchesAction extends FeatureVisibilityActionBase {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/nonPlanarSketchFeatureIcon.png";
  }

  @Override
  public boolean isValid() {
    CadModel model = lookupCadObject(CadModel.class);
    if (super.isValid() && (model != null)) {
      for (Sketch3D sketch : model.getFeatureManager().getSketches3D()) {
        if (!sketch.isRollBacked() && !sketch.isSuppressed() && !sketch.getIsVisible())
          return true;
      }
    } else {
      return false;
    }

    return false;
  }

  @Override
  public void performVisibilityAction() {
    List<Sketch3D> curveFeatures = lookupCadObject(CadModel.class).getFeatureManager().getSketches3D().
                                    stream().
                                    collect(Collectors.toList());
    // Guards the get(0) call, so a model with no 3D sketches gets no call.
    if(!curveFeatures.isEmpty())
      curveFeatures.get(0).setVisibility(curveFeatures, true);
  }
}
