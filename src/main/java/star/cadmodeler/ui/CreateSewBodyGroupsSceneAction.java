/*
 * Scene-selection variant of the sew sheet bodies action that reports itself as its toolbar class;
 * all other behaviour comes from CreateSewCommonActionBase.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Sew Sheet Bodies")
public class CreateSewBodyGroupsSceneAction extends CreateSewCommonActionBase {

    @Override
    public CadModelAction getToolbarClass() {
        return SystemAction.get(CreateSewBodyGroupsSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
