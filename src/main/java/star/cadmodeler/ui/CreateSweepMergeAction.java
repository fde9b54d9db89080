/*
 * Tree-node Sweep action. It is enabled when at least two curve features are selected in a scene
 * that is not editing a part, and performAction opens a CreateSweepMergePanel built from them. The
 * toolbar counterpart is CreateSweepMergeToolbarAction. Unlike the sweep cut action, it does not
 * require the model to contain bodies.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Sweep")
public class CreateSweepMergeAction extends CreateSweepMergeActionBase implements FeatureToolbarAction {
  public CadModelAction getToolbarClass() {
    return (CadModelAction) SystemAction.get(CreateSweepMergeToolbarAction.class);
  }
  
  protected boolean isSceneSelection() {
    return false;
  }
  
  public void setEnabled(boolean enable) {
    if (!enable) 
      super.setEnabled(enable);
    else {
      Collection<CurveFeature> sps = getEntities(CurveFeature.class);
      CurveFeature sp = (CurveFeature) lookupObject(CurveFeature.class);

      Scene scene = getCurrentScene();
      super.setEnabled(sps.size() >= 2 && scene != null && !scene.isEditingPart()
          && sp != null && !sp.isRollBacked() && !sp.isSuppressed());
    }
  }
  
  public void performAction() {
    // The list comes from lookupObjects while setEnabled counts getEntities, so the guard below
    // rechecks for two features before the panel reads the first feature's model.
    Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>(lookupObjects(CurveFeature.class));
    Scene scene = getCurrentScene();

    if (scene == null || curveFeatures.size() < 2) {
      return;
    }
    
    createAndShowPanel(() -> new CreateSweepMergePanel(curveFeatures.get(0).getModel(), curveFeatures), scene);
  }
}
