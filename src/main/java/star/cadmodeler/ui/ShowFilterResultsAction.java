/*
 * Shows the hidden results of the selected CAD filters. isValidContext reports, for one filter,
 * whether at least one of its results is not currently visible. It tests bodies, body groups or
 * faces according to the filter's result type. performAction gathers the selected filters and runs
 * a locked operation that asks the first filter's manager to show the results of all of them.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Show")
public class ShowFilterResultsAction extends FilterResultsVisibilityAction
{
  //////////////////////////////////////////////////////////////////////////////
  // Public methods
  //////////////////////////////////////////////////////////////////////////////

  ////////////////////////////////////////
  // From CadModelAction

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }

  @Override
  protected boolean isValidContext(CadFilter filter)
  {
    boolean validContext = false;
    // Each result is cast to the entity type that matches the result-type code checked below.
    Vector<TopologicalEntity> topos = filter.getResults();

    // Result type: 2 = faces, 3 = bodies, 4 = body groups
    switch(filter.getResultType())
    {
      // Bodies: the first hidden body makes the context valid. The inner break leaves only the
      // loop, and the case's own break follows it.
      case 3:
        for(TopologicalEntity e : topos)
        {
          if(((Body)e).isHidden())
          {
            validContext = true;
            break;
          }
        }
        break;

      // Body groups: any visibility state other than eShown counts as something that can still be
      // shown.
      case 4:
        for(TopologicalEntity e : topos)
        {
          if(((BodyGroup)e).getVisibilityState() != BodyGroup.VisibilityState.eShown)
          {
            validContext = true;
            break;
          }
        }
        break;

      // Faces: the first hidden face makes the context valid.
      case 2:
        for(TopologicalEntity e : topos)
        {
          if(((Face)e).isHidden())
          {
            validContext = true;
            break;
          }
        }

        break;
    }

    // Any other result-type code, or an empty result vector, leaves the value false, so the action
    // is not offered for that filter.
    return validContext;
  }

  @Override
  public void performAction()
  {
    Vector<CadFilter> filters = lookupFilters();
    if(!filters.isEmpty())
    {
      // All filters go to the manager of the first one. For example, with two filters selected,
      // both are handed to the first filter's manager in one call.
      CadFilterManager manager = filters.firstElement().getFilterManager();
      new ShowFilterResultsOperation(getSimulationProcessObject(), filters, manager).execute();
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  // Private inner class
  //////////////////////////////////////////////////////////////////////////////

  @StarOperation(title = "Showing Filter Results")
  private class ShowFilterResultsOperation
  extends
    SimulationLockOperation
  {
    private Collection<CadFilter> _filters;
    private CadFilterManager _manager;

    public ShowFilterResultsOperation(SimulationProcessObject spo,
                                      Vector<CadFilter> filters,
                                      CadFilterManager manager)
    {
      super(spo);
      _filters = filters;
      _manager = manager;
    }

    protected void performAction()
    {
      // A null filter collection skips the call to the manager.
      if (_filters != null)
      {
        _manager.showFilterResults(_filters);
      }
    }
  }
}
