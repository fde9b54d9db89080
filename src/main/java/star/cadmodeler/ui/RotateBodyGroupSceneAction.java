/*
 * Scene-selection variant of the common Rotate action, which also serves as the toolbar action
 * that RotateCommonNodeAction points to.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Rotate")
public class RotateBodyGroupSceneAction extends RotateCommonActionBase {

    @Override
    public CadModelAction getToolbarClass() {
        return (CadModelAction)SystemAction.get(
                RotateBodyGroupSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
