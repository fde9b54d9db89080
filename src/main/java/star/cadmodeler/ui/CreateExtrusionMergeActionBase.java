package star.cadmodeler.ui;

import star.vis.Scene;

/**
 * Shared icon and validity for extrude actions: valid only with a current scene that is not
 * editing a part.
 */
public abstract class CreateExtrusionMergeActionBase extends CadModelAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/extrudeFeatureIcon.png";
  }

  @Override
  public boolean isValid() {
    Scene scene = getCurrentScene();
    return (scene != null) && !scene.isEditingPart();
  }

}
