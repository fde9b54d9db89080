/*
 * Scene-selection variant of the validity check action; it reports scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Check Validity")
public class BodyValiditySceneAction extends BodyValidityActionBase
{
  protected boolean isSceneSelection() {
    return true;
  }
}
