package star.cadmodeler.ui;

import javax.swing.SwingWorker;

import star.cadmodeler.CurveFeature;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

/**
 * Shared icon and validity for extrude actions: valid only with a current scene that is not
 * editing a part.
 */
public abstract class CreateExtrusionMergeActionBase extends CadModelAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/extrudeFeatureIcon.png";
  }

  @Override
  public boolean isValid() {
    Scene scene = getCurrentScene();
    return (scene != null) && !scene.isEditingPart();
  }

  /**
   * The panel for the selected curve feature is built off the event thread; done shows it in
   * the scene on the event thread.
   */
  protected class CreateExtrusionMergeTask extends SwingWorker<Void, Void> {
    private SourceEditorPanel _sep;
    private CurveFeature _curveFeature = null;
    private SimulationProcessObject _spo = null;
    private Scene _scene = null;

    public CreateExtrusionMergeTask(SimulationProcessObject spo, CurveFeature curveFeature, Scene scene) {
      _spo = spo;
      _curveFeature = curveFeature;
      _scene = scene;
    }

    @Override
    public Void doInBackground() throws Exception {
      _sep = new CreateExtrusionMergePanel(_curveFeature);
      return null;
    }

    @Override
    public void done() {
      // _sep stays null if building the panel threw, and then the error is reported instead.
      if (_sep != null) {
        _scene.setWidgetPanel(_sep);
        _scene.getSceneWidgetControl().setModeToOkCancel();
        _sep.setScene(_scene);
        _sep.update(_spo);
        _scene.showWidgetPanel();
      } else {
        try {
          get();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }
}
