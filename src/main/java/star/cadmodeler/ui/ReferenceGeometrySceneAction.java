/*
 * Builds the general scene submenu that lists only the reference-geometry actions valid for the
 * current selection. initialize collects four groups into _refGeomActions and passes each one this
 * menu's CAD lookup; the groups are points, axes, planes and coordinate systems. Every getActions
 * call clears each action's always-valid flag, tests isValid, and rebuilds _validActions from the
 * results. isValid simply checks whether that rebuilt list is non-empty, so asking for validity
 * also refreshes the list and the flags.
 */
package star.cadmodeler.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Reference Geometry")
public class ReferenceGeometrySceneAction extends CadModelSubMenuAction
{
    // Reference geometry actions
    private Vector<CadModelActionBase> _refGeomActions = new Vector<CadModelActionBase>();
    /**
     * Holds the result of the most recent getActions call; it is cleared and rebuilt each time,
     * never accumulated.
     */
    private Vector<CadModelActionBase> _validActions = new Vector<CadModelActionBase>();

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
        for (CadModelActionBase action : _refGeomActions)
            action.setCadLookup(lookup);
    }

    /**
     * Calling getActions here has side effects: it clears every sub-action's always-valid flag and
     * replaces _validActions.
     */
    @Override
    public boolean isValid()
    {
        // Valid when at least one sub-action is valid for the current selection (getActions
        // rebuilds that list).
        return getActions().length > 0;
    }

    /**
     * Each helper fetches shared instances with CadModelAction.get. Together they supply 2 + 3 + 3
     * + 4 = 12 actions, and their order carries into _refGeomActions.
     */
    private Collection<CadModelAction> getReferencePointSceneActions()
    {
        List<CadModelAction> actions = new ArrayList<CadModelAction>();
        actions.add(CadModelAction.get(ReferencePointFromExistingPointSceneAction.class));
        actions.add(CadModelAction.get(ReferencePointByProjectionSceneAction.class));
        return actions;
    }

    private Collection<CadModelAction> getReferenceAxisSceneActions()
    {
        List<CadModelAction> actions = new ArrayList<CadModelAction>();
        actions.add(CadModelAction.get(ReferenceAxisByTwoPointsSceneAction.class));
        actions.add(CadModelAction.get(ReferenceAxisFromPointAndPlaneSceneAction.class));
        actions.add(CadModelAction.get(ReferenceAxisByIntersectionSceneAction.class));
        return actions;
    }

    private Collection<CadModelAction> getReferencePlaneSceneActions()
    {
        List<CadModelAction> actions = new ArrayList<CadModelAction>();
        actions.add(CadModelAction.get(TransformSketchPlaneSceneAction.class));
        actions.add(CadModelAction.get(ReferencePlaneByThreePointsSceneAction.class));
        actions.add(CadModelAction.get(ReferencePlaneFromPointAndAxisSceneAction.class));
        return actions;
    }

    private Collection<CadModelAction> getReferenceCoordinateSystemSceneActions()
    {
        List<CadModelAction> actions = new ArrayList<CadModelAction>();
        actions.add(CadModelAction.get(ReferenceCoordinateSystemByTransformationSceneAction.class));
        actions.add(CadModelAction.get(ReferenceCoordinateSystemByThreePointsSceneAction.class));
        actions.add(CadModelAction.get(ReferenceCoordinateSystemFromPointAndAxisSceneAction.class));
        actions.add(CadModelAction.get(ReferenceCoordinateSystemFromPointAndPlaneSceneAction.class));
        return actions;
    }

    @Override
    public void initialize()
    {
        super.initialize();
        // Groups are added in the order points, axes, planes, coordinate systems; getActions keeps
        // that order when it filters.
        _refGeomActions.addAll(getReferencePointSceneActions());
        _refGeomActions.addAll(getReferenceAxisSceneActions());
        _refGeomActions.addAll(getReferencePlaneSceneActions());
        _refGeomActions.addAll(getReferenceCoordinateSystemSceneActions());
        // This gives the sub-actions any lookup set before initialize, when setCadLookup had
        // nothing to forward to.
        for (CadModelActionBase action : _refGeomActions)
            action.setCadLookup(getCadLookup());
    }

    @Override
    public SystemAction[] getActions()
    {
        _validActions.clear();
        for (CadModelActionBase action : _refGeomActions)
        {
            // Unset the always valid flag
            action.setAlwaysValid(false);
            if (action.isValid())
                _validActions.addElement(action);
        }
        // The array is built as CadModelAction[] and returned as SystemAction[]. For example, if 3
        // of the 12 actions are valid, those 3 come back in their original order.
        return _validActions.toArray(new CadModelAction[_validActions.size()]);
    }

    /**
     * Return this submenu action's subactions as a vector.
     * @return this submenu action's subactions.
     */
    @Override
    public Vector<CadModelActionBase> getActionVector()
    {
        // Returns the full list, not the valid subset that getActions produces.
        return _refGeomActions;
    }
}
