/*
 * Builds the submenu offered for an edge selection, grouping the reference-geometry actions that
 * can start from an edge. initialize fetches shared action instances through SystemAction.get into
 * _edgeActions and gives each one this menu's CAD lookup. setCadLookup keeps forwarding later
 * lookups, so the sub-actions judge the same selection as the menu. isValid hides the menu for
 * edges on a mesh body, and otherwise shows it when any sub-action is valid.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.cadmodeler.Edge;
import star.locale.annotation.StarAction;

@StarAction(display="Reference Geometry")
public class ReferenceGeometryEdgesSceneAction extends CadModelSubMenuAction
{
    /**
     * Filled only by initialize; before that, isValid returns false and getActions returns an
     * empty array.
     */
    private Vector<CadModelActionBase> _edgeActions = new Vector<CadModelActionBase>();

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
        // Before initialize this loop has nothing to visit, which is why initialize repeats the
        // propagation.
        for (CadModelActionBase action : _edgeActions)
            action.setCadLookup(lookup);
    }

    @Override
    public boolean isValid()
    {
        // Only the looked-up edge is tested; if none is found, validity depends entirely on the
        // sub-actions.
        Edge edge = lookupCadObject(Edge.class);
        if (edge != null && edge.getBody().isMeshBody())
            return false;

        boolean subActionsValid = false;
        // Stops at the first valid sub-action, so the menu shows if even one of the nine applies.
        for (CadModelActionBase cma: _edgeActions)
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
        _edgeActions.add((CadModelActionBase)SystemAction.get((ReferencePointFromEntityCenterSceneAction.class)));
        _edgeActions.add((CadModelActionBase)SystemAction.get((ReferencePointByProjectionSceneAction.class)));
        _edgeActions.add((CadModelActionBase)SystemAction.get((ReferenceAxisFromLinearEntitySceneAction.class)));
        _edgeActions.add((CadModelActionBase)SystemAction.get((ReferenceAxisFromArcSceneAction.class)));
        _edgeActions.add((CadModelActionBase)SystemAction.get((ReferencePlaneFromPointAndAxisSceneAction.class)));
        _edgeActions.add((CadModelActionBase)SystemAction.get((ReferencePlaneFromCurveSceneAction.class)));
        _edgeActions.add((CadModelActionBase)SystemAction.get((ReferencePlaneFromArcSceneAction.class)));
        _edgeActions.add((CadModelActionBase)SystemAction.get((ReferenceCoordinateSystemFromPointAndAxisSceneAction.class)));
        _edgeActions.add((CadModelActionBase)SystemAction.get((ReferenceCoordinateSystemFromArcSceneAction.class)));

        // This hands the sub-actions any lookup that was set before they existed.
        for (CadModelActionBase action : _edgeActions)
            action.setCadLookup(getCadLookup());
    }

    @Override
    public SystemAction[] getActions()
    {
        // Unlike isValid, this returns all nine sub-actions whether or not each is valid.
        return _edgeActions.toArray(new SystemAction[0]);
    }

    /**
     * Return this submenu action's subactions as a vector.
     * @return this submenu action's subactions.
     */
    @Override
    public Vector<CadModelActionBase> getActionVector()
    {
        // The live field is returned, so changes the caller makes alter this menu's contents.
        return _edgeActions;
    }
}
