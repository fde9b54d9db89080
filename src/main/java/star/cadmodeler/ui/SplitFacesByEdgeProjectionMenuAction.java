/*
 * Enables split faces from a feature manager selection when its model has at least one body, and
 * opens the panel on that model.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

@StarAction(display = "Split Faces By Edge Projection")
public class SplitFacesByEdgeProjectionMenuAction extends SplitFacesByEdgeProjectionAction
        implements FeatureToolbarAction {

    /**
     * Set by enableSplitFaceAction and read by createPanel, so createPanel relies on an earlier
     * enablement check having found a manager.
     */
    private FeatureManager _fm = null;

    @Override
    public CadModelAction getToolbarClass() {
        return SystemAction.get(SplitFacesByEdgeProjectionSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    @Override
    public boolean enableSplitFaceAction() {
        _fm = (FeatureManager) lookupObject(FeatureManager.class);
        if (_fm == null) {
            return false;
        }

        CadModel model = _fm.getModel();
        // A model with no bodies has nothing to split, so the action stays disabled.
        Collection<Body> bodies = model.getBodyManager().getBodies();
        if (bodies.isEmpty()) {
            return false;
        }                

        return true;
    }

    @Override
    public SourceEditorPanel createPanel() {
        CadModel model = _fm.getModel();
        return new SplitFaceByEdgeProjectionPanel(model);
    }

}
