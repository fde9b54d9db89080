package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Duplicate")  
public class CreateCopyCommonNodeAction extends CreateCopyCommonActionBase
{
    @Override
    public CadModelAction getToolbarClass()
    {
        // The toolbar uses the scene body-copy action, even though this variant does not read the
        // scene selection.
        return SystemAction.get(CreateCopyBodiesSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection()
    {
       return false;
    }
}
