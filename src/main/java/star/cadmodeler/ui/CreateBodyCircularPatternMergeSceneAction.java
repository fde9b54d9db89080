/*
 * Scene-selection variant of the circular pattern merge action: isSceneSelection always returns
 * true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Circular Pattern")
public class CreateBodyCircularPatternMergeSceneAction extends CreateBodyCircularPatternMergeActionBase {
    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
