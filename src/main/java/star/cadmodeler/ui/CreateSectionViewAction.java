/*
 * Action that launches a section view from a selected face, or failing that from a selected sketch
 * plane, through the model's scene toolbar creator. isValid follows the same face-then-plane order
 * and needs a scene that is not editing a part.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Face;
import star.cadmodeler.SketchPlane;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Section")
public class CreateSectionViewAction extends CadModelAction {

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/SectionViewIcon_16.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void performAction() {
        Scene scene = getCurrentScene();
        Face face = lookupCadObject(Face.class);
        SketchPlane plane;
        // A face is used only when a scene exists; otherwise the sketch plane is tried, and that
        // path does not check the scene.
        if (face != null && scene != null) {
            face.getModel().getDisplayOptions().getSceneToolBarCreator().launchSectionView(face);
        } else {
            plane = lookupCadObject(SketchPlane.class);
            if (plane != null) {
                plane.getModel().getDisplayOptions().getSceneToolBarCreator().launchSectionView(plane);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && isValid());
    }

    @Override
    public boolean isValid() {
        boolean bValid = false;
        Scene scene = getCurrentScene();
        if (null != scene && !scene.isEditingPart()) {
            Face face = lookupCadObject(Face.class);
            if (face != null) {
                // A face on a mesh body disables the action outright, even if a sketch plane is
                // also selected.
                if (face.getBody().isMeshBody()) {
                    return false;
                }
                bValid = true;
            }
            if (!bValid) {
                SketchPlane plane = lookupCadObject(SketchPlane.class);
                if (plane != null) {
                    bValid = true;
                }
            }
        }
        return bValid;
    }
}
