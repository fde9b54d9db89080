/*
 * Show Metadata variant that ignores the selection. It passes an empty entity vector, so the task
 * takes the model from the scene's CadModelInteractor and opens the table with no entities.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Show Metadata")
public class ShowMetadataAllAction extends ShowMetadataActionBase
{
  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }

  @Override
  public void performAction()
  {
    Vector<ClientServerObject> entities = new Vector<ClientServerObject>();

    Scene scene = this.getCurrentScene();
    if (scene != null)
    {
      ShowMetadataTask task = new ShowMetadataTask(getSimulationProcessObject(), entities, scene);
      task.execute();
    }
  }

}
