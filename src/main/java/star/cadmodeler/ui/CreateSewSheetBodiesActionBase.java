/*
 * Base action for sewing sheet bodies: subclasses supply the bodies, isValid allows the action
 * only when every supplied body has body type 1, and performAction clears the modeler selection
 * and starts a background task. That task builds the sewing panel off the event thread, then
 * installs it in the scene with OK/Cancel controls once done.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingWorker;

import star.cadmodeler.Body;
import star.coremodule.ui.SolidModelerView;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Base action for sewing sheet bodies.
 */
@StarAction(display = "Sew Sheet Bodies")
public abstract class CreateSewSheetBodiesActionBase extends CadModelAction {

  public void performAction() {
    // The bodies are copied into a Vector before the selection is cleared below, so the task keeps
    // the bodies chosen at click time.
    Vector<Body> bodies = new Vector<Body>(getBodies());
    Scene scene = getCurrentScene();
    if(scene != null)
    {
      // Clearing the solid modeler view's selection happens only when a scene is open.
      SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());
      if (smv != null) {
        smv.deselectAll();
      }
    }
    SewSheetBodiesTask task = new SewSheetBodiesTask(bodies, scene);
    task.execute();

  }

  protected String iconResource() {
    return "star/cadmodeler/icons/sewSheetBodiesActionIcon.png";
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The action stays disabled even when asked to enable, unless isValid also holds.
    super.setEnabled(enabled && isValid());
  }

  /**
   * Returns the bodies
   */
  public abstract Collection getBodies();

  @Override
  public boolean isValid() {
    // Valid only if every body is a sheet body
    boolean retVal = false;
    Scene scene = getCurrentScene();
    // With an open scene that is not editing a part, the action starts as valid, so an empty body
    // collection is also accepted.
    if (null != scene && !scene.isEditingPart()) {
      retVal = true;  
      Vector<Body> bodies = new Vector<Body>(getBodies());
      for(Body body : bodies){
        // Any body whose getBodyType() is not 1 makes the whole selection invalid at once.
        if(body.getBodyType() != 1)
          return false;
      }      
    }

    return retVal;
  }

  /**
   * SewSheetBodies Task.
   */
  private class SewSheetBodiesTask extends SwingWorker<Void, Void> {

    private SourceEditorPanel _sep;
    private Vector<Body> _bodies = null;
    private Scene _scene = null;

    /**
     * Constructor.
     * @param bodies
     * @param scene
     */
    public SewSheetBodiesTask(Vector<Body> bodies, Scene scene) {
      _bodies = bodies;
      _scene = scene;
    }

    @Override
    public Void doInBackground() throws Exception {
      _sep = new SewSheetBodiesPanel(_bodies, _scene);
      return null;
    }

    @Override
    public void done() {
      // If the panel was not built, nothing is shown; otherwise it gets the scene and simulation
      // object before the widget panel is shown and the wait indicator stops.
      if (_sep != null) {
        _sep.setScene(_scene);
        _sep.update(getSimulationProcessObject());
        _scene.setWidgetPanel(_sep);
        _scene.getSceneWidgetControl().setModeToOkCancel();
        _scene.showWidgetPanel();
        _sep.stopPanelWait();
      }
    }
  }
}
