package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Show Only variant that uses scene selection. All other behaviour comes from
 * ShowOnlyBodiesActionBase.
 */
@StarAction(display = "Show Only (Ctrl-Shift-W)")
public class ShowOnlyBodiesSceneAction
  extends ShowOnlyBodiesActionBase
{
  protected boolean isSceneSelection()
  {
    return true;
  }
}
