/*
 * Mirror action for scene selections; its toolbar entry resolves to the shared SystemAction
 * instance of this same class.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Mirror")
public class MirrorBodyGroupSceneAction extends MirrorCommonActionBase {

    public MirrorBodyGroupSceneAction() {
    }

    @Override
    public CadModelAction getToolbarClass() {
        return SystemAction.get(MirrorBodyGroupSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
