/*
 * Scene action that revolves one selected curve feature into a merge. It uses the single-sketch
 * enable rule without a body check, then runs the base class's revolve merge task on the selection
 * current at run time.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Revolve action for the Scene
 */
@StarAction(display = "Revolve")
public class CreateRevolveMergeSceneAction extends CreateRevolveMergeActionBase {
  
  @Override
  public void setEnabled(boolean enabled) {
    if (!enabled)
      super.setEnabled(enabled);
    else
    {
      Collection sps = lookupCadObjects(CurveFeature.class);
      CurveFeature sp = lookupCadObject(CurveFeature.class);
      Scene scene = getCurrentScene();
      // Exactly one curve feature, an open scene that is not editing a part, and a feature neither
      // rolled back nor suppressed.
      super.setEnabled(sps.size() == 1 && scene != null && !scene.isEditingPart() && sp != null && !sp.isRollBacked() && !sp.isSuppressed());
      
    }
  }
  
  @Override
  public void performAction() {
    // If the selection vanished since enabling, the action simply returns.
    CurveFeature sk = lookupCadObject(CurveFeature.class);
    if (sk == null)
      return;
    
    Scene scene = getCurrentScene();
    if (scene != null && sk != null) {      
      CreateRevolveMergeTask task = new CreateRevolveMergeActionBase.CreateRevolveMergeTask(getSimulationProcessObject(), sk, scene);
      task.execute();
    }

  }
  
  @Override
  protected boolean isSceneSelection() {
    return true;
  }
}
