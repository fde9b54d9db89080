/*
 * Reads body groups from the tree selection, because isSceneSelection returns false.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Flatten")
public class FlattenBodyGroupMenuAction extends FlattenBodyGroupCommonAction
{

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
}
