package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Scale")
public abstract class ScaleBodyActionBase extends CadModelAction {

    /**
     * perform the action after node is selected
     */
    @Override
    public void performAction() {
        // check to see if we should allow an action
        Vector<Body> v = new Vector<Body>(getEntities(Body.class));
        Scene activeScene = getCurrentScene();

        // Unlike isValid, this always requires an active scene. An empty body selection is
        // accepted only when isAlwaysValid.
        if (activeScene != null && (isAlwaysValid() || !v.isEmpty()))
            // create and show the scale body panel
            createAndShowPanel(() -> new ScaleBodyPanel(v, activeScene), activeScene);
    }

    /**
     * Enables the action only if it is requested and the action is valid.
     *
     * @param enable - enable parameter;
     */
    @Override
    public void setEnabled(boolean enable) {
        // isValid is only consulted when enabling, so disabling always succeeds.
        if (!enable)
            super.setEnabled(enable);
        else
            // enable the action only if it is valid
            super.setEnabled(isValid());
    }

    /**
     * Returns true if the current selection can perform the action to load
     * the feature panel.
     *
     * @return true if the action is valid, false otherwise.
     */
    @Override
    public boolean isValid() {
        Scene activeScene;
        boolean retVal;
        Vector<Body> v = new Vector<Body>(getEntities(Body.class));

        // A single mesh body in the selection disables the action, even when isAlwaysValid would
        // return true.
        for (Body body : v) {
            if (body.isMeshBody())
                return false;
        }

        // if the action can take entities that are not selected
        // then we end here
        if (isAlwaysValid())
            return true;

        retVal = false;
        activeScene = getCurrentScene();

        // With no scene, or while a part is being edited, the result stays false.
        if ((null != activeScene) && !activeScene.isEditingPart()) {
            // If a part has been selected then enable the action.
            retVal = !getEntities(Body.class).isEmpty();
        }

        return retVal;
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/scaleBodyFeatureIcon.png";
    }

}
