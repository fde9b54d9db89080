/*
 * Shows a display resolution dialog for a collection of CAD models. On OK it reads the chosen
 * density and override flag from the panel and applies them to every model inside a
 * simulation-locked operation. getContent must run before onOk, because it records the process
 * object the operation is built with. Cancel changes nothing.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.util.Collection;

import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.OkCancelDialog;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarOperation;

@StarDialog(title = "Display Resolution")
public class UpdateModelPropertyDialog extends OkCancelDialog
{
  private SimulationProcessObject _simDataObj = null;
  private UpdateModelPropertyPanel _content;
  private Collection<CadModel> _models;

  public UpdateModelPropertyDialog(final Collection<CadModel> models)
  {
    // The panel is built once, here, and the same instance is returned every time getContent is
    // called.
    _content = new UpdateModelPropertyPanel(models, true);
    _models = models;
  }

  protected @Override Component getContent(SimulationProcessObject simDataObj)
  {
    // This is stored so onOk can build its operation on the same process object.
    _simDataObj = simDataObj;
    return _content;
  }

  protected @Override void onOk()
  {
    new ApplyOperation(_simDataObj).execute();
  }

  protected @Override void onCancel()
  {
    // no-op
  }

  @StarOperation(title = "Apply Operation")
  private class ApplyOperation extends SimulationLockOperation
  {

    public ApplyOperation(SimulationProcessObject spo)
    {
      super(spo);
    }

    protected @Override void performAction()
    {
      // Both values are read once, and the same pair is then applied to every model in the
      // collection.
      int tessellationDensity =
        _content.getTessellationDensity();
      boolean overrideTessellationOption =
        _content.getOverrideTessellationDensityModeOption();

      for (CadModel model : _models)
      {
        model.setModelProperties(tessellationDensity,
                                 overrideTessellationOption);
      }
    }
  }
}
