/*
 * Scene variant of the linear pattern cut action, whose only override reports that entities are
 * picked through scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Scene variant of CreateBodyLinearPatternCutActionBase
 */
@StarAction(display = "Linear Pattern Cut")
public class CreateBodyLinearPatternCutSceneAction extends CreateBodyLinearPatternCutActionBase {
    
    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
