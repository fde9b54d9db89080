/*
 * Runs the body linear pattern merge action on entities picked in the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Linear Pattern")
public class CreateBodyLinearPatternMergeSceneAction extends CreateBodyLinearPatternMergeActionBase {

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
}
