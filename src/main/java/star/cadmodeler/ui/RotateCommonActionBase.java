package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Rotate")
public abstract class RotateCommonActionBase extends CadModelAction implements
        FeatureToolbarAction {

    /**
     * perform the action after node is selected
     */
    @Override
    public void performAction() {
        // check to see if we should allow an action
        Vector<Body> v = new Vector<Body>(getEntities(Body.class));
        // Copying into vectors gives the panel a snapshot of the selection taken now, so later
        // selection changes do not reach it.
        Vector<BodyGroup> bg = new Vector<BodyGroup>(
                getEntities(BodyGroup.class));
        Vector<CadFilter> fl = new Vector<CadFilter>(
                getEntities(CadFilter.class));

        Scene activeScene = getCurrentScene();

        // unless the action is always valid, it needs an active scene
        // and a selected body, body group or filter
        if (!isAlwaysValid()) {
            if (activeScene == null || (v.isEmpty() && bg.isEmpty()
                    && fl.isEmpty())) {
                // we need a selection here
                return;
            }
        }

        // create and show the rotate body panel
        createAndShowPanel(() -> new RotateBodyPanel(v, bg, fl,
                activeScene), activeScene);
    }

    @Override
    public void setEnabled(boolean newValue) {
        // Because && short-circuits, isValid is only evaluated when enabling is requested.
        super.setEnabled(newValue && isValid());
    }

    /**
     * Validation of rotate body action.
     *
     * @return true if the action is valid, false otherwise.
     */
    @Override
    public boolean isValid() {
        Collection<Body> bodies = getEntities(Body.class);
        Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
        Collection<CadFilter> filters = getEntities(CadFilter.class);

        // Faceted bodies block the action before isAlwaysValid is consulted, so they override it.
        if (hasFacetedBodies(bodies, bodyGroups, filters)) {
            return false;
        }

        // if the action can take entities that are not selected
        // then we end here
        if (isAlwaysValid()) {
            return true;
        }

        // otherwise the selection must support a transform feature
        return supportsTransformFeature(bodies, bodyGroups , filters);
    }

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/rotateBodyFeatureIcon.png";
    }

}
