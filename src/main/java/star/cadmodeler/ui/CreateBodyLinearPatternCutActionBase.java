package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Opens the Linear Pattern Cut panel for the selected bodies.
 */
@StarAction(display = "Linear Pattern Cut")
public abstract class CreateBodyLinearPatternCutActionBase extends CadModelAction {

    /**
     * Default constructor.
     */
    public CreateBodyLinearPatternCutActionBase() {
    }

    @Override
    public void performAction() {

        // get selected bodies
        Vector<Body> bodies = new Vector<>(getEntities(Body.class));

        // get scene
        Scene scene = getCurrentScene();

        // make sure there are valid bodies to pattern and scene
        if(scene != null && (isAlwaysValid() || !bodies.isEmpty())) {
            // The panel is built lazily from the captured bodies and scene. When isAlwaysValid()
            // is true, the bodies vector may be empty.
            createAndShowPanel(
                    () -> new CreateBodyLinearPatternCutPanel(bodies, scene), scene);
        }
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/createLinearPatternCutFeatureIcon.png";
    }

    /**
     * The action is enabled only when the caller requests it and the current selection passes
     * isValid().
     */
    @Override
    public void setEnabled(boolean v) {
        // check base class and validity
        super.setEnabled(v && isValid());
    }

    @Override
    public boolean isValid() {

        // check for override validation
        if (isAlwaysValid()) {
            return true;
        }

        boolean retVal = false;
        // get scene and check for part editing
        Scene scene = getCurrentScene();
        // Never valid while a part is being edited.
        if (null != scene && !scene.isEditingPart()) {

            // get selected bodies
            Vector<Body> bodies = new Vector<>(getEntities(Body.class));

            boolean hasMoreThanOneBody = false;
            boolean allSolids = true;
            if (!bodies.isEmpty()) {
                // check that model has more than 1 body
                Collection<Body> modelBodies = bodies.get(0).getManager().getBodies();
                // Counts the bodies in the model of the first selected body. The model must hold
                // at least two bodies, so at least one is not a seed.
                if (modelBodies.size() > 1) {
                    hasMoreThanOneBody = true;
                }

                // check that all selected bodies are solids
                for (Body body : bodies) {
                    if (body.getBodyType() != 0) {
                        allSolids = false;
                    }
                }
            }

            // Valid only when at least one body is selected, every selected body has type 0 and
            // the model holds at least two bodies.
            retVal = !bodies.isEmpty() && allSolids && hasMoreThanOneBody;
        }
        return retVal;
    }
}
