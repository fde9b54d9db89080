/*
 * Offers an update command that is enabled only when exactly one non-null CAD model is selected,
 * none of its features is in edit mode, and the dependency dialog is not open for its simulation.
 * Running it calls the model's update inside a simulation-locked operation.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * An action to update a CadModel. 
 */
@StarAction(display="Update")
public class UpdateModelAction extends ActiveSimulationAction
{
  public @Override void setEnabled(boolean v) 
  {
    // Disabling passes straight through, while a request to enable is checked against the current
    // selection.
    if (!v) super.setEnabled(v);
    else
    {
      Collection<CadModel> cadmodels = lookupObjects(CadModel.class);
      if (cadmodels.size()==1)
      {
        CadModel model = cadmodels.toArray(new CadModel[0])[0];
        if (model!=null)
        {
          // Either condition counts as editing, and editing keeps the action disabled.
          boolean editing = model.getFeatureManager().isAnyFeatureInEditMode()
              || DependencyDialog.getInstance()
                  .isOpened(model.getSimulation());
          super.setEnabled(!editing);
        }
        else
        {
          super.setEnabled(false);
        }
      }
      else
      {
        super.setEnabled(false);
      }
    }
  }
  
  public @Override void performAction()
  {
    // lookupObject supplies the model; setEnabled only allows this when exactly one is selected.
    CadModel cadmodel = (CadModel) lookupObject(CadModel.class);
    new UpdateOperation(getSimulationProcessObject(), cadmodel).execute();
  }

  public @Override boolean isValid()
  {
    // Always true; availability is decided in setEnabled instead.
    return true;
  }

  @StarOperation(title="Update")
  private class UpdateOperation extends SimulationLockOperation
  {
    private CadModel _model = null;

    public UpdateOperation(SimulationProcessObject spo, CadModel model)
    {
      super(spo);
      _model = model;
    }

    protected void performAction()
    {
      _model.update();
    }
  }
}
