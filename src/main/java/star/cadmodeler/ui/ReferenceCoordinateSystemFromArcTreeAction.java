/*
 * Tree-selection variant of the arc coordinate-system action. It reads the edge from the generic
 * lookup and names itself as its own toolbar class.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Edge;
import star.locale.annotation.StarAction;

@StarAction(display="Coordinate System from arc")
public class ReferenceCoordinateSystemFromArcTreeAction extends ReferenceCoordinateSystemFromArcActionBase implements FeatureToolbarAction {
    public CadModelAction getToolbarClass() {
         return (CadModelAction)(Object)SystemAction.get(ReferenceCoordinateSystemFromArcTreeAction.class);
    }

    protected boolean isSceneSelection() {
        return false;
    }

    protected Edge getEdge() {
        // Exactly one Edge in the lookup is required; with none or several, null is returned.
        if (lookupObjects(Edge.class).size() == 1) {
            return (Edge)lookupObject(Edge.class);
        }
        return null;
    }
}
