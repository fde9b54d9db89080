/*
 * Shared base for CAD repair actions: the validity checks decide whether the action is enabled,
 * and performing it builds the subclass's editor panel on a SwingWorker background thread. The
 * panel is then installed in the current scene's widget area on the event thread. Subclasses
 * supply enableAction for their own condition, which is consulted only after the shared checks
 * pass, and createPanel for the panel itself.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.SwingWorker;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * <b>Description:</b><br>
 * Base action for CAD repair tools. Subclasses decide when the action is
 * enabled and create the editor panel shown in the scene.
 */
@StarAction(display = "Repair CAD")
abstract public class CadRepairBaseAction extends CadModelAction {

  abstract protected boolean enableAction();
  abstract protected <X> SourceEditorPanel createPanel(Vector<Body> bodies,
      Vector<BodyGroup> bodyGroups, Vector<CadFilter> features);
 
  protected String iconResource() {
    return "star/cadmodeler/icons/RepairIcon.png";
  }


  @Override
  protected boolean isSceneSelection() {
    return false;
  }


  @Override
  public void setEnabled(boolean v) {
    // The requested state is combined with isValid, so setEnabled(true) still leaves the action
    // disabled while, for example, no scene is open.
    super.setEnabled(v && isValid());
  }


  @Override
  public boolean isValid() {

    // Checks run in a fixed order: a selected mesh body disables the action even when
    // isAlwaysValid holds, and enableAction is reached only with a scene that is not editing a
    // part.
    if (isMeshBodySelected()) {
      return false;
    }

    if (isAlwaysValid()) {
      return true;
    }

    Scene scene = getCurrentScene();
    if (scene == null || scene.isEditingPart()) {
      return false;
    }

    return enableAction();

  }


  public void performAction(Vector<Body> bodies,
                            Vector<BodyGroup> bodyGroups,
                            Vector<CadFilter> cadFilters) {
    Scene scene = getCurrentScene();
    // With no current scene there is nowhere to show the panel, so no task is started.
    if (scene != null) {
      RepairBodyTask task = new RepairBodyTask(getSimulationProcessObject(),
                                               bodies,
                                               bodyGroups,
                                               cadFilters,
                                               scene);
      task.execute();
    }

  }


  private class RepairBodyTask extends SwingWorker<Void, Void>
  {

    private SourceEditorPanel _sep;

    private Vector<Body> _bodies = null;
    private Vector<BodyGroup> _bodyGroups = null;
    private Vector<CadFilter> _cadFilters = null;

    private SimulationProcessObject _spo = null;
    private Scene                   _scene = null;

    public RepairBodyTask(SimulationProcessObject spo,
      Vector<Body> bodies, Vector<BodyGroup> bodyGroups,
      Vector<CadFilter> cadFilters,
      Scene scene) {
      _bodies = bodies;
      _bodyGroups = bodyGroups;
      _cadFilters = cadFilters;
      _spo = spo;
      _scene = scene;
    }

    @Override
    public Void doInBackground() throws Exception {
      
      // Runs off the event thread; if createPanel returns null or throws, _sep stays null and done
      // shows nothing.
      _sep = createPanel(_bodies, _bodyGroups, _cadFilters);

      return null;
    }

    @Override
    public void done() {

      // done runs on the event thread after doInBackground ends, so the panel is attached to the
      // scene and given the process object before it validates its input and is shown.
      if (_sep != null) {
        _scene.setWidgetPanel(_sep);
        _scene.getSceneWidgetControl().setModeToOkCancel();

        _sep.setScene(_scene);
        _sep.update(_spo);
        _sep.validateInput();
        _scene.showWidgetPanel();
      }
    }
  }

}
