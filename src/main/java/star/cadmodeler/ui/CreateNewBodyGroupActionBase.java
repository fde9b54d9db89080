/*
 * Shared logic for the "New Body Group" actions: decides when the action may be enabled and opens
 * a CreateNewBodyGroupPanel seeded with the selected bodies and body group. Enablement and
 * execution both pass when isAlwaysValid holds; otherwise they need selected bodies and, for
 * enablement, a scene that is not editing a part and a model whose flat view is off.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(
    display = "New Body Group")
public abstract class CreateNewBodyGroupActionBase extends CadModelAction {

    /**
     * The caller's value is combined with isValid, so enabling only succeeds when the current
     * state allows it.
     */
    public void setEnabled(boolean v) {
        super.setEnabled(v && isValid());
    }

    public boolean isValid() {
        if (isAlwaysValid()) return true;

        boolean retVal = false;
        Scene scene = getCurrentScene();
        if (null != scene && 
            !scene.isEditingPart() && !getEntities(Body.class).isEmpty()) {
            Body firstBody = getEntities(Body.class).iterator().next();
            // Only the first selected body's model is checked; the action is valid only while that
            // model's flat view is hidden.
            retVal = !firstBody.getModel().getFlatViewVisibility();
        }
        return retVal;
    }

    public void performAction() {
        // Copied into a Vector so the panel factory lambda captures a fixed list.
        Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
        if (isAlwaysValid() || !bodies.isEmpty()) {
            Scene scene = getCurrentScene();
            if (null != scene) {
                SolidModelerView smv =
                    SolidModelerView.getInstance(getSimulationProcessObject());
                // Clears the solid modeler view's selection before opening the panel.
                if (null != smv) smv.deselectAll();
                BodyGroup parentBodyGroup = getEntity(BodyGroup.class);
                // The panel is built lazily by the supplier; the callback marks scene widget
                // control as accepted on the panel's scene edit object.
                createAndShowPanel(
                    () -> new CreateNewBodyGroupPanel(bodies, 
                                                      parentBodyGroup, 
                                                      scene),
                    scene,
                    sep -> sep.setSceneWidgetControlAccepted());
            }
        }
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/NewBodyGroupIcon.png";
    }
}
