/*
 * Scene variant of the sketch Duplicate action; it reports isSceneSelection as true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Duplicate")
public class DuplicateSketchSceneAction extends DuplicateSketchCommonAction
{
    protected boolean isSceneSelection()
    {
        return true;
    }
}
