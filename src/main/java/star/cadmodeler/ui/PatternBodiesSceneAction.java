/*
 * Groups the four body pattern actions (linear or circular, merge or cut) under one "Pattern"
 * submenu. initialize fills the list and gives each child the lookup, and setCadLookup forwards
 * later lookups to them. The menu counts as valid when at least one child is.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Pattern")
public class PatternBodiesSceneAction extends CadModelSubMenuAction
{
    /**
     * Empty until initialize runs; before that, isValid returns false and getActions returns an
     * empty array.
     */
    private Vector<CadModelActionBase> _bodyActions = new Vector<CadModelActionBase>();

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/createLinearPatternFeatureIcon.png";
    }

    @Override
    public void setCadLookup(Lookup lookup) {
        super.setCadLookup(lookup);
        // Forwarding keeps each child's lookup equal to this menu's.
        for (CadModelActionBase action : _bodyActions) {
            action.setCadLookup(lookup);
        }
    }

    @Override
    public boolean isValid() {
        boolean subActionsValid = false;
        // Stops at the first valid child; an empty list yields false.
        for (CadModelActionBase cma : _bodyActions) {
            if (cma.isValid()) {
               subActionsValid = true;
               break;
            }
        }
        return subActionsValid;
    }

    @Override
    public void initialize() {
        super.initialize();

        _bodyActions.add((CadModelActionBase)SystemAction.get(CreateBodyLinearPatternMergeSceneAction.class));
        _bodyActions.add((CadModelActionBase)SystemAction.get(CreateBodyLinearPatternCutSceneAction.class));
        _bodyActions.add((CadModelActionBase)SystemAction.get(CreateBodyCircularPatternMergeSceneAction.class));
        _bodyActions.add((CadModelActionBase)SystemAction.get(CreateBodyCircularPatternCutSceneAction.class));

        for (CadModelActionBase action : _bodyActions) {
            action.setCadLookup(getCadLookup());
        }
    }

    @Override
    public SystemAction[] getActions() {
        return _bodyActions.toArray(new SystemAction[0]);
    }

    @Override
    public Vector<CadModelActionBase> getActionVector()
    {
        return _bodyActions;
    }
}
