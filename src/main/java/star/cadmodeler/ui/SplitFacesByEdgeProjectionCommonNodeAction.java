/*
 * Enables split faces from CAD filter nodes when at least one filter is selected and every
 * selected filter has an accepted result type. It builds the panel from the whole filter
 * selection, and its toolbar counterpart is the scene action.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CadFilter;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

@StarAction(display = "Split Faces By Edge Projection")
public class SplitFacesByEdgeProjectionCommonNodeAction extends SplitFacesByEdgeProjectionAction
        implements FeatureToolbarAction {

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
        
        Vector<CadFilter> cadFilters = new Vector<>(lookupObjects(CadFilter.class));
        if (null == cadFilters || cadFilters.isEmpty()) {
            return false;
        }
        // only filters with result type 1 or 2 are accepted
        for (CadFilter fl : cadFilters) {
            // A single filter outside result types 1 and 2 disables the action for the whole
            // selection, even if the other filters qualify.
            if (fl.getResultType() != 1 && fl.getResultType() != 2) {
                return false;
            }
        }
                
        return true;
    }

    @Override
    public SourceEditorPanel createPanel() {
        // The lookup is repeated here rather than reused from enablement, so the panel gets the
        // filters selected when it is built.
        Vector<CadFilter> cadFilters = new Vector<>(lookupObjects(CadFilter.class));
        return new SplitFaceByEdgeProjectionPanel(cadFilters);
    }
}
