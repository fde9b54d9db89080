/*
 * Copies the selected faces into a Vector and, only when that list is non-empty and a scene is
 * open, builds and shows a CreateTurboSlicingSurfacePanel for those faces; isValid here always
 * passes.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@SuppressWarnings("serial")
@StarAction(display = "Create Turbo Slicing Surface")
public abstract class CreateTurboSlicingSurfaceActionBase extends CadModelAction
{
  @Override
  public void performAction()
  {
    final Vector<Face> activeTopology = new Vector<Face>(getEntities(Face.class));
    final Scene scene = getCurrentScene();
    
    if (!activeTopology.isEmpty() && scene != null)
    {      
      createAndShowPanel(
          () -> new CreateTurboSlicingSurfacePanel(activeTopology),
          scene);
    }
  }
  
  @Override
  public boolean isValid() {
	  return true;
  }
}
