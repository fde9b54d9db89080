/*
 * Menu variant of the interference check, reporting that it does not act on the scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Check Interference")
public class CheckBodyInterferenceAction extends CheckBodyInterferenceActionBase
{
  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
}
