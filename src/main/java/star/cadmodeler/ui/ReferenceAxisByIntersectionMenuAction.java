package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SketchPlane;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

/**
 * Create a ReferenceAxisByIntersection feature from the menu
 */
@StarAction(display = "By Intersecting Planes")
public class ReferenceAxisByIntersectionMenuAction extends ReferenceAxisByIntersectionActionBase implements FeatureToolbarAction {

    private FeatureManager _fm = null;

    @Override
    public CadModelAction getToolbarClass() {
        return SystemAction.get(ReferenceAxisByIntersectionSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    @Override
    public boolean enableReferenceGeometryAction() {
        // The selection slots are refreshed, but enabling depends only on finding a FeatureManager
        // or on isAlwaysValid().
        super.enableReferenceGeometryAction();
        _fm = (FeatureManager) lookupObject(FeatureManager.class);
        if (_fm != null) return true;
        if (isAlwaysValid()) return true;
        return false;
    }

    @Override
    public SourceEditorPanel createPanel() {
        // Builds the panel from the feature manager alone, ignoring the selection. _fm is null
        // unless enableReferenceGeometryAction found one; then the manager is the scene's model's.
        return new ReferenceAxisByIntersectionPanel(_fm != null ? _fm : getInteractor().getModel().getFeatureManager());
    }

    protected Collection<SketchPlane> getPlanes() {
        return null;
    }

    public Collection<Face> getFaces() {
        return null;
    }

}
