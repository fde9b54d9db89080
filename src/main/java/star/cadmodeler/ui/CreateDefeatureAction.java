/*
 * Defeature Faces action used from a node or menu, since it does not take its selection from the
 * scene; its toolbar counterpart is CreateDefeatureSceneAction. isValid looks up a FeatureManager
 * and stores it in _fm, and performAction branches on that stored value, so performAction relies
 * on a preceding isValid call. With a manager, the action is valid when the model has at least one
 * body, and it opens the panel with empty face and filter lists. Without a manager, validity comes
 * from the selected bodies, groups and filters, and the panel receives the selected filters.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.locale.annotation.StarAction;

@StarAction(display = "Defeature Faces")
public class CreateDefeatureAction extends CreateDefeatureActionBase implements FeatureToolbarAction
{
    private FeatureManager _fm = null;
    
    @Override
    public CadModelAction getToolbarClass()
    {
        return (CadModelAction) SystemAction.get(CreateDefeatureSceneAction.class);
    }

    @Override    
    protected boolean isSceneSelection()
    {
        return false;
    }
    
    @Override
    public boolean isValid()
    {
        CadModel model = null;

        // _fm is reassigned on every call, including when isAlwaysValid then returns true.
        _fm =  (FeatureManager)lookupObject(FeatureManager.class);
        
        if (isAlwaysValid())
        {
            return true;
        }
        else if (_fm != null)
        {
            model = _fm.getModel();

            Collection<Body> bodies = model.getBodyManager().getBodies(); 
            if (!bodies.isEmpty())
                return true;
        }
        else 
        {
            Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
            Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
            Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
            
            return supportsFaceFeature(bodies, bodyGroups, cadFilters);
        }
    
        return false;
    }
    
    @Override
    public void performAction()
    {
        // Uses the manager found by the most recent isValid call.
        if (null != _fm)
        {
            super.performAction(new Vector<Face>(), new Vector<CadFilter>());
        }
        else 
        {
            Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
            // With no selected filters, no panel is opened.
            if (!cadFilters.isEmpty()) 
            {
                cadFilters.firstElement().getFilterManager().getModel();
                super.performAction(new Vector<Face>(), cadFilters);
            }
        }
    }
}
