/*
 * Scale action that reports its selection as coming from the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Scale")
public class ScaleBodySceneAction extends ScaleBodyActionBase {

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

}
