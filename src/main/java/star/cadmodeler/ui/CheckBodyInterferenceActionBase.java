/*
 * Checks selected bodies for interference with each other. isValid allows this only when a scene
 * exists, no part is being edited, and at least two bodies are selected, all of body type 0.
 * performAction builds the result panel through an asynchronous supplier and then installs it in
 * the current scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;
import star.vis.Scene;

@StarAction(display = "Check Interference")
public abstract class CheckBodyInterferenceActionBase extends CadModelAction
{
  @Override
  public boolean isValid()
  {
    boolean retVal = false;
    Scene scene = getCurrentScene();
    if ( scene != null && !scene.isEditingPart() )
    {
      Collection<Body> bodies = getEntities( Body.class );
      boolean allSolids = true;
      for (Body b: bodies)
      {
        if (b.getBodyType() != 0)
        {
          allSolids = false;
          break;
        }
          
      }
      // Example: one body gives false, and two bodies where one has type 1 also give false.
      retVal = bodies.size() > 1 && allSolids;
    }

    return retVal;
  }

  @Override
  public void performAction()
  {
    final Vector<Body> bodies =new Vector<Body>(getEntities(Body.class));
    
    if(!bodies.isEmpty())
    {
      final Scene scene = getCurrentScene();
      if (scene != null)
      {
        // The first lambda builds the panel from the selected bodies. The second receives the
        // panel, attaches it to the scene captured above, refreshes it and shows it with the
        // widget control set to close mode.
        EdtUtils.supplyAsync(
            () -> new CheckBodyInterferencePanel(getSimulationProcessObject(), bodies),
            bodyInterferencePanel -> {
              bodyInterferencePanel.setScene(scene);
              bodyInterferencePanel.update(getSimulationProcessObject());
              scene.setWidgetPanel(bodyInterferencePanel);
              scene.getSceneWidgetControl().setModeToClose();
              scene.showWidgetPanel();
              bodyInterferencePanel.stopPanelWait();
              bodyInterferencePanel.setSceneWidgetControlAccepted();
              bodyInterferencePanel.stopPanelWait();
            }
        );
      }
    }
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/CheckBodyInterference.png";
  }
}
