/*
 * Menu entry that creates a plane from a point and an axis with no inputs preselected. The enable
 * check stores the FeatureManager from the current lookup, and createPanel() then builds a panel
 * for that manager, so the enable check must run first. Its toolbar counterpart is the scene
 * action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="From Point and Axis")
public class ReferencePlaneFromPointAndAxisMenuAction extends ReferencePlaneFromPointAndAxisActionBase implements FeatureToolbarAction {

    /**
     * Set as a side effect of enableReferenceGeometryAction and read by createPanel(); it stays
     * null until the enable check has run.
     */
    private FeatureManager _fm = null;

    @Override
    public CadModelAction getToolbarClass() {
        return (CadModelAction) (Object) SystemAction.get(ReferencePlaneFromPointAndAxisSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    @Override
    public boolean enableReferenceGeometryAction() {
        _fm = (FeatureManager) lookupObject(FeatureManager.class);
        if(_fm != null) {
            return true;
        }
        if(isAlwaysValid()) {
            return true;
        }
        return false;
    }

    @Override
    public SourceEditorPanel createPanel() {
        return new ReferencePlaneFromPointAndAxisPanel(_fm);
    }

    @Override
    public SourceEditorPanel createPanel(Scene scene) {
        // Passes no preselected inputs; the panel takes its FeatureManager from the scene instead.
        return new ReferencePlaneFromPointAndAxisPanel(null, null, null, null, scene);
    }

}
