/*
 * Duplicate-bodies variant whose isSceneSelection returns true; everything else comes from
 * CreateCopyBodiesActionBase.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Duplicate")
public class CreateCopyBodiesSceneAction extends CreateCopyBodiesActionBase 
{
    @Override
    protected boolean isSceneSelection()
    {
       return true;
    }
}
