/*
 * Action that opens the curvature comb panel for the selected faces in the current scene. It is
 * enabled only when faces are selected and the scene exists and is not editing a part;
 * performAction repeats both checks before opening the panel.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Curvature Combs")
public class CurvatureCombAction extends CadModelAction {
    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public boolean isValid() {
        Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
        Scene scene = getCurrentScene();
        return (!faces.isEmpty() && (scene != null) && !scene.isEditingPart());
    }

    @Override
    public void performAction() {
        Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
        if (!faces.isEmpty()) {
            Scene scene = getCurrentScene();
            if (null != scene) {
                // The panel is built through a supplier for the captured faces, and the second
                // callback marks the scene widget control as accepted.
                createAndShowPanel(() -> new CreateCurvatureCombPanel(faces), scene, sep -> sep.setSceneWidgetControlAccepted());
            }
        }
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/GeometricInfoIcon.png";
    }

}
