package star.cadmodeler.ui;

import javax.swing.SwingWorker;

import star.cadmodeler.CurveFeature;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

public abstract class CreateRevolveMergeActionBase extends CadModelAction {

  protected String iconResource()
  {
    return "star/cadmodeler/icons/revolveFeatureIcon.png";
  }

  /**
   * Always valid; subclasses decide enablement in setEnabled.
   */
  public boolean isValid()
  {
    return true;
  }

  /**
   * The panel for the selected curve feature is built off the event thread; done shows it in
   * the scene on the event thread.
   */
  protected class CreateRevolveMergeTask extends SwingWorker<Void, Void>
  {
    private SourceEditorPanel _sep;
    private CurveFeature _curveFeature = null;
    private SimulationProcessObject _spo = null;
    private Scene _scene = null;

    public CreateRevolveMergeTask(SimulationProcessObject spo, CurveFeature curveFeature, Scene scene)
    {
      _spo = spo;
      _curveFeature = curveFeature;
      _scene = scene;
    }

    @Override
    public Void doInBackground() throws Exception
    {
      _sep = new CreateRevolveMergePanel(_curveFeature);
      return null;
    }

    @Override
    public void done()
    {
      // _sep stays null if building the panel threw, and then the error is reported instead.
      if (_sep != null)
      {
        _scene.setWidgetPanel(_sep);
        _scene.getSceneWidgetControl().setModeToOkCancel();
        _sep.setScene(_scene);
        _sep.update(_spo);
        _scene.showWidgetPanel();
      }
      else
      {
        try
        {
          get();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
  }
}
