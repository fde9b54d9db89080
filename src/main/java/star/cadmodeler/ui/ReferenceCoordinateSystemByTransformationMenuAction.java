package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * The <code>ReferenceCoordinateSystemByTransformationMenuAction NEOToolbarAction</code>
 * prepares the Menu item action to display and handle a reference
 * coordinate system geometry feature (along with its panel dialog, menu
 * and tree node).
 * <br>
 */
@StarAction(display = "By Transformation")
public class ReferenceCoordinateSystemByTransformationMenuAction extends ReferenceCoordinateSystemByTransformationActionBase
                                                              implements FeatureToolbarAction {

    /**
     * The feature manager instance given the cadmodel by lookup.
     */
    private FeatureManager _fm = null;

    /**
     * Constructor
     * 
     */
    public ReferenceCoordinateSystemByTransformationMenuAction() {
    }

    /**
     * Returns a systemAction of the same name but advertised only as a scene
     * selection feature.  
     * 
     * @return associated systemAction class
     */
    public CadModelAction getToolbarClass() {
        // The cast through Object returns the scene action as a CadModelAction. It fails at run
        // time if that action is not one.
        return (CadModelAction) (Object) SystemAction.get( ReferenceCoordinateSystemByTransformationSceneAction.class );
    }

    /** 
     * This action is never applied on scene selection.
     * 
     * @return <code>false</code> always.
     */
    protected boolean isSceneSelection() {
        return false;
    }
    
    /**
     * Enables this feature if a feature manager is found by lookup or the action is always valid.
     * 
     * @return <code>true</code> if menu item is to be enabled; <code>false</code> otherwise
     */
    @Override
    public boolean enableReferenceGeometryAction() {
        // The manager found here is kept for createPanel(), so this check must run before a menu
        // panel is built.
        _fm = (FeatureManager) lookupObject(FeatureManager.class);
        if (_fm != null) {
            return true;
        }
        // Without a manager, enabling depends only on isAlwaysValid().
        return isAlwaysValid();
    }

    /**
     * Returns a handle to the panel used in defining the feature parameters.
     * @return panel for obtaining a transformation feature through selecting or defining one
     * in the tree using <code>FeatureManager</code>
     */
    @Override
    public SourceEditorPanel createPanel() {
        // This uses the manager stored by the most recent enable check.
        return new ReferenceCoordinateSystemByTransformationPanel(_fm);
    }

    /**
     * Returns a handle to the panel used in defining the feature parameters for the given scene.
     * 
     * @return panel for obtaining a transformation feature through selecting or defining one
     * in the scene
     * @param scene - the display of the scene on which the user is working
     */
    @Override
    public SourceEditorPanel createPanel(final Scene scene) {
        
        // The scene variant passes null as its first argument and does not use the stored manager.
        return new ReferenceCoordinateSystemByTransformationPanel(null,scene);
    }
}
