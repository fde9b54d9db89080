/*
 * Duplicate action for bodies and body groups with scene selection turned on. It reports its own
 * shared SystemAction instance as its toolbar class, and all copy logic lives in
 * CreateCopyCommonActionBase.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Duplicate")
public class CreateCopyBodyGroupsSceneAction extends CreateCopyCommonActionBase
{
    @Override
    public CadModelAction getToolbarClass()
    {
        return SystemAction.get(CreateCopyBodyGroupsSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection()
    {
        return true;
    }
}
