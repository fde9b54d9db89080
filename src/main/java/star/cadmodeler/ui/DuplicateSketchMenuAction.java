/*
 * Menu variant of the sketch Duplicate action; it reports isSceneSelection as false.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Duplicate")
public class DuplicateSketchMenuAction extends DuplicateSketchCommonAction
{
    protected boolean isSceneSelection()
    {
        return false;
    }
}
