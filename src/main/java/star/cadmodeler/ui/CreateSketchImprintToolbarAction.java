/*
 * Toolbar version of sketch imprint, which reads the curve feature from the scene interactor's
 * current state instead of the lookup. Its enabled state ignores the requested value and follows
 * isValid: there is a current scene and it is not editing a part. performAction takes the selected
 * curve features from a SelectTopologicalEntityState and opens a CreateSketchImprintPanel for the
 * first one, or for null.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.HelpCtx;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Defines the Sketch Imprint toolbar action.
 * 
 */
@StarAction(display = "Sketch Imprint")
public class CreateSketchImprintToolbarAction extends CadModelAction {

  @StarField("Sketch Imprint")
  public static final String SKETCH_IMPRINT_HINT = Localizer.getField("SKETCH_IMPRINT_HINT");

  public CreateSketchImprintToolbarAction() {
    super();
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public void setEnabled(boolean status) {
    // The status argument is ignored, so even a request to disable leaves the action enabled while
    // isValid holds.
    super.setEnabled(isValid());
  }

  @Override
  public boolean isValid() {
    Scene scene = getCurrentScene();
    return scene != null && scene.isEditingPart()==false;
  }

  public HelpCtx getHelpCtx() {
    return new HelpCtx(CreateSketchImprintToolbarAction.class);
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/imprintSketchFeatureIcon.png";
  }

  @Override
  public void performAction() {
    Scene scene = getCurrentScene();
    if (scene != null) {
      CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      CadModelState state = interactor.getCurrentState();

      Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>();
      CurveFeature curveFeature = null;
      // In any other state curveFeature stays null and the panel still opens without a curve.
      if (state instanceof SelectTopologicalEntityState) {
        SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
        curveFeatures = new Vector<CurveFeature>(stes.getSelectedCurveFeatures());
        if (!curveFeatures.isEmpty()) {
          // When several curves are selected, only the first in the vector's order is used.
          curveFeature = curveFeatures.firstElement();
        }
      }
      // curveFeature is assigned more than once, so it is copied to a final local for the lambda
      // to capture.
      final CurveFeature cf = curveFeature;

      createAndShowPanel(() -> new CreateSketchImprintPanel(cf, scene), scene);
    }
  }
}
