/*
 * Builds the submenu for a vertex selection, grouping the reference-geometry actions that can
 * start from a point. initialize fetches nine shared action instances into _vertexActions and
 * passes them this menu's CAD lookup. setCadLookup keeps forwarding later lookups so the
 * sub-actions see the same selection. isValid is true when any sub-action is valid; unlike the
 * edge and face menus, it runs no mesh-body check of its own.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Reference Geometry")
public class ReferenceGeometryVerticesSceneAction extends CadModelSubMenuAction
{
    /**
     * Empty until initialize runs, so until then isValid is false and getActions returns an empty
     * array.
     */
    private Vector<CadModelActionBase> _vertexActions = new Vector<CadModelActionBase>();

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
        for (CadModelActionBase action : _vertexActions)
            action.setCadLookup(lookup);
    }

    @Override
    public boolean isValid()
    {
        boolean subActionsValid = false;
        // Stops at the first valid sub-action; the menu shows if even one of the nine applies.
        for (CadModelActionBase cma: _vertexActions)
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
        // getActions returns the sub-actions in this insertion order.
        _vertexActions.add((CadModelActionBase)SystemAction.get((ReferencePointFromExistingPointSceneAction.class)));
        _vertexActions.add((CadModelActionBase)SystemAction.get((ReferencePointByProjectionSceneAction.class)));
        _vertexActions.add((CadModelActionBase)SystemAction.get((ReferenceAxisByTwoPointsSceneAction.class)));
        _vertexActions.add((CadModelActionBase)SystemAction.get((ReferenceAxisFromPointAndPlaneSceneAction.class)));
        _vertexActions.add((CadModelActionBase)SystemAction.get((ReferencePlaneByThreePointsSceneAction.class)));
        _vertexActions.add((CadModelActionBase)SystemAction.get((ReferencePlaneFromPointAndAxisSceneAction.class)));
        _vertexActions.add((CadModelActionBase)SystemAction.get((ReferenceCoordinateSystemByThreePointsSceneAction.class)));
        _vertexActions.add((CadModelActionBase)SystemAction.get((ReferenceCoordinateSystemFromPointAndAxisSceneAction.class)));
        _vertexActions.add((CadModelActionBase)SystemAction.get((ReferenceCoordinateSystemFromPointAndPlaneSceneAction.class)));

        // This hands the sub-actions any lookup that was set before they were added.
        for (CadModelActionBase action : _vertexActions)
            action.setCadLookup(getCadLookup());
    }

    @Override
    public SystemAction[] getActions()
    {
        // All nine sub-actions are returned without filtering by validity.
        return _vertexActions.toArray(new SystemAction[0]);
    }

    /**
     * Return this submenu action's subactions as a vector.
     * @return this submenu action's subactions.
     */
    @Override
    public Vector<CadModelActionBase> getActionVector()
    {
        // Returns the live field, so changes the caller makes alter this menu.
        return _vertexActions;
    }
}
