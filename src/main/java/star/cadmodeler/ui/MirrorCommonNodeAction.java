package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Mirror")
public class MirrorCommonNodeAction extends MirrorCommonActionBase {

    /**
     * Return scene action to be used as an example for toolbar item.
     */
    @Override
    public CadModelAction getToolbarClass()
    {
        // The toolbar takes the body-group scene action as its template, not this node action.
        return (CadModelAction)(Object) SystemAction.get(MirrorBodyGroupSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }
}
