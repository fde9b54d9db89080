/*
 * Shared behaviour for the sew actions. Enablement passes the selected bodies, body groups and CAD
 * filters to supportsSheetBodyFeature, and performAction opens a SewSheetBodiesPanel on the same
 * three selections.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.ui.SolidModelerView;
import star.vis.Scene;

public abstract class CreateSewCommonActionBase extends CadModelAction implements FeatureToolbarAction {

    @Override
    public boolean isValid() {
        // The literal 1 is the body-type argument passed to supportsSheetBodyFeature.
        int SHEET_BODY = 1;
        Collection<Body> bodies = getEntities(Body.class);
        Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
        Collection<CadFilter> cadFilters = getEntities(CadFilter.class);
        return supportsSheetBodyFeature(bodies, bodyGroups, cadFilters, SHEET_BODY);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && isValid());
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/sewSheetBodiesActionIcon.png";
    }

    @Override
    public void performAction() {
        // Selections are copied into vectors before deselectAll runs, so the panel still receives
        // them after the view's selection is cleared. The scene may be null, and the panel is
        // still created with it.
        Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
        Vector<BodyGroup> bodyGroups =
                new Vector<BodyGroup>(getEntities(BodyGroup.class));
        Vector<CadFilter> cadFilters =
                new Vector<CadFilter>(getEntities(CadFilter.class));
        Scene scene = getCurrentScene();
        if (scene != null) {
            SolidModelerView smv =
                    SolidModelerView.getInstance(getSimulationProcessObject());
            if (smv != null) {
                smv.deselectAll();
            }
        }
        createAndShowPanel(() -> new SewSheetBodiesPanel(bodies, bodyGroups,
                cadFilters, scene), scene);
    }
}
