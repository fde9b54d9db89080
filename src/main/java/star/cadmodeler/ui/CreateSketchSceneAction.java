/*
 * Scene action for creating a sketch on a selected sketch plane. Both an enable request in
 * setEnabled and isValid require exactly one selected plane, that plane neither rolled back nor
 * suppressed, and a current scene not editing a part. performAction is inherited from
 * CreateSketchBaseAction.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.SketchPlane;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Defines the Create SketchSceneAction.
 * 
 * 
 */
@StarAction(display = "Create Sketch")
public class CreateSketchSceneAction extends CreateSketchBaseAction {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/sketchIcon.png";
  }
  

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
  
  

  public void setEnabled(boolean v) {
    // A disable request passes through unchanged; only an enable request is checked against the
    // selection.
    if(v == false) {
      super.setEnabled(v);
    } else {
      Collection<SketchPlane> sps = getEntities(SketchPlane.class);
      
      SketchPlane sp = getEntity(SketchPlane.class);
      Scene scene = getCurrentScene();
      super.setEnabled(sps.size() == 1 && scene != null && scene.isEditingPart()==false && sp!=null && !sp.isRollBacked() && !sp.isSuppressed());
    }
  }

  @Override
  public boolean isValid() {
    Collection<SketchPlane> sps = getEntities(SketchPlane.class);
    SketchPlane sp = getEntity(SketchPlane.class);
    Scene scene = getCurrentScene();
    // sp is tested for null first, so isRollBacked and isSuppressed are never called on null.
    return sp!=null && sps.size() == 1 && !sp.isRollBacked() && !sp.isSuppressed() && scene != null && scene.isEditingPart()==false ;
  }
}
