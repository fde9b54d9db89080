/*
 * Shared base for Create Filter on selected body groups. It is valid when a body group is
 * selected, unless the current scene is editing a part. Running it executes a
 * CreateFilterOperation with only the body-group list filled, then runs the superclass action.
 */
package star.cadmodeler.ui;

import java.util.Collections;

import star.cadmodeler.BodyGroup;
import star.vis.Scene;

public abstract class CreateFilterFromBodyGroupSelectionAction
      extends CreateFilterFromSelectionAction
{
  @Override
  public boolean isValid() {
    final Scene scene = this.getCurrentScene();
    // A missing scene does not block the action; only a scene in part-editing mode does.
    if (null != scene && scene.isEditingPart()) {
      return false;
    }
    if (!this.getEntities(BodyGroup.class).isEmpty()) {
      return true;
    }
    return false;
  }
  
  @Override
  public void performAction() {
    // Body groups fill the fifth list slot and every other slot is empty. The operation executes
    // before the superclass action runs.
    new CreateFilterFromSelectionAction.CreateFilterOperation(this.getSimulationProcessObject(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), this.getEntities(BodyGroup.class), Collections.emptyList()).execute();
    super.performAction();
  }
}
