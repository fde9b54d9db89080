/*
 * Scene-selection variant of the circular pattern cut action, reporting true from
 * isSceneSelection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Circular Pattern Cut")
public class CreateBodyCircularPatternCutSceneAction extends CreateBodyCircularPatternCutActionBase {

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

}
