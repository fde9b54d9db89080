package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Collections;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Vertex;
import star.locale.annotation.StarAction;

/**
 * The <code>ReferenceCoordinateSystemByThreePointsTreeAction NEOToolbarAction</code>
 * prepares the tree action to display and handle a reference
 * coordinate system geometry feature (along with its panel dialog, menu
 * and tree node).
 * <br>
 */
@StarAction(display = "Coordinate System by Three Points")
public class ReferenceCoordinateSystemByThreePointsTreeAction extends ReferenceCoordinateSystemByThreePointsActionBase
                                                              implements FeatureToolbarAction {

    /**
     * Constructor
     * 
     */
    public ReferenceCoordinateSystemByThreePointsTreeAction() {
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
        return (CadModelAction) (Object) SystemAction.get( ReferenceCoordinateSystemByThreePointsSceneAction.class );
    }
    
    /** 
     * This action is never applied on scene selection.
     * 
     * @return <code>false</code> always.
     */
    protected boolean isSceneSelection() {
        // Tree use never counts as scene selection.
        return false;
    }

    /**
     * Returns no vertices; this action takes no vertices from the selection.
     * 
     * @return an empty collection
     */
    protected Collection<Vertex> getVertices() {
        // Only vertices are suppressed here. getReferencePoints is not overridden in this class.
        return Collections.emptyList();
    }
    
    
}
