/*
 * Offers an action that makes the hidden 2D sketches of the selected CAD model visible again.
 * isValid enables it only when at least one sketch is not rolled back, not suppressed and
 * currently invisible. performVisibilityAction then passes the model's full sketch list to one
 * setVisibility call, made through the first sketch.
 */
package star.cadmodeler.ui;

import java.util.List;
import java.util.stream.Collectors;

import star.cadmodeler.CadModel;
import star.cadmodeler.Sketch;
import star.locale.annotation.StarAction;

@StarAction(display="Hidden 2D Sketches")
public class ShowAll2DSketchesAction extends FeatureVisibilityActionBase {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/sketchIcon.png";
  }

  @Override
  public boolean isValid() {
    CadModel model = lookupCadObject(CadModel.class);
    if (super.isValid() && (model != null)) {
      for (Sketch sketch : model.getFeatureManager().getSketches()) {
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
    List<Sketch> curveFeatures = lookupCadObject(CadModel.class).getFeatureManager().getSketches().
                                    stream().
                                    collect(Collectors.toList());
    // An empty list has no first element to call through, so a model with no sketches gets no
    // call.
    if(!curveFeatures.isEmpty())
      curveFeatures.get(0).setVisibility(curveFeatures, true);
  }
}
