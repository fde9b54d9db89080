/*
 * Opens a replace-face editor for the faces currently selected in the scene. performAction
 * collects the selected Face objects and the current scene and passes them to a SwingWorker. The
 * worker builds the panel in doInBackground, then in done installs it as the scene's widget panel
 * in OK/Cancel mode. isValid requires a scene that is not in part-editing mode and a body type of
 * 0 or 1 for every selected face; setEnabled combines this with the requested state.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingWorker;

import star.cadmodeler.Face;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Replace Face")
public class CreateReplaceFaceAction extends CadModelAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/ReplaceFaceIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public void performAction() {

    Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
    Scene scene = getCurrentScene();
    // Unless isAlwaysValid holds, an empty face selection or a missing scene makes the action do
    // nothing.
    if (isAlwaysValid() || (!faces.isEmpty() && scene != null)) {
      CreateReplaceFaceTask task = new CreateReplaceFaceTask(faces, scene);
      task.execute();
    }
  }

  @Override
  public void setEnabled(boolean v) {
    // A false argument always disables the action, and a true one still leaves it disabled while
    // isValid is false.
    super.setEnabled(v && isValid());
  }

  @Override
  public boolean isValid() {
    boolean bValid = true;
    Scene scene = getCurrentScene();
    if (null == scene || scene.isEditingPart()) {
      return false;
    }
    // every selected face must belong to a body of type 0 or 1
    Collection<Face> faces = lookupCadObjects(Face.class);
    for (Face f : faces) {
      // An empty selection passes this loop, so validity then rests on the scene check alone.
      if (f.getBody().getBodyType() > 1) {
        bValid = false;
        break;
      }
    }
    return bValid;
  }

  private class CreateReplaceFaceTask extends SwingWorker<Void, Void> {
    private SourceEditorPanel _sep;
    private Vector<Face> _faces = null;
    private Scene        _scene = null;

    public CreateReplaceFaceTask(Vector<Face> faces, Scene scene) {
      _faces = faces;
      _scene = scene;
    }

    @Override
    public Void doInBackground() throws Exception {
      _sep = new CreateReplaceFacePanel(_faces, _scene);
      return null;
    }

    @Override
    public void done() {
      // _sep stays null if the panel constructor threw in doInBackground, and then nothing is
      // shown.
      if (_sep != null) {
        _scene.setWidgetPanel(_sep);
        _scene.getSceneWidgetControl().setModeToOkCancel();
        // setScene runs after the control is switched to OK/Cancel, so the accept state the panel
        // computes there applies to that mode.
        _sep.setScene(_scene);
        _sep.update(getSimulationProcessObject());
        _scene.showWidgetPanel();
      }
    }
  }

}
