/*
 * Shows the result table for a single selected CAD filter. Enablement requires exactly one
 * selected filter that is not the manager's editing filter, a current scene not editing a part,
 * and a filter that is valid or in find-similar mode. The table is shown inside a simulation lock
 * operation, which locks the model's user interface before display and unlocks it in finish.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * CadFilterResultTableAction is define the action performed by the user
 * when they showing cad filter result table.
 */
@StarAction(display="Show Filter Table...")
public class CadFilterResultTableAction extends CadFilterActionBase 
{
    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }
    
    @Override
    public void setEnabled(boolean v)
    {
        // The incoming value is discarded; enablement is always recomputed from the current
        // selection.
        v = false;
        
        Vector<Object> filters = new Vector<Object>(lookupObjects(CadFilter.class));
        
        // Exactly one filter must be selected; two or more disable the action.
        if( !filters.isEmpty() && 1 == filters.size())
        {
            CadFilter filter = (CadFilter) filters.firstElement();
            if(filter != null)
            {
                CadFilterManager manager = filter.getFilterManager(); 
                // The filter currently being edited cannot show its table.
                if (manager.getEditingFilter() != filter)
                {
                    Scene scene = getCurrentScene();
                    if
                    (
                        (null != scene) && 
                        !scene.isEditingPart() &&
                        (filter.getFindSimilarMode() || filter.isValid())
                    )
                        v = true;
                }
            }
        }

        super.setEnabled(v);
    }

    public void performAction() 
    {       
        Vector<CadFilter> filters = new Vector<CadFilter>(lookupObjects(CadFilter.class));
        
        if( !filters.isEmpty() && 1 == filters.size())
        {           
            CadFilterManager manager = filters.firstElement().getFilterManager();       
            if(null != manager)
            {
                // Runs the table display as a locked simulation operation.
                new ShowFilterTable( getSimulationProcessObject(), manager, filters).execute();
            }
        }
    }

    /**
     * Provide resource path to icon.
     */
    protected String iconResource() 
    {
        return "star/cadmodeler/icons/tableIcon.png";
    }

    @StarOperation(title = "Executing Filter")
    class ShowFilterTable extends SimulationLockOperation 
    {
        private CadFilterManager _manager;
        Vector<CadFilter> _filters;

        public ShowFilterTable(SimulationProcessObject spo, CadFilterManager manager, Vector<CadFilter> filters) 
        {
            super(spo);
            _manager = manager;
            _filters = filters;
        }

        @Override
        protected void performAction() 
        {
            if(_manager != null && !_filters.isEmpty()) 
            {
                // lock the user interface
                _manager.getModel().getDisplayOptions().lockUserInterface(true);
                // The false argument is passed through unchanged to the manager.
                _manager.showCadFilterResultTable(_filters, false);
            }
        }

        @Override
        protected void finish() 
        {
            // The base finish runs first, then the lock taken in performAction is released.
            super.finish();
            if (_manager != null) 
            {
                // unlock the user interface
                _manager.getModel().getDisplayOptions().lockUserInterface(false);
            }
        }
    }
}
