/*
 * Boolean submenu for body selections in the scene, grouping unite, intersect, subtract, imprint
 * and slice actions. initialize fills the sub-action list and gives each sub-action the current
 * CAD lookup; setCadLookup keeps them on the same lookup afterwards. The submenu is valid if it is
 * marked always valid, or if the looked-up body is not a mesh body and at least one sub-action is
 * valid.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;

@StarAction(display="Boolean")
public class BooleanBodiesSceneAction extends CadModelSubMenuAction
{
    /**
     * Empty until initialize runs; until then getActions returns an empty array and isValid is
     * false unless the menu is always valid.
     */
    private Vector<CadModelActionBase> _bodyActions = new Vector<CadModelActionBase>();

    protected String iconResource()
    {
        return "star/cadmodeler/icons/booleanBodiesIcon.png";
    }

    public void setCadLookup( Lookup lookup)
    {
        // Forwards the lookup so every sub-action judges the same selection as the submenu.
        super.setCadLookup( lookup);
        for( CadModelActionBase action : _bodyActions)
            action.setCadLookup( lookup);
    }

    public boolean isValid()
    {
        if( isAlwaysValid()) return true;
        Body body = lookupCadObject(Body.class);
        // A mesh body makes the whole submenu invalid, whatever the sub-actions report.
        if(body!=null && body.isMeshBody()){
            return false;
        }
        boolean subActionsValid = false;
        // Stops at the first valid sub-action.
        for( CadModelActionBase cma : _bodyActions)
        {
            if( cma.isValid())
            {
                subActionsValid = true;
                break;
            }
        }
        return subActionsValid;
    }

    public void initialize()
    {
        super.initialize();
        _bodyActions.add( (CadModelActionBase) SystemAction.get(CreateUniteBodiesSceneAction.class));
        _bodyActions.add( (CadModelActionBase) SystemAction.get(CreateIntersectBodiesSceneAction.class));
        _bodyActions.add( (CadModelActionBase) SystemAction.get(CreateSubtractBodiesSceneAction.class));
        _bodyActions.add( (CadModelActionBase) SystemAction.get(CreateImprintSceneAction.class));
        _bodyActions.add( (CadModelActionBase) SystemAction.get(CreateSliceBodiesSceneAction.class));

        for( CadModelActionBase action : _bodyActions)
            action.setCadLookup( getCadLookup());
    }

    public SystemAction[] getActions()
    {
        return _bodyActions.toArray( new SystemAction[0]);
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public Vector<CadModelActionBase> getActionVector()
    {
        return _bodyActions;
    }
}
