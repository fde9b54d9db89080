/*
 * Opens a dependency view for a single selected design parameter. performAction finds the selected
 * parameter and, when a scene is current, runs a locked operation. That operation builds a
 * DependencyPanel from the parameter manager's model, and its finish step adds the panel to the
 * shared DependencyDialog. Selection is read through getParameters, which uses lookupObjects,
 * while enabling requires a current scene, no part editing and exactly one parameter.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CadModel;
import star.cadmodeler.DesignParameter;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * Class describing the action of showing the dependencies of a given design parameter
 */
@StarAction(display="Show Dependencies")
public class ShowDependencyDesignParamAction extends CadModelAction
{


  @Override
  public void performAction()
  {
    // Find the currently selected DesignParameter object.
    DesignParameter param = (DesignParameter) lookupObject(DesignParameter.class);
    Scene scene = this.getCurrentScene();

    // If no parameter is selected or there is no current scene, nothing happens.
    if (param!=null && scene!=null)
    {
      new ShowDependencyOperation(this.getSimulationProcessObject(), param)
        .execute();
    }
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // When the context is invalid, the enabled state is left unchanged instead of being switched
    // off.
    if (this.isValid())
    {
      if (enabled)
      {
        Collection params = getParameters();
        // The action is enabled only for exactly one parameter. For example, selecting three
        // parameters gives size 3 and disables it.
        super.setEnabled(params.size()==1, true);
      }
      else
      {
        super.setEnabled(enabled, true);
      }
    }
  }

  @Override
  public boolean isValid()
  {
    boolean retVal = false;
    Scene scene = this.getCurrentScene();
    // Invalid with no scene or during part editing. Otherwise the action is valid when at least
    // one design parameter is selected.
    if(null != scene && ! scene.isEditingPart())
      retVal = !getParameters().isEmpty();
    return retVal;
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/ShowDependencyActionIcon.png";
  }

  /**
   * Both isValid and setEnabled read the selection through this single lookup, so they always
   * agree on what is selected.
   */
  private Collection getParameters()
  {
    return lookupObjects(DesignParameter.class);
  }

  @StarOperation(title="Show Dependencies")
  private class ShowDependencyOperation extends SimulationLockOperation
  {
    private DesignParameter _param = null;
    private DependencyPanel _dependencyPanel = null;

    public ShowDependencyOperation(SimulationProcessObject spo,
                                   DesignParameter param)
    {
      super(spo);
      _param = param;
    }

    protected void performAction()
    {
      // Runs under the simulation lock and reaches the model through the parameter's manager.
      CadModel model = _param.getManager().getCadModel();

      _dependencyPanel = new DependencyPanel(model,_param);
    }

    @Override
    protected void finish()
    {
      // The finally block makes sure super.finish runs even if adding the panel to the dialog
      // throws.
      try
      {
        DependencyDialog dd = DependencyDialog.getInstance();

        dd.addPanel(_dependencyPanel);
      }
      finally
      {
        super.finish();
      }
    }
  }
}
