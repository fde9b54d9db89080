package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Tree version of the Reference Point Properties action
 */
@StarAction(display = "Properties")
public class ReferencePointPropertiesTreeAction extends ReferencePointPropertiesActionBase
{
  /**
   * This action does not use scene selection, so return false.
   * @return false
   */
  protected boolean isSceneSelection()
  {
    // Entities come from the tree selection rather than the scene.
    return false;
  }
}
