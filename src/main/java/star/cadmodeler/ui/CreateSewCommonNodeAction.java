/*
 * Non-scene variant of the sew action that shares the scene action's toolbar class while taking
 * its selection from outside the scene.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Sew")
public class CreateSewCommonNodeAction extends CreateSewCommonActionBase {

    @Override
    public CadModelAction getToolbarClass() {
        return SystemAction.get(CreateSewBodyGroupsSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }
}
