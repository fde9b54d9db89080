/*
 * Takes its selection from the scene and stays enabled whenever one or more faces are selected in
 * a scene that is not editing a part, since its own isValid always passes; performAction comes
 * from the base class.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Turbo Slicing Neutral Surface")
public class CreateTurboSlicingSurfaceActionMenu extends CreateTurboSlicingSurfaceActionBase
{
  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }
  
   @Override
  public void setEnabled(boolean b) {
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
     return true;
   }
}
