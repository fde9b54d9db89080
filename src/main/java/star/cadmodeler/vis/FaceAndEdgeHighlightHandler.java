/*
 * Copies faces and edges highlighted in the outline tree into the selection of the CAD model's
 * topological select state, when that state is current. Face nodes and edge nodes are collected
 * into separate lists. Each list replaces the state's selection of that kind only if it holds an
 * entity not already selected. Finishing or clearing the highlight clears the state's whole
 * selection.
 */
package star.cadmodeler.vis;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.ui.EdgeNode;
import star.cadmodeler.ui.FaceNode;
import star.vis.HighlightHandler;
import star.vis.Scene;

/**
 * FaceAndEdgeHighlightHandler is called when face and edge nodes are hightlighted
 *  under bodies in the CAD Modeler Outline Panel.
 */
@SuppressWarnings("serial")
public class FaceAndEdgeHighlightHandler extends HighlightHandler {

    /**
     * Constructs a FaceAndEdgeHighlightHandler for the given scene.
     *
     *
     * @param scene scene where our node was highlighted
     */
    public FaceAndEdgeHighlightHandler(final Scene scene) {
        super(scene);
    }

    /**
     * Gets the SelectTopologicalEntityState for the given scene if
     * it is active.  Otherwise, null is returned.
     *
     * @return SelectTopologicalEntityState if active
     */
    private SelectTopologicalEntityState getSelectState() {
        // Returns null when there is no scene, no interactor, or the current state is another
        // kind; callers then change nothing.
        if (getScene() != null) {
            final CadModelInteractor interactor = CadModelInteractor.get(getScene());
            if (interactor != null && interactor.getCurrentState() instanceof SelectTopologicalEntityState) {
                return (SelectTopologicalEntityState) interactor.getCurrentState();
            }
        }
        return null;
    }

    @Override
    public boolean handleHighlight(final Node[] selectedNodes) {
        SelectTopologicalEntityState state = getSelectState();
        if (state != null) {
            Vector<Face> selectedFaces = new Vector<Face>();
            // Nodes of other types are ignored.
            for (int i = 0; i < selectedNodes.length; i++) {
                if (selectedNodes[i] instanceof FaceNode) {
                    Face face = ((FaceNode) selectedNodes[i]).getFace();
                    selectedFaces.add(face);
                }
            }
            Collection<Face> alreadySelectedFaces = state.getSelectedFaces();

            // When every highlighted face is already selected, including an empty highlight, the
            // state is left alone, e.g. selected {A, B} and highlighted {A} give no change.
            boolean differentFaces = false;
            for (Face face : selectedFaces) {
                if (!alreadySelectedFaces.contains(face)) {
                    differentFaces = true;
                    break;
                }
            }

            if (differentFaces) {
                state.setSelectedFaces(selectedFaces);
            }

            Vector<Edge> selectedEdges = new Vector<Edge>();
            for (int i = 0; i < selectedNodes.length; i++) {
                if (selectedNodes[i] instanceof EdgeNode) {
                    Edge edge = ((EdgeNode) selectedNodes[i]).getEdge();
                    selectedEdges.add(edge);
                }
            }
            Collection<Edge> alreadySelectedEdges = state.getSelectedEdges();

            boolean differentEdges = false;
            for (Edge edge : selectedEdges) {
                if (!alreadySelectedEdges.contains(edge)) {
                    differentEdges = true;
                    break;
                }
            }

            if (differentEdges) {
                state.setSelectedEdges(selectedEdges);
            }
        }

        // Returns true whether or not a select state was found.
        return true;
    }

    @Override
    public void finish() {
        clearHighlights();
    }

    @Override
    public void clearHighlights() {
        SelectTopologicalEntityState state = getSelectState();
        if (state != null) {
            state.clearSelection();
        }
    }
}
