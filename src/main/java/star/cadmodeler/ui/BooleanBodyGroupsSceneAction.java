/*
 * Boolean submenu for body-group selections in the scene, with unite, intersect, subtract, imprint
 * and slice group actions. initialize fills the instance list through the shared helper and passes
 * the current CAD lookup to each entry; setCadLookup forwards later lookups. Unlike the body
 * submenu there is no mesh check: it is valid when marked always valid or when any sub-action is
 * valid. getSystemActions builds the same five actions without any instance.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Boolean")
public class BooleanBodyGroupsSceneAction extends CadModelSubMenuAction
{
    private Vector<CadModelActionBase> _bodyGroupActions = new Vector<CadModelActionBase>();

    protected String iconResource()
    {
        return "star/cadmodeler/icons/booleanBodiesIcon.png";
    }

    public void setCadLookup( Lookup lookup)
    {
        super.setCadLookup( lookup);
        for( CadModelActionBase action : _bodyGroupActions)
            action.setCadLookup( lookup);
    }

    public boolean isValid()
    {
        if( isAlwaysValid()) return true;
        // Valid as soon as one group sub-action is valid.
        boolean subActionsValid = false;
        for( CadModelActionBase cma : _bodyGroupActions)
        {
            if( cma.isValid())
            {
                subActionsValid = true;
                break;
            }
        }
        return subActionsValid;
    }

    public SystemAction[] getActions()
    {
        return _bodyGroupActions.toArray( new SystemAction[0]);
    }

    public Vector<CadModelActionBase> getActionVector()
    {
        return _bodyGroupActions;
    }

    /**
     * Shared by initialize and getSystemActions so both list the same five actions in the same
     * order.
     */
    private static void initializeActions( Vector<CadModelActionBase> actions)
    {
        actions.add( (CadModelActionBase)  SystemAction.get(CreateUniteBodyGroupsSceneAction.class));
        actions.add( (CadModelActionBase)  SystemAction.get(CreateIntersectBodyGroupsSceneAction.class));
        actions.add( (CadModelActionBase)  SystemAction.get(CreateSubtractBodyGroupsSceneAction.class));
        actions.add( (CadModelActionBase)  SystemAction.get(CreateImprintBodyGroupsSceneAction.class));
        actions.add( (CadModelActionBase)  SystemAction.get(CreateSliceBodyGroupsSceneAction.class));
    }

    public void initialize()
    {
        super.initialize();

        initializeActions( _bodyGroupActions);

        for( CadModelActionBase action : _bodyGroupActions)
            action.setCadLookup( getCadLookup());
    }

    /**
     * Builds a fresh list on each call and sets no lookup on the entries.
     */
    public static SystemAction[] getSystemActions()
    {
        Vector<CadModelActionBase> actions = new Vector<CadModelActionBase>();
        initializeActions( actions);
        return actions.toArray(
            new SystemAction[actions.size()]);
    }
}
