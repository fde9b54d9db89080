/*
 * Menu entry that creates a plane from a surface: it is always enabled and opens a panel bound to
 * the FeatureManager in the lookup rather than to a face.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

@StarAction(display="From Surface")
public class ReferencePlaneFromSurfaceMenuAction extends ReferencePlaneFromSurfaceActionBase implements FeatureToolbarAction {

	@Override
	public CadModelAction getToolbarClass() {
		return (CadModelAction) (Object) SystemAction.get(ReferencePlaneFromSurfaceSceneAction.class);
	}

	@Override
	protected boolean isSceneSelection() {
        return false;
    }

    /**
     * Overrides the base face check, so the menu entry is enabled even with no face selected.
     */
    @Override
	public boolean enableReferenceGeometryAction() {
		return true;
	}

    @Override
    public SourceEditorPanel createPanel() {
        // Replaces the base's face-and-scene panel; the FeatureManager is looked up at the moment
        // the panel is created.
        return new ReferencePlaneFromSurfacePanel((FeatureManager) lookupObject(FeatureManager.class));
    }
}
