/*
 * Shared action that opens a CreateSheetBodiesPanel on the selected bodies and faces. It is
 * enabled when a scene exists that is not editing a part and each selected body has body type 0.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.Face;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Sheet Bodies")
public abstract class CreateSheetBodiesActionBase extends CadModelAction {

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void performAction() {
        // Selections are copied before deselectAll clears the view, so the panel still receives
        // them; the vectors are passed on even when they are empty.
        Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
        Vector<Face> faces = new Vector<Face>(getEntities(Face.class));

        Scene scene = getCurrentScene();
        if (scene != null) {
            SolidModelerView smv =
                    SolidModelerView.getInstance(getSimulationProcessObject());
            if (smv != null) {
                smv.deselectAll();
            }
        }
        createAndShowPanel(() -> new CreateSheetBodiesPanel(bodies, faces, scene),
                scene);
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/createSheetBodyIcon.png";
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && isValid());
    }

    @Override
    public boolean isValid() {
        // With a scene but no bodies selected, the loop never runs and the action stays valid; a
        // single body of another type turns it off.
        boolean showOption = false;
        Scene scene = getCurrentScene();
        if (null != scene && !scene.isEditingPart()) {
            showOption = true;
            Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
            // Only offered when every selected body has body type 0
            for (Body body : bodies) {
                if (body.getBodyType() != 0) {
                    showOption = false;
                    break;
                }
            }
        }
        return showOption;
    }
}
