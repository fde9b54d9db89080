package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Inherits all behavior from EditFeatureActionBase; the feature is the one picked in the scene.
 */
@StarAction(display = "Edit")
public class EditFeatureSceneAction extends EditFeatureActionBase {
  @Override
  protected boolean isSceneSelection() {
    return true;
  }
}
