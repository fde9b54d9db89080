/*
 * Enables split faces from a scene selection of faces or edges, or when isAlwaysValid holds. It
 * opens the panel with all selected faces, all selected edges and the current scene.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Split Faces By Edge Projection")
public class SplitFacesByEdgeProjectionSceneAction extends SplitFacesByEdgeProjectionAction {

    @Override
    public boolean enableSplitFaceAction() {
        // split faces action could be performed when, 
        // 1. face is selected, 
        Face face = lookupCadObject(Face.class);
        if (face != null) {
            return true;
        }

        // or 2. edge is selected
        Edge edge = lookupCadObject(Edge.class);
        if (edge != null) {            
            return true;
        }

        // Neither a face nor an edge is selected at this point, so the inherited isAlwaysValid
        // decides.
        if(isAlwaysValid()) {
            return true;
        }
        
        return false;
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public boolean isValid() {
        // Unlike the base check, a selected mesh CAD filter does not block the scene action.
        if (isMeshEdgeSelected() || isMeshFaceSelected()) {
            return false;
        }
        Scene scene = getCurrentScene();
        if (scene == null || scene.isEditingPart()) {
            return false;
        }
        return enableSplitFaceAction();
    }
    
    @Override
    public SourceEditorPanel createPanel() {
        // Enablement needs just one face or one edge, but the panel receives every selected face
        // and edge, so either vector may be empty.
        Vector<Face> selectedFaces = new Vector<>(lookupCadObjects(Face.class));        
        Vector<Edge> selectedEdges = new Vector<>(lookupCadObjects(Edge.class));
        
        return new SplitFaceByEdgeProjectionPanel(selectedFaces, selectedEdges, getCurrentScene());
    }
}
