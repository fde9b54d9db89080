/*
 * Defines the scene-selection action that opens a bridge-surface creation panel for the selected
 * edges. isValid rejects a selection whose edge or face belongs to a mesh body. Otherwise it
 * passes if the action is always valid, or if an edge is selected and a scene exists that is not
 * editing a part. setEnabled can enable the action only when isValid agrees.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action to create a Bridge Surface.
 * 
 */
@StarAction(display = "Bridge Surface")
@SuppressWarnings("serial")
public class BridgeSurfaceAction extends CadModelAction {

    protected String iconResource() {
        return "star/cadmodeler/icons/BridgeSurface.png";
    }

    /**
     * @return Operate on scene selection?
     */
    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    /**
     * Set action enabled state.
     * 
     * @param status - Should action be enabled?
     */
    @Override
    public void setEnabled(boolean status) {
        if (!status) {
            super.setEnabled(false);
        } else {
            super.setEnabled(isValid());
        }
    }

    /**
     * Is action valid for current selection?
     * 
     * @return action is valid?
     */
    @Override
    public boolean isValid() {
        final Edge edge = lookupCadObject(Edge.class);
        if (edge != null) {
            if (edge.getBody().isMeshBody()) {
                return false;
            }
        }
        final Face face = lookupCadObject(Face.class);
        if (face != null) {
            if (face.getBody().isMeshBody()) {
                return false;
            }
        }
        if (isAlwaysValid()) {
            return true;
        } else {
            final Scene scene = getCurrentScene();
            return edge != null && scene != null && !scene.isEditingPart();
        }
    }

    /**
     * Perform the action.
     */
    @Override
    public void performAction() {
        final Vector<Edge> parts
                = new Vector<Edge>(this.<Edge> lookupCadObjects(Edge.class));
        final Scene scene = getCurrentScene();
        // When isAlwaysValid is true, the panel opens even with no scene or no edges; the panel
        // itself is built lazily through the supplier.
        if (isAlwaysValid() || (scene != null && parts.size() > 0)) {
            createAndShowPanel(() -> new BridgeSurfacePanel(parts, scene), scene);
        }
    }

}
