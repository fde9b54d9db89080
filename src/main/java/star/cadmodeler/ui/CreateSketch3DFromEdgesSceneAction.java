/*
 * Action that opens a 3D sketch panel prefilled with the CAD edges currently selected in the
 * scene. isValid rejects any selection that contains an edge from a mesh body, then requires a
 * scene not editing a part and at least one edge, unless isAlwaysValid holds. performAction
 * refuses exploded model view, takes the feature manager from the first edge's model or, with no
 * edges, from the interactor's model, and createSketch builds the sketch in the lab coordinate
 * system and converts the edges into sketch entities.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.UserException;
import star.cadmodeler.Edge;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.LabCoordinateSystem;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Sketch3D From Edges")
public class CreateSketch3DFromEdgesSceneAction extends CadModelAction {

    @Override
    public void setEnabled(boolean enabled) {
        // The action turns on only when the caller asks for it and the current selection passes
        // isValid.
        super.setEnabled((enabled && isValid()));
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void performAction() {
        Scene scene = getCurrentScene();

        if (scene != null) {
            CadModelInteractor interactor
                    = (CadModelInteractor) scene.getGenericInteractor().
                    getInteractor(CadModelInteractor.class, false);
            if (interactor != null && interactor.getModel() != null) {
                boolean enabled
                        = (interactor.getModel().getDisplayOptions().getIsExplodeModelViewOn())
                        ? supportsExplodeModelView() : true;
                if (!enabled) {
                    throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);
                }
                // Copied into a Vector so the first edge can be taken with firstElement.
                Vector<Edge> edges = new Vector<>(lookupCadObjects(Edge.class));
                
                if (!edges.isEmpty()) {
                    // Look up the feature manager from the first edge's model
                    FeatureManager fm = edges.firstElement().getBody().getModel().getFeatureManager();
                    if (null != fm) {
                        createSketch(fm, edges, scene);
                    }
                } else {
                    // No edges selected: use the current model's feature manager
                    FeatureManager fm = interactor.getModel().getFeatureManager();
                    if (null != fm) {
                        createSketch(fm, edges, scene);
                    }
                }
            }

        }
    }

    @Override
    public boolean isValid() {
        Vector<Edge> edges = new Vector<>(lookupCadObjects(Edge.class));
        for (Edge edge : edges) {
            if (edge.getBody().isMeshBody()) {
                return false;
            }
        }
        if (isAlwaysValid()) {
            return true;
        }
        boolean retVal = false;
        Scene scene = getCurrentScene();
        if (null != scene && !scene.isEditingPart()) {
            retVal = !edges.isEmpty();
        }
        return retVal;
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/nonPlanarSketchFeatureIcon.png";
    }

    @Override
    protected boolean supportsExplodeModelView() {

        return false;
    }

    private void createSketch(final FeatureManager fm, Vector<Edge> edges, final Scene scene) {

        // Creation is deferred into the supplier, so the sketch is only made when
        // createAndShowPanel invokes it.
        createAndShowPanel(() -> {
            Sketch3DPanel sep = null;

            final LabCoordinateSystem csys = getSimulationProcessObject().
                    getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
            final Sketch3D sketch3D = fm.createSketch3D_2(csys);
            sep = new Sketch3DPanel(sketch3D, true, scene);

            // The edges are converted with an empty vertex list after the panel exists; an empty
            // edge vector yields a sketch with no converted entities.
            sketch3D.convertCadToEntities(new Vector<Vertex>(), edges);

            return sep;
        }, scene);
    }
}
