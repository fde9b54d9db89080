/*
 * Shared behaviour for the surface plane actions. The action is enabled only when getFace yields a
 * face, unless it is always valid, and createPanel builds the panel from that face and the current
 * scene.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Face;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

public abstract class ReferencePlaneFromSurfaceActionBase extends ReferenceGeometryActionBase {

    protected String iconResource() {
        return "star/cadmodeler/icons/refPlaneFromSurfaceIcon.png";
    }

    /**
     * Returns null here, so a subclass that does not override it is enabled only when always
     * valid.
     */
    protected Face getFace() {
        return null;
    }

    @Override
    public boolean enableReferenceGeometryAction() {
        if(!isAlwaysValid()){
            if(getFace() == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public SourceEditorPanel createPanel() {
        return createPanel(getCurrentScene());
    }

    @Override
    public SourceEditorPanel createPanel(final Scene scene) {
        return new ReferencePlaneFromSurfacePanel(getFace(),scene);
    }
}
