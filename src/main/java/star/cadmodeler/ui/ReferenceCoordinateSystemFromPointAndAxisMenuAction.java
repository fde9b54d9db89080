/*
 * Menu entry that opens a point-and-axis coordinate-system panel on the FeatureManager found in
 * the lookup; its toolbar counterpart is the scene-selection action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="From Point and Axis")
public class ReferenceCoordinateSystemFromPointAndAxisMenuAction 
	extends ReferenceCoordinateSystemFromPointAndAxisActionBase implements FeatureToolbarAction {
    /**
     * Cached by enableReferenceGeometryAction and read by both createPanel overloads, so the
     * enable check must run first.
     */
    private FeatureManager _fm = null;

    public CadModelAction getToolbarClass() {
        return (CadModelAction)(Object)SystemAction.get(ReferenceCoordinateSystemFromPointAndAxisSceneAction.class);
    }

    protected boolean isSceneSelection() {
        return false;
    }
	
	public boolean enableReferenceGeometryAction() {
        // Refreshed on every call. With no FeatureManager, the action stays enabled only when
        // isAlwaysValid holds, and _fm then stays null for createPanel.
        _fm = (FeatureManager)lookupObject(FeatureManager.class);
        if (_fm != null)
            return true;
        if (isAlwaysValid())
            return true;
		return false;
	}
		
    public SourceEditorPanel createPanel() {
        return new ReferenceCoordinateSystemFromPointAndAxisPanel(_fm);
    }
	
	/**
	 * The scene is ignored here; the panel depends only on _fm.
	 */
	public SourceEditorPanel createPanel(Scene scene) {
		return new ReferenceCoordinateSystemFromPointAndAxisPanel(_fm);
	}
}
