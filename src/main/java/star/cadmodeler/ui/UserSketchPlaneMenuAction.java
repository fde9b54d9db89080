/*
 * Menu action that defines a user sketch plane through an editor panel instead of from a scene
 * selection. enableReferenceGeometryAction looks up the selected FeatureManager and stores it in
 * _fm, and enables the action if one is found or if it is always valid. createPanel() passes that
 * stored manager to the panel, so the enable check must have run first; the scene variant builds
 * its panel from the scene alone.
 */
package star.cadmodeler.ui;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Defines the add sketch plane by definition action.
 */
@StarAction(display = "By Definition")
public class UserSketchPlaneMenuAction extends ReferenceGeometryActionBase
{
    /**
     * Set by each enable check and may be null when the action is enabled only through
     * isAlwaysValid.
     */
    private FeatureManager _fm = null;

    /**
     * {@inheritDoc}
     */
    @Override
    protected String iconResource()
    {
        return "star/cadmodeler/icons/referencePlaneIcon.png";
    }

    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }
    /**
     * @return true, if the action can be enabled and false otherwise.
     */
    @Override
    public boolean enableReferenceGeometryAction()
    {
    _fm = (FeatureManager) this.lookupObject(FeatureManager.class);

    if (_fm != null)
        return true;

    if (this.isAlwaysValid())
        return true;

    return false;
    }

    @Override
    public SourceEditorPanel createPanel()
    {
        // Uses the manager stored by the last enable check, which can be null.
        return new UserSketchPlanePanel(_fm);
    }

    @Override
    public SourceEditorPanel createPanel(Scene scene)
    {
        return new UserSketchPlanePanel(scene);
    }
    
}
