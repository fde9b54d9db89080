/*
 * A create-filter action for selected vertices. Its enabled state combines the caller's flag with
 * isValid, which rejects a scene that is editing a part and an empty vertex selection.
 * performAction passes the vertices as the first collection of the shared operation and then
 * clears the selection.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.Vertex;
import star.vis.Scene;

/**
 * "Create Filter" popup action from vertex selection.
 *
 */
public abstract class CreateFilterFromVertexSelectionAction extends CreateFilterFromSelectionAction {

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled && this.isValid());
  }
  
  @Override
  public boolean isValid() {
    Scene scene = this.getCurrentScene();
    if (null != scene && scene.isEditingPart())
      return false;
    
    if(!this.getEntities(Vertex.class).isEmpty())
      return true;
    
    return false;
  }

  @Override
  public void performAction() {
    // Copying into a new Vector widens the element type to match the operation's
    // LowerTopologicalEntity parameter.
    Collection<LowerTopologicalEntity> vertices = new Vector<LowerTopologicalEntity>(this.getEntities(Vertex.class));
    
    new CreateFilterOperation(this.getSimulationProcessObject(), 
            vertices, 
            Collections.emptyList(),Collections.emptyList(),
            Collections.emptyList(),
            Collections.emptyList(),            
            Collections.emptyList()).execute();
    
    super.performAction();
  }
}
