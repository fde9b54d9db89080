/*
 * Groups the four body-group pattern actions under one "Pattern" submenu, in the same way as the
 * body variant. initialize fills the list through initializeActions and passes the lookup to each
 * child, setCadLookup keeps them in step, and validity means at least one child is valid. The
 * static getSystemActions builds the same four actions without an instance.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Pattern")
public class PatternBodyGroupsSceneAction extends CadModelSubMenuAction {
    private Vector<CadModelActionBase> _bodyGroupActions = new Vector<CadModelActionBase>();

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/createLinearPatternFeatureIcon.png";
    }

    @Override
    public void setCadLookup(Lookup lookup) {
        super.setCadLookup(lookup);
        for (CadModelActionBase action : _bodyGroupActions) {
            action.setCadLookup(lookup);
        }
    }

    @Override
    public boolean isValid() {
        boolean subActionsValid = false;
        // Stops at the first valid child; an empty list yields false.
        for (CadModelActionBase cma : _bodyGroupActions) {
            if (cma.isValid()) {
                subActionsValid = true;
                break;
            }
        }
        return subActionsValid;
    }

    @Override
    public SystemAction[] getActions() {
        return _bodyGroupActions.toArray(new SystemAction[0]);
    }

    @Override
    public Vector<CadModelActionBase> getActionVector() {
        return _bodyGroupActions;
    }

    /**
     * Used by both initialize and getSystemActions, so both return the actions in this order.
     */
    private static void initializeActions(Vector<CadModelActionBase> actions) {
        actions.add((CadModelActionBase) SystemAction.get(CreateBodyGroupLinearPatternMergeSceneAction.class));
        actions.add((CadModelActionBase) SystemAction.get(CreateBodyGroupLinearPatternCutSceneAction.class));
        actions.add((CadModelActionBase) SystemAction.get(CreateBodyGroupCircularPatternMergeSceneAction.class));
        actions.add((CadModelActionBase) SystemAction.get(CreateBodyGroupCircularPatternCutSceneAction.class));
    }

    @Override
    public void initialize() {
        super.initialize();
        initializeActions(_bodyGroupActions);

        for (CadModelActionBase action : _bodyGroupActions) {
            action.setCadLookup(getCadLookup());
        }
    }

    /**
     * Return an array of system actions corresponding to
     * CadModelActionBase instances aggregated by this
     * PatternBodyGroupsSceneAction.
     */
    public static SystemAction[] getSystemActions() {
        // Fills a local vector, so _bodyGroupActions is untouched and no lookup is applied here.
        Vector<CadModelActionBase> actions = new Vector<CadModelActionBase>();
        initializeActions(actions);
        return actions.toArray(new SystemAction[actions.size()]);
    }
}
