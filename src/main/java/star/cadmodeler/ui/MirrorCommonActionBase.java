/*
 * Base for the Mirror action: it opens a MirrorBodyPanel for the selected bodies, body groups and
 * CAD filters. isValid rejects any selection with faceted bodies, accepts at once when
 * isAlwaysValid holds, and otherwise asks supportsTransformFeature. setEnabled combines the
 * requested state with isValid.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Mirror")
public abstract class MirrorCommonActionBase extends CadModelAction implements FeatureToolbarAction {

    /**
     * performAction
     */
    @Override
    public void performAction() {
        // The selections are copied into vectors, because the panel constructor takes Vector
        // arguments.
        final Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
        final Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
        final Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
        final Scene scene = getCurrentScene();
        // Without isAlwaysValid, a scene and at least one selected body, group or filter are
        // required; otherwise nothing happens.
        final boolean valid = (isAlwaysValid()) ||
                              (null != scene && (!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty()));
        if (valid) {
            createAndShowPanel(() -> new MirrorBodyPanel(bodies, bodyGroups, cadFilters, scene), scene);
        }
    }

    /**
     * Override default behavior for setEnabled to disable the action when the selection is not valid
     *
     * @param v enabled flag
     */
    @Override
    public void setEnabled(boolean v) {
        // Enabled only if requested and the current selection passes isValid.
        super.setEnabled(v && isValid());
    }

    /**
     * Is action valid
     * @return  Valid state
     */
    @Override
    public boolean isValid() {
        final Collection<Body> bodies = getEntities(Body.class);
        final Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
        final Collection<CadFilter> cadFilters = getEntities(CadFilter.class);
        // The faceted-body check comes first, so even isAlwaysValid cannot enable the action for
        // faceted selections.
        if (hasFacetedBodies(bodies, bodyGroups, cadFilters)) {
            return false;
        }
        if (isAlwaysValid()) {
            return true;
        }
        return supportsTransformFeature(bodies, bodyGroups, cadFilters);
    }

    /**
     * Classpath location of the toolbar icon.
     */
    protected String iconResource() {
        return "star/cadmodeler/icons/reflectBodyFeatureIcon.png";
    }
}
