package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 *  A CADmodeler action for  rotating a Body (or Bodies).
 */
@StarAction(display = "Rotate")
public class RotateBodyAction extends RotateBodyActionBase {
	
  /**
   * Returns false, unlike the scene-selection actions in this package.
   */
  @Override
  protected boolean isSceneSelection() {
    return false;
  }
}
