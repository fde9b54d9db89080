/*
 * Scene-selection variant of the body properties action; it reports scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Properties")
public class BodyPropertiesSceneAction extends BodyPropertiesActionBase
{
  protected boolean isSceneSelection() {
    return true;
  }
}
