/*
 * Scene-selection variant of the arc coordinate-system action, supplying the edge picked in the
 * scene.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Edge;
import star.locale.annotation.StarAction;

@StarAction(display="Coordinate System from Arc")
public class ReferenceCoordinateSystemFromArcSceneAction extends ReferenceCoordinateSystemFromArcActionBase {
    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    protected Edge getEdge() {
        // An edge is returned only when exactly one is selected; zero or several give null.
        if (lookupCadObjects(Edge.class).size() == 1) {
            return lookupCadObject(Edge.class);
        }
        return null;
    }
}
