/*
 * Translate action for body groups without scene selection; its toolbar counterpart is the
 * MoveBodyGroupSceneAction instance fetched through SystemAction.get.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction (display="Translate")
public class MoveBodyGroupAction extends MoveCommonActionBase
{
    @Override
    public CadModelAction getToolbarClass()
    {                
        return (CadModelAction) SystemAction.get(MoveBodyGroupSceneAction.class);
    }   
    
    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }
}
