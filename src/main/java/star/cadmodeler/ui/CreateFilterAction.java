/*
 * Provides a New filter command that opens the CAD model's filter slide-out in the current scene
 * with no filter given. It is enabled only when a filter manager is selected and no filter is
 * being edited. The current scene must also exist and must not be editing a part.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CadFilterManager;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "New")
public class CreateFilterAction extends CadFilterActionBase {
    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    @Override
    public void performAction() {
        final CadFilterManager manager = (CadFilterManager) this.lookupObject(CadFilterManager.class);
        if (manager != null) {
            final Scene scene = this.getCurrentScene();
            // Both a scene and the superclass's checkForEditingFilter test must pass before the
            // slide-out opens.
            if (null != scene && super.checkForEditingFilter(manager)) {
                // Passes null as the filter, so the slide-out receives no existing filter.
                manager.getCadModel().getDisplayOptions().setFilterToSlideOut(scene, null, false);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The incoming value is discarded; the enabled state is computed entirely from the current
        // manager and scene.
        enabled = false;
        final CadFilterManager manager = (CadFilterManager) this.lookupObject(CadFilterManager.class);
        if (manager != null && null == manager.getEditingFilter()) {
            final Scene scene = this.getCurrentScene();
            if (null != scene && !scene.isEditingPart()) {
                enabled = true;
            }
        }
        super.setEnabled(enabled);
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/Filter-Filled-icon-small.png";
    }
}
