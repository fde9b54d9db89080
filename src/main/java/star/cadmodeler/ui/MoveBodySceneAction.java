/*
 * Translate action for bodies whose selection comes from the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction (display="Translate")
public class MoveBodySceneAction extends MoveBodyActionBase
{
    @Override
    protected boolean isSceneSelection()
    {
        return true;
    }
}
