package star.cadmodeler.ui;

import java.util.List;
import java.util.Vector;

import javax.swing.SwingWorker;

import star.cadmodeler.BodyGroup;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SolidModelerView;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action to flatten a body group.
 */
@StarAction(display="Flatten")
public class FlattenBodyGroupAction extends CadModelAction {

  /**
   * Enable only if the action is valid.
   * @param enabled enabled state
   */
  public void setEnabled(boolean enabled) {
    // The requested state is ANDed with isValid, so the action stays disabled whenever isValid
    // fails.
    super.setEnabled(enabled && isValid());
  }

  /**
   * Valid when there is exactly one body group with child bodies or groups.
   *
   * @return true if action is valid
   */
  public boolean isValid() {
    boolean retVal = false;
    Scene scene = getCurrentScene();
    if (null != scene && !scene.isEditingPart()) {
      Vector<BodyGroup> bgs = new Vector<BodyGroup> (lookupObjects(BodyGroup.class));
      // Exactly one group must be selected. An empty group, with no child groups and no bodies,
      // cannot be flattened.
      if (bgs.size() == 1) {
        retVal = !bgs.firstElement().getChildBodyGroups().isEmpty() ||
            !bgs.firstElement().getAllChildBodies().isEmpty();
      }
    }
    return retVal;
  }

  /**
   * Open the panel to flatten the selected body group.
   */
  public void performAction() {
    BodyGroup bg = (BodyGroup) lookupObject(BodyGroup.class);
    if (null != bg)  {
      Scene scene = getCurrentScene();
      if (null != scene) {
        // clear the current selection
        SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());
        if (null != smv) {
          // Without a view instance, the selection is left as is.
          smv.deselectAll();
        }
        // start the task
        new FlattenBodyGroupTask(getSimulationProcessObject() , bg, scene).execute();
      }
    }
  }

  /**
   * @return icon resource path
   */
  protected String iconResource() {
    return "star/cadmodeler/icons/ListView.png";
  }

  /**
   * Swing worker to create panel to select body groups to flatten.
   */
  private class FlattenBodyGroupTask extends SwingWorker<Void,Void> {
    private BodyGroup _bg = null;
    private SimulationProcessObject _spo = null;
    private Scene _scene = null;
    private SourceEditorPanel _sep;

    /**
     * Create a FlattenBodyGroupTask with the body group to flatten and the
     * simulation and scene it lives in.
     *
     * @param spo simulation processor object
     * @param bg body group to flatten.
     * @param scene the scene
     */
    public FlattenBodyGroupTask(SimulationProcessObject spo, BodyGroup bg, Scene scene) {
      _spo = spo;
      _bg = bg;
      _scene = scene;
    }


    /**
     * Create the CreateFlattenBodyGroupPanel
     *
     * @return null
     * @throws Exception if the panel cannot be created
     */
    protected Void doInBackground()
        throws Exception {

      // Built in the background, off the Swing event thread. If construction throws, _sep stays
      // null and done() shows nothing.
      _sep = new CreateFlattenBodyGroupPanel(new Vector<BodyGroup>(List.of(_bg)), new Vector<>(), _scene);
      return null;
    }

    /**
     * Display the CreateFlattenBodyGroupPanel
     */
    public void done() {
      if (null != _sep) {
        // done() runs on the Swing event thread. The scene is set before the panel is updated,
        // installed and shown, and OK/Cancel mode is set before the panel is displayed.
        _sep.setScene(_scene);
        _sep.update(FlattenBodyGroupAction.this.getSimulationProcessObject());
        _scene.setWidgetPanel(_sep);
        _scene.getSceneWidgetControl().setModeToOkCancel();
        _scene.showWidgetPanel();
        _sep.setSceneWidgetControlAccepted();
        _sep.stopPanelWait();
      }
    }
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }
}
