/*
 * Builds the submenu for a sketch selection, which holds a single sub-action that creates a
 * reference plane from a curve. initialize adds that action and passes it this menu's CAD lookup,
 * and setCadLookup forwards later lookups. The menu is valid exactly when that one action is
 * valid.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Reference Geometry")
public class ReferenceGeometrySketchesSceneAction extends CadModelSubMenuAction
{
    /**
     * Empty until initialize, so until then the menu reports invalid.
     */
    private Vector<CadModelActionBase> _sketchActions = new Vector<CadModelActionBase>();

    /**
     * Returns the icon for the action
     * @return the icon for the action
     */
    protected String iconResource()
    {
        return "star/cadmodeler/icons/ReferenceGeometry16.png";
    }

    @Override
    public void setCadLookup(Lookup lookup)
    {
        super.setCadLookup(lookup);
        // Before initialize this forwards to no one, which is why initialize repeats the
        // propagation.
        for (CadModelActionBase action : _sketchActions)
            action.setCadLookup(lookup);
    }

    @Override
    public boolean isValid()
    {
        boolean subActionsValid = false;
        // With one entry, the result equals that action's own isValid; unlike the edge and face
        // menus, there is no mesh-body check here.
        for (CadModelActionBase cma: _sketchActions)
        {
            if (cma.isValid())
            {
                subActionsValid = true;
                break;
            }
        }
        return subActionsValid;
    }

    @Override
    public void initialize()
    {
        super.initialize();
        _sketchActions.add((CadModelActionBase)SystemAction.get((ReferencePlaneFromCurveSceneAction.class)));

        // This covers a lookup that was set before the action was added.
        for (CadModelActionBase action : _sketchActions)
            action.setCadLookup(getCadLookup());
    }

    @Override
    public SystemAction[] getActions()
    {
        // Returns the single action whether or not it is currently valid.
        return _sketchActions.toArray(new SystemAction[0]);
    }

    /**
     * Return this submenu action's subactions as a vector.
     * @return this submenu action's subactions.
     */
    @Override
    public Vector<CadModelActionBase> getActionVector()
    {
        return _sketchActions;
    }
}
