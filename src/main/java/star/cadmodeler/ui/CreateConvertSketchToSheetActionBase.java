/*
 * Shared base for sketch-to-sheet actions: subclasses set _sp, and performAction opens a
 * CreateConvertSketchToSheetPanel for it in the current scene, doing nothing while _sp or the
 * scene is null.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CurveFeature;
import star.vis.Scene;

public abstract class CreateConvertSketchToSheetActionBase extends CadModelAction {
  protected CurveFeature _sp = null;

  protected String iconResource() {
    return "star/cadmodeler/icons/createSheetBodyFromSketchIcon.png";
  }
  public void performAction() {
    Scene scene = getCurrentScene();
    if (_sp != null && scene != null)
      createAndShowPanel(() -> new CreateConvertSketchToSheetPanel(_sp, scene), scene);
  }
  public boolean isValid() {
    return true;
  }
}
