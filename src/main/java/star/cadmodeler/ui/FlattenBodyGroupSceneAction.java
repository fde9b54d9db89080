/*
 * Reads body groups from the scene selection, because isSceneSelection returns true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Flatten")
public class FlattenBodyGroupSceneAction extends FlattenBodyGroupCommonAction
{

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }

}
