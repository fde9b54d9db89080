/*
 * Scene-selection variant of the common Scale action; getToolbarClass returns this class's own
 * shared SystemAction instance.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Scale")
public class ScaleBodyGroupSceneAction extends ScaleCommonActionBase {

    @Override
    public CadModelAction getToolbarClass() {
        return (CadModelAction)SystemAction.get(
                ScaleBodyGroupSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
