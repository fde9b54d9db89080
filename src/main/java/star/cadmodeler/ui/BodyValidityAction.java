/*
 * Tree-node variant of the validity check action; it reports no scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Check Validity")
public class BodyValidityAction extends BodyValidityActionBase
{
  protected boolean isSceneSelection() {
    return false;
  }
}
