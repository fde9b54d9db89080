/*
 * Duplicate action for bodies and body groups with scene selection turned off. It reports the
 * shared CreateCopyBodiesSceneAction instance as its toolbar class and inherits all copy logic.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Duplicate")    
public class CreateCopyCommonAction extends CreateCopyCommonActionBase
{
    @Override
    public CadModelAction getToolbarClass()
    {
        return SystemAction.get(CreateCopyBodiesSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection()
    {
       return false;
    }
}
