package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Collections;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

/**
 * The <code>ReferenceCoordinateSystemByThreePointsMenuAction NEOToolbarAction</code>
 * prepares the Menu item action to display and handle a reference
 * coordinate system geometry feature (along with its panel dialog, menu
 * and tree node).
 * <br>
 */
@StarAction(display = "By Three Points")
public class ReferenceCoordinateSystemByThreePointsMenuAction extends ReferenceCoordinateSystemByThreePointsActionBase
                                                              implements FeatureToolbarAction {

    /**
     * The feature manager instance given the cadmodel by lookup.
     */
    private FeatureManager _fm = null;

    /**
     * Constructor
     * 
     */
    public ReferenceCoordinateSystemByThreePointsMenuAction() {}
    
    /**
     * Returns a systemAction of the same name but advertised only as a scene
     * selection feature.  
     * 
     * @return associated systemAction class
     */
    public CadModelAction getToolbarClass() {
        // The cast through Object lets the scene action be returned as a CadModelAction. It fails
        // at run time if that action is not one.
        return (CadModelAction) (Object) SystemAction.get( ReferenceCoordinateSystemByThreePointsSceneAction.class );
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
        // The manager found here is kept for createPanel(), so this check must run before a panel
        // is built from the menu.
        _fm = (FeatureManager) lookupObject(FeatureManager.class);
        if (_fm != null) {
            return true;
        }
        return isAlwaysValid();
    }

    /**
     * Returns a handle to the dialog used in selecting the three points defining the feature
     * @return panel for obtaining a coordinate system feature through selecting or defining one
     * in the tree using <code>FeatureManager</code>
     */
    @Override
    public SourceEditorPanel createPanel() {
        // The panel starts with all six point slots empty, so the user picks all three points.
        return new ReferenceCoordinateSystemByThreePointsPanel(_fm);
    }

    /**
     * Gets the reference points.
     *
     * @return the reference points
     */
    protected Collection<ReferencePoint> getReferencePoints() {
        // The menu action takes no reference points from the current selection.
        return Collections.emptyList();
    }

    /**
     * Gets selected vertices.
     *
     * @return the vertices
     */
    protected Collection<Vertex> getVertices() {
        // The menu action takes no vertices from the current selection.
        return Collections.emptyList();
    }
}
