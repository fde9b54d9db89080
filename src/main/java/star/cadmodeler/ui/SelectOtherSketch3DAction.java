package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Activates tool to select other 3D sketches within the model
 * through view-list selection
 */
@StarAction(display="Select Other")
public class SelectOtherSketch3DAction extends SelectOtherEntityAction
{
    @Override
    protected SelectOtherPanel.SelectOtherMode getMode() {
        // Only the mode differs; the panel handling is inherited from SelectOtherEntityAction.
        return SelectOtherPanel.SelectOtherMode.Sketch3D;
    }
}
