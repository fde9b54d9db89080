/*
 * Opens a dependency view for a single selected CAD filter. performAction finds the selected
 * filter and, when a scene is current, runs a locked operation. That operation builds a
 * DependencyPanel from the filter's model, and its finish step hands the panel to the shared
 * DependencyDialog. setEnabled and isValid together allow the action only when a scene is current,
 * no part is being edited and exactly one filter is selected.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * Class describing the action of showing the dependencies of a given filter.
 */
@StarAction(display="Show Dependencies")
public class ShowDependencyCadFilterAction extends CadModelAction
{


  @Override
  public void performAction()
  {
    // Find the currently selected CadFilter object.
    CadFilter param = (CadFilter) lookupObject(CadFilter.class);
    Scene scene = this.getCurrentScene();

    // If there is no selected filter or no current scene, nothing happens. The scene is only
    // checked here and is not passed on.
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
    // When isValid is false, neither branch runs, so the enabled state is left as it was rather
    // than being switched off.
    if (isValid())
    {
      if (enabled)
      {
        Collection<CadFilter> params = getEntities(CadFilter.class);
        // The action is enabled only for exactly one filter, because the panel takes a single
        // filter. For example, with two filters selected the size is 2 and the action is disabled.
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
    // Invalid with no scene or while a part is being edited. Otherwise the action is valid when at
    // least one CadFilter is selected.
    if(null != scene && ! scene.isEditingPart())
      retVal = !getEntities(CadFilter.class).isEmpty();
    return retVal;
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/ShowDependencyActionIcon.png";
  }

  @StarOperation(title="Show Dependencies")
  private class ShowDependencyOperation extends SimulationLockOperation
  {
    private CadFilter _filter = null;
    private DependencyPanel _dependencyPanel = null;

    public ShowDependencyOperation(SimulationProcessObject spo,
                                   CadFilter filter)
    {
      super(spo);
      _filter = filter;
    }

    /**
     * Runs under the simulation lock and reaches the owning model through the filter's manager.
     */
    protected void performAction()
    {
      CadModel model = _filter.getFilterManager().getCadModel();

      _dependencyPanel = new DependencyPanel(model,_filter);
    }

    @Override
    protected void finish()
    {
      // The panel is added only after the locked work is done. The finally block makes sure
      // super.finish still runs if fetching or filling the dialog throws.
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
