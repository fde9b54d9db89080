/*
 * Translate action for bodies that does not use scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction (display="Translate")
public class MoveBodyAction extends MoveBodyActionBase
{
    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }
}
