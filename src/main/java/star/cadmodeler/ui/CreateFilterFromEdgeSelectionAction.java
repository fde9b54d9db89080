/*
 * Shared base for Create Filter on selected edges. It is enabled only when the request is true and
 * isValid holds: an edge is selected and the current scene, if any, is not editing a part. Running
 * it executes a CreateFilterOperation with only the edge list filled, then runs the superclass
 * action.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.Edge;
import star.cadmodeler.LowerTopologicalEntity;
import star.vis.Scene;

public abstract class CreateFilterFromEdgeSelectionAction
      extends CreateFilterFromSelectionAction
{
  
  @Override
  public void setEnabled(
    boolean enabled)
  {
    // isValid is re-evaluated on each request, so a true request cannot enable the action while no
    // edge is selected.
    super.setEnabled(enabled && isValid());
  }


  @Override
  public boolean isValid() {
    final Scene scene = this.getCurrentScene();
    // A missing scene does not block the action; only a scene in part-editing mode does.
    if (null != scene && scene.isEditingPart()) {
      return false;
    }
    if (!this.getEntities(Edge.class).isEmpty()) {
      return true;
    }
    return false;
  }
  
  @Override
  public void performAction() {
    // Edges are copied into a Vector typed as LowerTopologicalEntity to match the operation's
    // parameter type.
    final Collection<LowerTopologicalEntity> edges = new Vector<LowerTopologicalEntity>(this.getEntities(Edge.class));
    // Edges fill the second list slot and all others are empty. The operation executes before the
    // superclass action runs.
    new CreateFilterFromSelectionAction.CreateFilterOperation(this.getSimulationProcessObject(), Collections.emptyList(), edges, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList()).execute();
    super.performAction();
  }
}
