/*
 * Menu action for sketch imprint that takes its curve feature from the context lookup rather than
 * from scene selection. It can be enabled only when exactly one curve feature is selected, that
 * feature is neither rolled back nor suppressed, and the current scene is not editing a part.
 * performAction opens a CreateSketchImprintPanel through createAndShowPanel, and getToolbarClass
 * names the toolbar variant.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Defines the Sketch Imprint action.
 * 
 * 
 */
@StarAction(display = "Sketch Imprint")
public class CreateSketchImprintAction extends CreateSketchImprintActionBase 
  implements FeatureToolbarAction{
  
  public CreateSketchImprintAction() {
    super();
  }
  public CadModelAction getToolbarClass() {
    return SystemAction.get(CreateSketchImprintToolbarAction.class);
  }
  @Override
  protected boolean isSceneSelection() {
    return false;
  }
  
  public void setEnabled(boolean v) {
    // A disable request passes straight through; an enable request is checked again against the
    // current selection.
    if(v == false) {
      super.setEnabled(v);
    } else {
      Collection<CurveFeature> sps = getEntities(CurveFeature.class);
      
      CurveFeature sp = (CurveFeature) lookupObject(CurveFeature.class);
      Scene scene = getCurrentScene();
      // For example, with two curve features selected the size is 2, so the action stays disabled.
      super.setEnabled(sps.size() == 1 && scene != null && scene.isEditingPart()==false && sp!=null && !sp.isRollBacked() && !sp.isSuppressed());
    }
  }
  
  public void performAction() {
    CurveFeature sp = (CurveFeature) lookupObject(CurveFeature.class);
    Scene scene = getCurrentScene();
    if(scene!=null){
      // sp is passed on as found and is null if the lookup holds no curve feature.
      createAndShowPanel(() -> new CreateSketchImprintPanel(sp, scene), scene);
    }
  }
}
