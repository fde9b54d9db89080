/*
 * Scene-selection variant of the body-group Translate action; getToolbarClass returns this class's
 * own SystemAction instance, as the non-scene variant does.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction (display="Translate")
public class MoveBodyGroupSceneAction extends MoveCommonActionBase
{
    @Override
    public CadModelAction getToolbarClass()
    {                
        return (CadModelAction) SystemAction.get(MoveBodyGroupSceneAction.class);
    }   

    @Override
    protected boolean isSceneSelection()
    {
        return true;
    }
}
