/*
 * Builds the reference-geometry submenu for tree popups from whichever tree actions are valid for
 * the current selection. Each getActions call assembles a fresh list from four groups (points,
 * axes, planes, coordinate systems), clears every action's always-valid flag, and stores the ones
 * whose isValid passes in _validActions. getPopupPresenter builds its menu items from
 * _validActions, so it shows whatever the most recent getActions call left there, or an empty menu
 * before the first call. Unlike the scene menus, no CAD lookup is passed to these actions.
 */
package star.cadmodeler.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

/**
 * The reference geometry for trees in submenu's.
 */
@StarAction(display="Reference Geometry")
public class ReferenceGeometryTreeAction extends SubMenuAction
{
    // Reference geometry actions that are currently valid
    private Vector<CadModelAction> _validActions = new Vector<CadModelAction>();

    /**
     * Returns the icon for the action
     * @return the icon for the action
     */
    protected String iconResource()
    {
        return "star/cadmodeler/icons/ReferenceGeometry16.png";
    }

    /**
     * getPopupPresenter still assigns the small icon to the menu item it builds.
     */
    public boolean useIcon()
    {
        // Do not show an icon in the menu
        return false;
    }

    /**
     * The group helpers supply 2 + 4 + 6 + 5 = 17 shared actions fetched with CadModelAction.get.
     * Their order carries through to the filtered result.
     */
    private Collection<CadModelAction> getReferencePointTreeActions()
    {
        List<CadModelAction> actions = new ArrayList<CadModelAction>();
        actions.add(CadModelAction.get(ReferencePointFromExistingPointTreeAction.class));
        actions.add(CadModelAction.get(ReferencePointByProjectionTreeAction.class));
        return actions;
    }

    private Collection<CadModelAction> getReferenceAxisTreeActions()
    {
        List<CadModelAction> actions = new ArrayList<CadModelAction>();
        actions.add(CadModelAction.get(ReferenceAxisByTwoPointsTreeAction.class));
        actions.add(CadModelAction.get(ReferenceAxisFromPointAndPlaneTreeAction.class));
        actions.add(CadModelAction.get(ReferenceAxisByIntersectionTreeAction.class));
        actions.add(CadModelAction.get(ReferenceAxisFromArcTreeAction.class));
        return actions;
    }

    private Collection<CadModelAction> getReferencePlaneTreeActions()
    {
        List<CadModelAction> actions = new ArrayList<CadModelAction>();
        actions.add(CadModelAction.get(TransformSketchPlaneTreeAction.class));
        actions.add(CadModelAction.get(ReferencePlaneByThreePointsTreeAction.class));
        actions.add(CadModelAction.get(ReferencePlaneFromPointAndAxisTreeAction.class));
        actions.add(CadModelAction.get(ReferencePlaneFromCurveTreeAction.class));
        actions.add(CadModelAction.get(ReferencePlaneFromSurfaceTreeAction.class));
        actions.add(CadModelAction.get(ReferencePlaneFromArcTreeAction.class));
        return actions;
    }

    private Collection<CadModelAction> getReferenceCoordinateSystemTreeActions()
    {
        List<CadModelAction> actions = new ArrayList<CadModelAction>();
        actions.add(CadModelAction.get(ReferenceCoordinateSystemByTransformationTreeAction.class));
        actions.add(CadModelAction.get(ReferenceCoordinateSystemByThreePointsTreeAction.class));
        actions.add(CadModelAction.get(ReferenceCoordinateSystemFromPointAndAxisTreeAction.class));
        actions.add(CadModelAction.get(ReferenceCoordinateSystemFromPointAndPlaneTreeAction.class));
        actions.add(CadModelAction.get(ReferenceCoordinateSystemFromArcTreeAction.class));
        return actions;
    }

    @Override
    public SystemAction[] getActions()
    {
        // The candidate list is rebuilt on every call rather than kept in a field, unlike
        // ReferenceGeometrySceneAction, which builds its list once in initialize.
        List<CadModelAction> actions = new ArrayList<CadModelAction>();
        actions.addAll(getReferencePointTreeActions());
        actions.addAll(getReferenceAxisTreeActions());
        actions.addAll(getReferencePlaneTreeActions());
        actions.addAll(getReferenceCoordinateSystemTreeActions());

        // Clearing first makes the stored list reflect only this call. For example, if 4 actions
        // were valid last time and 1 is valid now, only that 1 remains.
        _validActions.clear();
        for (CadModelAction cma : actions)
        {
            // Unset the always valid flag
            cma.setAlwaysValid(false);
            // The always-valid flag is cleared and never restored, so each tree action stays
            // without it after this call.
            if (cma.isValid())
                _validActions.add(cma);
        }
        // The array is built as CadModelAction[] and returned as SystemAction[], keeping the group
        // order.
        return _validActions.toArray(new CadModelAction[_validActions.size()]);
    }

    /**
     * Returns a JMenuItem listing the currently valid actions for use with a popup menu.
     * @return component to perform the action
     */
    @Override
    public JMenuItem getPopupPresenter()
    {
        // The item from the parent presenter is reused, and removeAll drops any earlier children
        // so repeated popups do not pile up entries.
        JMenuItem jmi = super.getPopupPresenter();
        jmi.removeAll();
        jmi.setIcon((Icon) this.getValue(Action.SMALL_ICON));
        // Reads the list left by the last getActions call and does not filter again, so validity
        // is as of that call.
        for (CadModelAction cma : _validActions)
            jmi.add(cma.getPopupPresenter());
        return jmi;
    }
}
