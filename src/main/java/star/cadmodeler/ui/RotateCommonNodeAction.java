/*
 * Node-tree variant of the common Rotate action; it reports no scene selection and uses
 * RotateBodyGroupSceneAction as its toolbar action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Rotate")
public class RotateCommonNodeAction extends RotateCommonActionBase {
    @Override
    public CadModelAction getToolbarClass() {
        return (CadModelAction)SystemAction.get(
                RotateBodyGroupSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }
}
