/*
 * Offers Create Fillet for edges or faces picked in the scene and opens a CreateFilletPanel seeded
 * with them and the current scene.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Fillet")
public class CreateFilletAction extends CadModelAction {
    protected String iconResource() {
        return "star/cadmodeler/icons/filletFeatureIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void setEnabled(boolean status) {
        // A request reaches the superclass only when isValid holds; the superclass then enables
        // only if the selection contains a non-laminar edge or face.
        if (this.isValid()) {
            super.enableIfSelectionContainsNonLaminarEdgeOrFace(status);
        } else {
            super.setEnabled(false);
        }
    }

    @Override
    public boolean isValid() {
        // Mesh edges and faces are rejected before the always-valid check, so that flag cannot
        // override them.
        if (this.isMeshFaceSelected() || this.isMeshEdgeSelected()) {
            return false;
        }
        if (this.isAlwaysValid()) {
            return true;
        }
        final Edge edge = this.lookupCadObject(Edge.class);
        final Face face = this.lookupCadObject(Face.class);
        final Scene scene = this.getCurrentScene();
        // Unlike the fill action, an edge or a face alone is enough here, but a scene in
        // part-editing mode still blocks the action.
        return (edge != null || face != null) && scene != null && !scene.isEditingPart();
    }

    @Override
    public void performAction() {
        final Vector<Edge> edges = new Vector<Edge>(this.lookupCadObjects(Edge.class));
        final Vector<Face> faces = new Vector<Face>(this.lookupCadObjects(Face.class));
        final Scene scene = this.getCurrentScene();
        // performAction does not re-run isValid; without a scene it simply does nothing.
        if (scene != null) {
            this.createAndShowPanel(() -> new CreateFilletPanel(edges, faces, scene), scene);
        }
    }
}
