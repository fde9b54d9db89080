package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * The <code>ReferenceCoordinateSystemByThreePointsSceneAction NEOToolbarAction</code> prepares
 * the toolbar action to display and handle a reference coordinate system geometry
 * feature (along with its panel dialog, menu and tree node), selected from
 * the scene.
 * <br>
 */
@StarAction(display = "Coordinate System by Three Points")
public class ReferenceCoordinateSystemByThreePointsSceneAction extends ReferenceCoordinateSystemByThreePointsActionBase {

    
    /**
     * Constructor
     * 
     */
    public ReferenceCoordinateSystemByThreePointsSceneAction() {
    }

    /** 
     * This action is always applied on scene selection.
     * 
     * @return <code>true</code> always.
     */
    protected boolean isSceneSelection() {
        // The menu and tree actions both return this class from getToolbarClass, and this is the
        // only one that works from the scene selection.
        return true;
    }
}
