/*
 * Selects bodies from the scene and inherits all unite behaviour.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Unite")
public class CreateUniteBodiesSceneAction extends CreateUniteBodiesActionBase
{

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }
}
