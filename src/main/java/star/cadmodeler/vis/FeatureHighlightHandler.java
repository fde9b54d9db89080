/*
 * Hands the features highlighted in the outline tree to the CAD model's topological select state
 * as its selected features. Each highlight call drops the previous list. It then keeps only
 * features that allow highlighting and are not rolled back, suppressed, curve features or
 * reference geometry, and passes the list to the state if that state is current. Clearing sends
 * the state an empty list and empties the local one.
 */
package star.cadmodeler.vis;

import java.util.Vector;

import org.openide.nodes.Node;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.ui.FeatureNode;
import star.vis.HighlightHandler;
import star.vis.Scene;

/**
 * FeatureHighlightHandler is called when feature nodes are hightlighted
 *  under the CAD Modeler node in the Outline Panel.
 */
@SuppressWarnings("serial")
public class FeatureHighlightHandler extends HighlightHandler {
    /**
     * Features kept from the last highlight call.
     */
    private Vector<Feature> _highlights;

    private DrawableHandler _drawableHandler;

    /**
     * Constructs a FeatureHighlightHandler for the given scene.
     *
     * @param scene scene where our node was highlighted
     */
    public FeatureHighlightHandler(final Scene scene) {
        super(scene);

        _highlights = new Vector<Feature>();
        _drawableHandler = null;
    }

    @Override
    public boolean handleHighlight(final Node[] selectedNodes) {
        return handleHighlightWindow(selectedNodes);
    }

    /**
     * Clears the previous highlights and then highlights all of the features in
     * the given nodes that can be highlighted.
     *
     * @param selectedNodes nodes with associated feature objects
     * @return true
     */
    public boolean handleHighlightWindow(final Node[] selectedNodes) {
        // The state is cleared only when an earlier call left highlights; otherwise the state
        // keeps its current features until a non-empty list arrives.
        if (!_highlights.isEmpty()) {
            clearHighlights();
        }

        for (int i = 0; i < selectedNodes.length; i++) {
            if (selectedNodes[i] instanceof FeatureNode) {
                Feature feature = ((FeatureNode) selectedNodes[i]).getFeature();

                if (feature.doHighlight() &&
                    !feature.isRollBacked() &&
                    !(feature instanceof CurveFeature) &&
                    !(feature instanceof ReferenceGeometry) &&
                        !feature.isSuppressed()) {
                    _highlights.add(feature);
                }
            }
        }

        highlightFeatures();

        return true;
    }
    protected void highlightFeatures() {
        // An empty list sends nothing, so after a clear the state stays with no selected features.
        if (!_highlights.isEmpty()) {
            Scene scene = getScene();
            if (scene != null) {
                CadModelInteractor interactor = CadModelInteractor.get(scene);
                if (interactor != null) {
                    CadModelState state = interactor.getCurrentState();
                    if (state instanceof SelectTopologicalEntityState) {
                        SelectTopologicalEntityState stes = ((SelectTopologicalEntityState) state);
                        // The state receives this handler's own list object; clearHighlights hands
                        // the state a fresh empty list before emptying the field.
                        stes.setSelectedFeatures(_highlights);
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        clearHighlights();
    }

    @Override
    public void clearHighlights() {
        Scene scene = getScene();
        if (scene != null) {
            CadModelInteractor interactor = CadModelInteractor.get(scene);
            if (interactor != null) {
                CadModelState state = interactor.getCurrentState();
                if (state instanceof SelectTopologicalEntityState) {
                    SelectTopologicalEntityState stes = ((SelectTopologicalEntityState) state);
                    stes.setSelectedFeatures(new Vector<Feature>());
                }
            }
        }
        // Runs even when no select state is current, so the local list is always reset.
        _highlights.clear();
    }
}
