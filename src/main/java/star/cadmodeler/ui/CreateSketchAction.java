package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.SketchPlane;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Sketch")
public class CreateSketchAction extends CreateSketchBaseAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/sketchIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  /**
   * Updates the enable state of the action.
   *
   * @param enabled {@code true} if the action is to be enabled, false
   * otherwise.
   */
  @Override
  public void setEnabled(boolean enabled) {
    if (!enabled) {
      super.setEnabled(enabled);
    } else {
      Collection<SketchPlane> sps = getEntities(SketchPlane.class);
      SketchPlane sp = getEntity(SketchPlane.class);
      Scene scene = getCurrentScene();

      // Requires exactly one selected sketch plane that is neither rolled back nor suppressed, and
      // no part being edited.
      super.setEnabled(sps.size() == 1 && scene != null && !scene.isEditingPart() && sp != null && !sp.isRollBacked() && (!sp.isSuppressed()));

    }
  }
@Override
public boolean isValid(){
   return true;
}

}
