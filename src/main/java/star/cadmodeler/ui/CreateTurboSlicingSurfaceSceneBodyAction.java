/*
 * Offers the turbo slicing surface action for bodies picked in the scene. isValid passes only when
 * one or more bodies are selected, each of them reports body type 1, and the scene exists and is
 * not editing a part; performAction is inherited and acts on the selected faces.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Turbo Slicing Surface")
public class CreateTurboSlicingSurfaceSceneBodyAction extends CreateTurboSlicingSurfaceActionBase
{
   @Override
   protected String iconResource()
   {
      return "star/cadmodeler/icons/turboSlicingSurfaceIcon.png";
   }

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }
  
  @Override
   public boolean isValid()
   {
     final Vector<Body> activeTopology = new Vector<Body>(getEntities(Body.class));
     final Scene scene = getCurrentScene();
     boolean ret = true;
     
     // Only enabled when bodies are selected
     if(activeTopology.size() > 0) {
        ret = true;
     }
     else {
        ret = false;
     }
     
     // Whenever bodies are selected
     if(ret == true) {
        for(Body b : activeTopology) {
           // If any selected body is not of body type 1, disable the action
           if(b.getBodyType() != 1) {
              ret = false;
              break;
           }
        }
     }

     return ret && scene != null && !scene.isEditingPart();
   }
   
   protected Collection getFaces() {
      return new Vector();
   }
  
}
