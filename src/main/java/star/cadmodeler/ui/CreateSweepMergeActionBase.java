package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.SwingWorker;

import star.cadmodeler.CurveFeature;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

public abstract class CreateSweepMergeActionBase extends CadModelAction {
  protected String iconResource() {
    return "star/cadmodeler/icons/sweepFeatureIcon.png";
  }

  /**
   * Always true. CreateSweepMergeAction gates availability in setEnabled.
   */
  public boolean isValid() {
    return true;
  }

  /**
   * The panel for the selected curve features, all of one model, is built off the event
   * thread; done shows it in the scene on the event thread.
   */
  protected class CreateSweepMergeTask extends SwingWorker<Void, Void> {
    private SourceEditorPanel _sep;
    private Vector<CurveFeature> _curveFeatures = null;
    private Scene _scene = null;

    public CreateSweepMergeTask(Vector<CurveFeature> curveFeatures, Scene scene) {
      _curveFeatures = curveFeatures;
      _scene = scene;
    }

    @Override
    public Void doInBackground() throws Exception {
      _sep = new CreateSweepMergePanel(_curveFeatures.get(0).getModel(), _curveFeatures);
      return null;
    }

    @Override
    public void done() {
      // _sep stays null if building the panel threw, and then the error is reported instead.
      if (_sep != null) {
        _scene.setWidgetPanel(_sep);
        _scene.getSceneWidgetControl().setModeToOkCancel();
        _sep.setScene(_scene);
        _sep.update(getSimulationProcessObject());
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
