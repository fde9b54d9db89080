package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Scene version of the Reference Point Properties
 */
@StarAction(display = "Properties")
public class ReferencePointPropertiesSceneAction extends ReferencePointPropertiesActionBase
{
  /**
   * Use scene selection, so override this and return true.
   * 
   * @return true
   */
  protected boolean isSceneSelection()
  {
    // Entities come from the scene selection rather than the tree.
    return true;
  }
}
