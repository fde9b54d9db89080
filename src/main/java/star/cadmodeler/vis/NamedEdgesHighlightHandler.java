package star.cadmodeler.vis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import org.openide.nodes.Node;

import star.cadmodeler.Edge;
import star.cadmodeler.NamedEdges;
import star.cadmodeler.ui.NamedEdgesNode;
import star.vis.HighlightHandler;
import star.vis.Scene;

/**
 * NamedEdgesHighlightHandler is called when NamedEdges nodes are highlighted
 * under the CAD Modeler node in the Outline Panel.
 */
@SuppressWarnings("serial")
public class NamedEdgesHighlightHandler extends HighlightHandler {

    /**
     * Local copy of selected NamedEdges.
     */
    private Vector<NamedEdges> _selectedNamedEdges = new Vector<NamedEdges>();

    /**
     * Local copy of deselected NamedEdges.
     */
    private ArrayList<NamedEdges> _deselectedNamedEdges = new ArrayList<NamedEdges>();

    /**
     * Constructs a NamedEdgesHighlightHandler for the given scene.
     *
     *
     * @param scene scene where our node was highlighted
     */
    public NamedEdgesHighlightHandler(final Scene scene) {
        super(scene);
    }

    /**
     * Gets the SelectTopologicalEntityState for the given scene if
     * it is active.  Otherwise, null is returned.
     *
     * @return SelectTopologicalEntityState if active
     */
    private SelectTopologicalEntityState getSelectState() {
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

        // Check which selected Named Edges are no longer selected, for the purpose of deselecting them
        Vector<Node> nodeVector = new Vector<>();
        Collections.addAll(nodeVector, selectedNodes);
        _deselectedNamedEdges = new ArrayList<>(_selectedNamedEdges.stream().filter(b -> nodeVector.stream().noneMatch(n -> (n instanceof NamedEdgesNode) && b.equals(((NamedEdgesNode) n).getNamedEdges()))).collect(Collectors.toList()));

        SelectTopologicalEntityState state = getSelectState();
        if (state != null) {
            Vector<Edge> selectedEdges = new Vector<Edge>();
            Vector<NamedEdges> selectedNamedEdges = new Vector<NamedEdges>();

            for (int i = 0; i < selectedNodes.length; i++) {
                if (selectedNodes[i] instanceof NamedEdgesNode) {
                    NamedEdges namedEdgesObject = ((NamedEdgesNode) selectedNodes[i]).getNamedEdges();
                    // Disconnected named edges contribute nothing and are treated as unselected.
                    if (namedEdgesObject.isConnected()) {
                        Vector<Edge> namedEdges = namedEdgesObject.getEdges();
                        selectedEdges.addAll(namedEdges);
                        selectedNamedEdges.add(namedEdgesObject);
                    }
                }
            }

            // The same set as last time (equal size, all contained) changes nothing, so repeated
            // highlight events do not reset the state's selection.
            if (_selectedNamedEdges.size() == selectedNamedEdges.size() && _selectedNamedEdges.containsAll(selectedNamedEdges)) {
                return true;
            } else {
                _selectedNamedEdges = selectedNamedEdges;
            }

            // Clear any existing selection if the control click wasn't made. If so, just append the selected edges
            if (state.isCtrlKeyPressed()) {
                Set<Edge> deselectedEdges = new HashSet<Edge>();
                _deselectedNamedEdges.stream().forEach(deselected -> deselectedEdges.addAll(deselected.getEdges()));

                Set<Edge> currentSelectedEdges = state.getSelectedEdges().stream().filter(f -> !(deselectedEdges.contains(f))).collect(Collectors.toSet());
                currentSelectedEdges.addAll(selectedEdges);
                state.setSelectedEdges(currentSelectedEdges);
            } else if (!selectedEdges.isEmpty()) {
                state.clearSelection();
                state.setSelectedEdges(selectedEdges);
            }
        }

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

            // Don't clear any selection if it was a control click
            if (!state.isCtrlKeyPressed()) {
                state.clearSelection();
                _selectedNamedEdges.clear();
            }

        } else {
            // Without an active select state, only the local record is dropped.
            _selectedNamedEdges.clear();
        }
    }
}
