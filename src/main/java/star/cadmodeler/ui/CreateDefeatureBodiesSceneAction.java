/*
 * Scene-level Defeature Bodies action: it takes its selection from the scene, adds no condition
 * beyond the base checks, and returns its own class as the toolbar class.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Defeature Bodies")
public class CreateDefeatureBodiesSceneAction extends CreateDefeatureBodiesCommonActionBase
{
    @Override
    public CadModelAction getToolbarClass()
    {
        return (CadModelAction) SystemAction.get(CreateDefeatureBodiesSceneAction.class);
    }

    @Override    
    protected boolean isSceneSelection()
    {
        return true;
    }
    
    @Override
    protected boolean enableAction()
    {
        return true;
    }
}
