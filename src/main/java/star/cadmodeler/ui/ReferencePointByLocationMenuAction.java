/*
 * Menu action that opens the point-by-location creation panel. The enable check looks up the
 * feature manager and caches it. The action is also enabled when isAlwaysValid holds, even with no
 * manager.
 */
package star.cadmodeler.ui;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="By Location")
public class ReferencePointByLocationMenuAction extends ReferenceGeometryActionBase {
    protected String iconResource() {
        return "star/cadmodeler/icons/referencePointIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    private FeatureManager _fm = null;

    @Override
    public boolean enableReferenceGeometryAction() {
        _fm = (FeatureManager) lookupObject(FeatureManager.class);
        if (_fm != null) {
            return true;
        }
        if (isAlwaysValid()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the manager cached by the last enable check. The scene variant instead lets the panel
     * find its manager from the scene.
     */
    @Override
    public SourceEditorPanel createPanel() {
        return new ReferencePointByLocationPanel(_fm);
    }

    @Override
    public SourceEditorPanel createPanel(Scene scene) {
        return new ReferencePointByLocationPanel(scene);
    }
}
