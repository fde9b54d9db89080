/*
 * Hides the results of the selected cad filters; the filters are not taken from the scene
 * selection. isValidContext reports whether a filter still has something to hide by checking its
 * results against its result type. performAction collects the filters with lookupFilters. When
 * there is at least one, it passes them all to the first filter's manager inside a
 * simulation-locked operation.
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

/**
 * Hide the selected filter results
 * 
 */
@StarAction(display = "Hide")
public class HideFilterResultsAction extends FilterResultsVisibilityAction 
{

    @Override
    protected boolean isSceneSelection() 
    {
        return false;
    }

    @Override
    protected boolean isValidContext(CadFilter filter) 
    {
        boolean validContext = false;
        Vector<TopologicalEntity> topos = filter.getResults();
        
        // Result types: 2 = faces, 3 = bodies, 4 = body groups
        switch(filter.getResultType())
        {
            // Face results are cast to Face, so every result of this type must be a Face. A single
            // visible face makes the filter a valid context.
            case 2 :
            {
                for(TopologicalEntity e : topos)
                {
                    if(((Face)e).isVisible())
                    {
                        validContext = true;
                        break;
                    }
                }
                break;
            }
            // For bodies the flag is reversed: any body that is not hidden is enough.
            case 3 :
            {
                for(TopologicalEntity e : topos)
                {
                    if(!((Body)e).isHidden())
                    {
                        validContext = true;
                        break;
                    }
                }
                break;
            }
            // A body group counts unless its state is eHidden.
            case 4 :
            {
                for(TopologicalEntity e : topos)
                {
                    if(((BodyGroup)e).getVisibilityState() != BodyGroup.VisibilityState.eHidden)
                    {
                        validContext = true;
                        break;
                    }
                }
                break;
            }
        }
    
        // An empty result list, or a result type other than 2, 3 or 4, falls through with
        // validContext still false.
        return validContext;
    }

    @Override
    public void performAction()
    {
        Vector<CadFilter> filters = lookupFilters();
        if(filters.isEmpty() == false)
        {
            // The manager of the first filter hides the results of every filter in the list.
            CadFilterManager manager = filters.firstElement().getFilterManager();
            new HideFilterResultsOperation(getSimulationProcessObject(), filters, manager).execute();
        }
    }
    
    @StarOperation(title = "Hiding Filter Results")
    private class HideFilterResultsOperation extends SimulationLockOperation
    {
        private Collection<CadFilter> _filters = null;
        private CadFilterManager _manager = null;
        
        public HideFilterResultsOperation(SimulationProcessObject spo, Vector<CadFilter> filters, CadFilterManager manager)
        {
            super(spo);
            _filters = filters;
            _manager = manager;
        }

        protected void performAction() 
        {
            if(_filters !=  null)
                _manager.hideFilterResults(_filters);
        }
    }

}
