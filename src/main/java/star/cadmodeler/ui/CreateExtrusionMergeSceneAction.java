/*
 * Scene action that extrudes one selected curve feature, using the same enable rule as the other
 * single-sketch scene actions. Instead of delegating to the base action, it builds and runs the
 * base class's merge task itself.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Extrusion action for the Scene
 */
@StarAction(display = "Extrude")
public class CreateExtrusionMergeSceneAction extends CreateExtrusionMergeActionBase {

  @Override
  public void setEnabled(boolean enabled) {
    if (!enabled)
      super.setEnabled(enabled);
    else
    {
      Collection sps = lookupCadObjects(CurveFeature.class);
      CurveFeature sp = lookupCadObject(CurveFeature.class);
      Scene scene = getCurrentScene();
      // Needs exactly one selected curve feature, an open scene that is not editing a part, and a
      // feature neither rolled back nor suppressed.
      super.setEnabled(sps.size() == 1 && scene != null && !scene.isEditingPart() && sp != null && !sp.isRollBacked() && !sp.isSuppressed());

    }
  }

  @Override
  public void performAction() {
    // The selection and scene are read again at run time; with no feature, or no scene, no task is
    // created.
    CurveFeature sp = lookupCadObject(CurveFeature.class);
    if (sp == null)
      return;

    Scene scene = getCurrentScene();
    if (scene != null && sp != null) {      
      CreateExtrusionMergeTask task = new CreateExtrusionMergeActionBase.CreateExtrusionMergeTask(getSimulationProcessObject(), sp, scene);
      task.execute();
    }

  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
}
