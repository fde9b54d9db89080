/*
 * Shared base for Create Filter on selected bodies. It is valid when a body is selected, unless
 * the current scene is editing a part. Running it executes a CreateFilterOperation with only the
 * body list filled, then runs the superclass action.
 */
package star.cadmodeler.ui;

import java.util.Collections;

import star.cadmodeler.Body;
import star.vis.Scene;

public abstract class CreateFilterFromBodySelectionAction
      extends CreateFilterFromSelectionAction
{
  @Override
  public boolean isValid() {
    final Scene scene = this.getCurrentScene();
    // A missing scene does not block the action; only a scene in part-editing mode does.
    if (null != scene && scene.isEditingPart()) {
      return false;
    }
    if (!this.getEntities(Body.class).isEmpty()) {
      return true;
    }
    return false;
  }
  
  @Override
  public void performAction() {
    // Bodies fill the fourth list slot and all others are empty. The operation executes before the
    // superclass action runs.
    new CreateFilterFromSelectionAction.CreateFilterOperation(this.getSimulationProcessObject(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), this.getEntities(Body.class), Collections.emptyList(), Collections.emptyList()).execute();
    super.performAction();
  }
}
