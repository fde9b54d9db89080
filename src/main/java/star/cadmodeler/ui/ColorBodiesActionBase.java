package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Color")
public abstract class ColorBodiesActionBase extends CadModelAction {

    /**
      * Sets the enabled state of this action.  This code
      * will also call the 'isValid()' method to determine
      * whether we really should be enabled or not.
      *
      * @param v the requested enabled state
      */
    @Override
    public void setEnabled(boolean v) {
        // The action is enabled only when both the caller requests it and the current selection
        // passes isValid.
        super.setEnabled(v && isValid());
    }


    /**
      * Method that determines whether the current conditions
      * meet the specifications of this particular CadModelAction.
      *
      * @return - true iff this CadModelAction is valid with the current selection and other parameters
      */
    @Override
    public boolean isValid() {
        if (isAlwaysValid()) {
            return true;
        }

        boolean retVal = false;

        Scene scene = this.getCurrentScene();
        // With no scene, or while a part is being edited, the action is invalid.
        if(null != scene && !scene.isEditingPart()) {
            Collection<Body> bodies = this.getEntities(Body.class);

            Collection<CadFilter> cadFilters = this.getEntities(CadFilter.class);
            if (!cadFilters.isEmpty()) {
                for (CadFilter filter: cadFilters) {
                    // A single filter with any other result type invalidates the whole selection.
                    if (filter.getResultType() != 3/*CadFilter.ENTITY_SELECTION_BODY*/) {
                        return false;
                    }
                }
            }

            // We are valid if there are some Body and/or CadFilters to color.
            retVal = !bodies.isEmpty() || !cadFilters.isEmpty();
        }

        return retVal;
    }

    /**
     * returns the icon associated with the action.
     *
     * @return the icon resource path.
     */
    protected String iconResource() {
        return "star/cadmodeler/icons/colorSelection.png";
    }

    /**
     * Perform the action - bring up the color modification panel
     */
    @Override
    public void performAction() {
        Scene scene = this.getCurrentScene();
        if(null != scene) {

    // get any selected Body actors from the scene and
    // clear them selections.

            Vector<Body> bodies = new Vector<>(this.getEntities(Body.class));
            // These are gathered before the selection is cleared below, so the panel still gets
            // them.
            Vector<CadFilter> cadFilters = new Vector<>(getEntities(CadFilter.class));

            SolidModelerView smv  = SolidModelerView.getInstance(this.getSimulationProcessObject());
            if (null != smv) {
                // clear the selections, so that we won't get notifications when the
                // entities are changed.
                smv.deselectAll();
            }

            // The panel is built lazily through the supplier. The callback marks the scene widget
            // control as accepted.
            createAndShowPanel(
                    () -> new CreateBodyColorPanel(bodies, cadFilters), scene,
                    sep -> sep.setSceneWidgetControlAccepted());
        }
    }
}
