/*
 * Scene-selection variant of the display-resolution action: isSceneSelection always returns true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction (display="Display Resolution")
public class BodyGroupTessellationSceneAction extends TessellationCommonActionBase {

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

}
