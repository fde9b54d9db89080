/*
 * Non-scene variant that launches a section view for a sketch plane found through lookupObject,
 * and needs a current scene that is not editing a part.
 */
package star.cadmodeler.ui;

import star.cadmodeler.SketchPlane;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;
import star.vis.Scene;

@StarAction(display = "Create Section")
public class CreateSectionViewSketchPlaneAction extends CadModelAction {

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/SectionViewIcon_16.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    @Override
    public void performAction() {
        final Scene scene = getCurrentScene();
        final SketchPlane plane = (SketchPlane) lookupObject(SketchPlane.class);
        if (scene != null && plane != null) {
            // The launch is queued through EdtUtils.invokeLater instead of running inside
            // performAction; scene and plane are final so the runnable can capture them.
            EdtUtils.invokeLater(new Runnable() {

                @Override
                public void run() {
                    plane.getModel().getDisplayOptions().getSceneToolBarCreator().launchSectionView(plane);
                }
            });
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled only when the caller enables it and isValid also holds.
        super.setEnabled(enabled && isValid());
    }

    @Override
    public boolean isValid() {
        boolean bValid = false;
        Scene scene = getCurrentScene();
        if (null != scene && !scene.isEditingPart()) {
            SketchPlane plane = (SketchPlane) lookupObject(SketchPlane.class);
            if (plane != null) {
                bValid = true;
            }
        }
        return bValid;
    }
}
