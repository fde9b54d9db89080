/*
 * Show Only action for CAD filter results that does not use scene selection. It counts as valid in
 * context when a model interactor exists and its user interface is not locked. Running it looks up
 * the filters and takes the manager from the first one. It then has that manager isolate the
 * results of all the filters under a simulation lock.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Show Only")
public class ShowOnlyFilterResultsAction extends FilterResultsVisibilityAction {
    @Override
    protected boolean isValidContext(CadFilter filter) {
        CadModelInteractor interactor =  getInteractor();
        // The filter argument is ignored; only the interactor's presence and lock state decide
        // validity.
        return ((interactor != null) && (!interactor.isUserInterfaceLocked()));
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    @Override
    public void performAction() {
        Vector<CadFilter> filters = lookupFilters();
        // An empty filter list does nothing, which also keeps firstElement from throwing.
        if(!filters.isEmpty()) {
            // One manager, taken from the first filter, handles the whole list.
            CadFilterManager manager = filters.firstElement().getFilterManager();
            new ShowOnlyFilterResultsOperation(getSimulationProcessObject(), filters, manager).execute();
        }
    }


    @StarOperation(title = "Showing Filter Results Only")
    private class ShowOnlyFilterResultsOperation extends SimulationLockOperation {
        private Collection<CadFilter> _filters;
        private CadFilterManager _manager;

        public ShowOnlyFilterResultsOperation(SimulationProcessObject spo, Vector<CadFilter> filters,
                                                CadFilterManager manager) {
            super(spo);
            _filters = filters;
            _manager = manager;
        }

        protected void performAction() {
            // Isolation is skipped if the operation was built with a null collection.
            if (_filters != null) {
                _manager.isolateFilterResults(_filters);
            }
        }
    }
}
