/*
 * Scene-selection variant of the display-resolution action; it reports scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Display Resolution")
public class BodyTessellationSceneAction extends TessellationCommonActionBase
{
  protected boolean isSceneSelection() {
    return true;
  }
}
