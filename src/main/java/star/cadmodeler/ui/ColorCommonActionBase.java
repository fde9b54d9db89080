package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Color")
public abstract class ColorCommonActionBase extends CadModelAction {
    /**
     * These fields are written by isValid and read later by the panel supplier in performAction.
     * They reflect the last validation.
     */
    private boolean _hasBodies = false;
    private boolean _hasBodyGroups = false;
    private boolean _hasFilters = false;
    private int _resultType = 0;

    /**
      * Sets the enabled state of this action.  This code
      * will also call the 'isValid()' method to determine
      * whether we really should be enabled or not.
      *
      * @param v the requested enabled state
      */
    @Override
    public void setEnabled(boolean v) {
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

        boolean retVal = true;

        Scene scene = this.getCurrentScene();
        // Unlike ColorBodiesActionBase, a missing scene does not make this invalid. Only editing a
        // part does.
        if(null != scene && scene.isEditingPart()) {
            return false;
        }

        Collection<Body> bodies = this.getEntities(Body.class);
        Collection<BodyGroup> bodyGroups = this.getEntities(BodyGroup.class);
        Vector<CadFilter> cadFilters = new Vector<CadFilter>(this.getEntities(CadFilter.class));

        _hasBodies = !bodies.isEmpty();
        _hasBodyGroups = !bodyGroups.isEmpty();
        // Invalid if there are both regular Body and BodyGroups
        // in the same tab.
        if (_hasBodies) {
            if (_hasBodyGroups) {
                return false;
            }
        }

        _hasFilters = !cadFilters.isEmpty();
        // A result type below 1 is treated as the filters having no common output type.
        _resultType = getFilterOutputType(cadFilters);
        // Invalid if the filters don't share a computed output type.
        if (_hasFilters) {
            if (_resultType < 1) {
                return false;
            }
            // Invalid if there are both regular Body and CadFilters
            // of differend types in the same tab.
            if (_hasBodies) {
                // Bodies combine only with filters of result type 3.
                if (_resultType != 3) {
                    return false;
                }
            }
            // Invalid if there are both regular BodyGroups and CadFilters
            // of differend types in the same tab.
            if (_hasBodyGroups) {
                // Body groups combine only with filters of result type 4.
                if (_resultType != 4) {
                    return false;
                }
            }
        }

        // We are valid if there are some Body/BodyGroup and/or CadFilters
        // with consistent result type to color.
        retVal = _hasBodies || _hasBodyGroups || _hasFilters;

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

            Vector<Body> bodies = new Vector<Body>(this.getEntities(Body.class));
            Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(this.getEntities(BodyGroup.class));
            Vector<CadFilter> cadFilters = new Vector<CadFilter>(this.getEntities(CadFilter.class));

            SolidModelerView smv  = SolidModelerView.getInstance(this.getSimulationProcessObject());
            if (null != smv) {
                // clear the selections, so that we won't get notifications when the
                // entities are changed.
                smv.deselectAll();
            }

            createAndShowPanel(
                () -> {
                    // Bodies are checked first. Filters with type 3 or 4 alone also select the
                    // body or body-group panel.
                    if (_hasBodies || (_hasFilters && _resultType == 3)) {
                        return new CreateBodyColorPanel(bodies, cadFilters);
                    } else if (_hasBodyGroups || (_hasFilters && _resultType == 4)){
                        return new CreateBodyGroupColorPanel(bodyGroups, cadFilters);
                    } else {
                        // In this branch only filters are present. Type 2 opens the face panel,
                        // and every other type opens the edge panel.
                        int outputType = getFilterOutputType(cadFilters);
                        if (outputType == 2) {
                            return new CreateFaceRenameAndColorPanel("", cadFilters);
                        } else {
                            return new CreateEdgeRenameAndColorPanel("", cadFilters);
                        }

                    }
                },
                scene, sep -> sep.validateInput());
        }
    }
}
