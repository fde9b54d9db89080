package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Scene action that lofts several selected curve features into a merge. It is enabled when more
 * than one is selected in an open scene that is not editing a part, and it runs the base class's
 * loft merge task on all of them.
 */
@StarAction(display = "Loft")
public class CreateLoftMergeSceneAction extends CreateLoftMergeActionBase {

  @Override
  public void setEnabled(boolean enabled) {
    if (!enabled)
      super.setEnabled(enabled);
    else
    {
      Collection sps = lookupCadObjects(CurveFeature.class);
      CurveFeature sp = lookupCadObject(CurveFeature.class);
      Scene scene = getCurrentScene();
      // Unlike the loft cut, no existing body is required here.
      super.setEnabled(sps.size() > 1 && scene != null && !scene.isEditingPart() && sp != null && !sp.isRollBacked() && !sp.isSuppressed());

    }
  }

  @Override
  public void performAction() {
    // The features are gathered in lookup order and checked again for a count above one before the
    // task runs.
    Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>(lookupCadObjects(CurveFeature.class));

    Scene scene = getCurrentScene();
    if (scene != null && curveFeatures.size() > 1) {
      CreateLoftMergeTask task = new CreateLoftMergeActionBase.CreateLoftMergeTask(curveFeatures, scene);
      task.execute();
    }
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
}
