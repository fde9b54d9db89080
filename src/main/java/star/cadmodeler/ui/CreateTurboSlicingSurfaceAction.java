/*
 * Enables this turbo slicing surface action only when a face is selected, a scene is open and not
 * editing a part, and neither the looked-up edge nor the looked-up face lies on a mesh body; the
 * base class opens the panel.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Turbo Slicing Surface")
public class CreateTurboSlicingSurfaceAction extends CreateTurboSlicingSurfaceActionBase
{
  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
  
   @Override
  public void setEnabled(boolean b) {
     // Only enabling runs the selection checks; disabling passes straight through.
     if(b) {
        Collection<Face> lookup = this.getEntities(Face.class);
        
        Scene currentScene = this.getCurrentScene();
        
        
        super.setEnabled(lookup.size() > 0 && currentScene != null && !currentScene.isEditingPart() && isValid());
     }
     else {
        super.setEnabled(b);
     }
  }
   
  @Override
   public boolean isValid()
   {
     // A missing edge or face counts as valid, so an empty lookup never blocks the action.
     Edge edge = super.lookupCadObject(Edge.class);
     if (edge != null && edge.getBody().isMeshBody()) {
       return false;
     }
     
     Face face = super.lookupCadObject(Face.class);
     if (face != null && face.getBody().isMeshBody()) {
       return false;
     }

     return true;
   }

}
