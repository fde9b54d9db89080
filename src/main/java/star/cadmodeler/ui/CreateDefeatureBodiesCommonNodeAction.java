/*
 * Node-level Defeature Bodies action: it takes its selection from nodes, adds no condition beyond
 * the base checks, and maps its toolbar entry to CreateDefeatureBodiesSceneAction.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Defeature Bodies")
public class CreateDefeatureBodiesCommonNodeAction extends CreateDefeatureBodiesCommonActionBase
{
    @Override
    public CadModelAction getToolbarClass()
    {
        return (CadModelAction) SystemAction.get(CreateDefeatureBodiesSceneAction.class);
    }

    @Override    
    protected boolean isSceneSelection()
    {
        return false;
    }
    
    @Override
    protected boolean enableAction()
    {
        return true;
    }
}
