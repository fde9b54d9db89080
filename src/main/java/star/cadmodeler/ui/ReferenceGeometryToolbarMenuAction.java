package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * Cad Model Toolbar "Create Reference Geometry" scene menu.
 */
@StarAction(display = "Create Reference Geometry")
public class ReferenceGeometryToolbarMenuAction extends CadModelSubMenuAction
{
    /**
     * This class never adds to the vector. While it is empty, getActions returns an empty array
     * and isValid returns false unless the always-valid flag is set.
     */
    protected Vector<CadModelActionBase> _refGeomActions = new Vector<CadModelActionBase>();

    @Override
    public void setCadLookup(Lookup lookup)
    {
        super.setCadLookup(lookup);
        for (CadModelActionBase action : _refGeomActions)
            action.setCadLookup(lookup);
    }

    @Override
    public boolean isValid()
    {
        // The always-valid flag skips the sub-action checks entirely.
        if (isAlwaysValid())
            return true;

        // Valid when at least one sub-action is valid.
        boolean subActionsValid = false;
        for (CadModelActionBase cma: _refGeomActions)
        {
            if (cma.isValid())
            {
                subActionsValid = true;
                break;
            }
        }
        return subActionsValid;
    }

    /**
     * Returns the actions for this menu action.
     * @return the actions.
     */
    @Override
    public SystemAction[] getActions()
    {
        return _refGeomActions.toArray(new SystemAction[0]);
    }

    /**
     * Return this submenu action's subactions as a vector.
     * @return this submenu action's subactions.
     */
    @Override
    public Vector<CadModelActionBase> getActionVector()
    {
        return _refGeomActions;
    }
}
