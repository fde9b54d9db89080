/*
 * Shared base for Create Filter on selected faces. It is enabled only when the request is true and
 * isValid holds: a face is selected and the current scene, if any, is not editing a part. Running
 * it executes a CreateFilterOperation with only the face list filled, then runs the superclass
 * action.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.Face;
import star.cadmodeler.LowerTopologicalEntity;
import star.vis.Scene;

public abstract class CreateFilterFromFaceSelectionAction
      extends CreateFilterFromSelectionAction
{
  
  @Override
  public void setEnabled(
    boolean enabled)
  {
    // isValid is re-evaluated on each request, so a true request cannot enable the action while no
    // face is selected.
    super.setEnabled(enabled && isValid());
  }


  @Override
  public boolean isValid() {
    final Scene scene = this.getCurrentScene();
    // A missing scene does not block the action; only a scene in part-editing mode does.
    if (null != scene && scene.isEditingPart()) {
      return false;
    }
    if (!this.getEntities(Face.class).isEmpty()) {
      return true;
    }
    return false;
  }
  
  @Override
  public void performAction() {
    // Faces are copied into a Vector typed as LowerTopologicalEntity to match the operation's
    // parameter type.
    final Collection<LowerTopologicalEntity> faces = new Vector<LowerTopologicalEntity>(this.getEntities(Face.class));
    // Faces fill the third list slot and all others are empty. The operation executes before the
    // superclass action runs.
    new CreateFilterFromSelectionAction.CreateFilterOperation(this.getSimulationProcessObject(), Collections.emptyList(), Collections.emptyList(), faces, Collections.emptyList(), Collections.emptyList(), Collections.emptyList()).execute();
    super.performAction();
  }
}
