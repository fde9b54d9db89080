/*
 * Menu entry that opens a coordinate-system-from-arc panel on the FeatureManager found in the
 * lookup. The scene-selection variant of the action acts as its toolbar class.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

@StarAction(display="From Arc")
public class ReferenceCoordinateSystemFromArcMenuAction extends ReferenceCoordinateSystemFromArcActionBase implements FeatureToolbarAction {
    public CadModelAction getToolbarClass() {
        // The cast through Object lets the shared SystemAction instance be returned as a
        // CadModelAction.
        return (CadModelAction)(Object)SystemAction.get(ReferenceCoordinateSystemFromArcSceneAction.class);
    }

    protected boolean isSceneSelection() {
        return false;
    }

    public boolean enableReferenceGeometryAction() {
        return true;
    }

    public SourceEditorPanel createPanel() {
        return new ReferenceCoordinateSystemFromArcPanel((FeatureManager)lookupObject(FeatureManager.class));
    }
}
