package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Marks this action as applying to the scene selection.
 */
@StarAction(display = "Coordinate System")
public class CoordinateTransformBodySceneAction
  extends CoordinateTransformBodyActionBase
{
  /**
   * Returns whether this action applies to scene selection
   *
   * @return true if this action applies to scene selection
   */
  protected boolean isSceneSelection()
  {
    return true;
  }
}
