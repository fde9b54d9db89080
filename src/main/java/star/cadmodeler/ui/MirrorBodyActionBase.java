/*
 * Gathers the selected bodies and, when a current scene exists, opens a MirrorBodyPanel for them.
 * isValid and setEnabled share one rule: the action is usable when always valid, or when a scene
 * not editing a part has a body selected.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Base for the Mirror Body actions.
 */
@StarAction(display = "Mirror")
public abstract class MirrorBodyActionBase extends CadModelAction {

    @Override
    public void performAction() {
        // The copy gives the panel factory lambda its own list.
        final Vector<Body> bodies = new Vector<>(getEntities(Body.class));

        final Scene scene = getCurrentScene();

        if (scene != null) {
            // Without bodies, only an always-valid action opens the panel.
            if (!isAlwaysValid() && bodies.isEmpty()) {
                return;
            }
            createAndShowPanel(() -> new MirrorBodyPanel(bodies, scene), scene);
        }
    }

    @Override
    public void setEnabled(boolean v) {
        // Disabling passes straight through; enabling is routed through isValid.
        if (!v)
            super.setEnabled(v);
        else
            super.setEnabled(isValid());
    }

    @Override
    public boolean isValid() {
        if (isAlwaysValid())
            return true;

        boolean retVal = false;
        final Scene scene = getCurrentScene();
        if (null != scene && !scene.isEditingPart()) {
            retVal = !getEntities(Body.class).isEmpty();
        }
        return retVal;
    }

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/reflectBodyFeatureIcon.png";
    }

}
