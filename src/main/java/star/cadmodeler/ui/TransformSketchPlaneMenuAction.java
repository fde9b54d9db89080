/*
 * Feature-tree action that opens the panel for building a plane by transformation. The enable
 * check looks up a FeatureManager, caches it in _fm and hands it to the panel that createPanel()
 * builds. The toolbar counterpart is the scene-based action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "By Transformation")
public class TransformSketchPlaneMenuAction
        extends TransformSketchPlaneActionBase
        implements FeatureToolbarAction {

    private FeatureManager _fm = null;

    @Override
    public CadModelAction getToolbarClass() {
        return (CadModelAction) (Object) SystemAction.get(TransformSketchPlaneSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    @Override
    public boolean enableReferenceGeometryAction() {
        // The lookup result is cached in _fm, so createPanel() depends on this check having run
        // first; if the lookup fails, _fm becomes null.
        _fm = (FeatureManager)lookupObject(FeatureManager.class);
        // Enabled when a FeatureManager is found or, failing that, when isAlwaysValid() holds.
        if (_fm!=null)
            return true;
        else if (isAlwaysValid())
            return true;
        else
            return false;
    }

    @Override
    public SourceEditorPanel createPanel(){
        return new TransformSketchPlanePanel(_fm);
    }

    public SourceEditorPanel createPanel(Scene scene) {
        // Scene-based variant: no reference plane is given, so the panel obtains its feature
        // manager from the scene.
        return new TransformSketchPlanePanel(null, scene);
    }
}
