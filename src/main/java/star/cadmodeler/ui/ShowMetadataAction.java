/*
 * Show Metadata variant that does not use scene selection. All other behaviour comes from
 * ShowMetadataActionBase.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Show Metadata")
public class ShowMetadataAction extends ShowMetadataActionBase
{
  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
}
