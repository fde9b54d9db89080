package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Opens the Linear Pattern panel for the selected bodies.
 */
@StarAction(display = "Linear Pattern")
public abstract class CreateBodyLinearPatternMergeActionBase extends CadModelAction {

    /**
     * Default constructor.
     */
    public CreateBodyLinearPatternMergeActionBase() {
    }

    /**
     * Action taken when the linear pattern action is selected.
     */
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
                    () -> new CreateBodyLinearPatternMergePanel(bodies, scene), scene);
        }
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/createLinearPatternFeatureIcon.png";
    }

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

        // get scene and check for part editing
        Scene scene = getCurrentScene();
        boolean retVal = false;

        // Not valid while a part is being edited. Unlike the cut action, this checks neither body
        // type nor the model's body count: any single selected body is enough.
        if (null != scene && !scene.isEditingPart()) {

            // valid if any bodies are selected
            retVal = !getEntities(Body.class).isEmpty();
        }
        return retVal;
    }
}
