/*
 * Show Metadata variant that uses scene selection. All other behaviour comes from
 * ShowMetadataActionBase.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Show Metadata")
public class ShowMetadataSceneAction extends ShowMetadataActionBase
{
  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }
}
