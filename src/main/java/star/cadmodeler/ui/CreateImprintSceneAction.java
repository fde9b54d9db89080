package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Action handler for displaying the icon, enabling and
 * initiating the processing for the imprint feature.
 *
 * apply to scene actions only.
 */
@StarAction(display="Imprint")
public class CreateImprintSceneAction extends CreateImprintActionBase {

  /**
   * Scene selection variant of the body imprint action.
   */
  @Override
  protected boolean isSceneSelection() {
    return true;
  }

}
