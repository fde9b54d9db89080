/*
 * Toolbar action that opens the extrude creation panel for the current scene, starting from what
 * is selected there. isValid decides whether the action is available, and setEnabled ignores its
 * argument and uses that result instead. performAction reads the selection from the scene
 * interactor's current state and picks which panel constructor to call.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.HelpCtx;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(
        display = "Create Extrude"
)
public final class CreateExtrusionMergeToolbarAction extends CadModelAction {
    @StarField("Create Extrude")
    public static final String CREATE_EXTRUSION_HINT = Localizer.getField("CREATE_EXTRUSION_HINT");

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(CreateExtrusionMergeToolbarAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void setEnabled(boolean status) {
        // The requested status is discarded; the action is enabled only when isValid returns true.
        super.setEnabled(isValid());
    }

    @Override
    public boolean isValid() {
        // A selected face or edge that belongs to a mesh body disables the action. Otherwise it
        // needs a scene that exists and is not in part editing.
        final Face face = lookupCadObject(Face.class);
        if (face != null && face.getBody().isMeshBody()){
            return false;
        }

        final Edge edge = lookupCadObject(Edge.class);
        if (edge != null && edge.getBody().isMeshBody()) {
            return false;
        }

        final Scene scene = getCurrentScene();
        return scene != null && !scene.isEditingPart();
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/extrudeFeatureIcon.png";
    }

    @Override
    public void performAction() {
        final Scene scene = getCurrentScene();
        if (scene == null || scene.isEditingPart()) {
            return;
        }

        final CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
        final CadModelState state = interactor.getCurrentState();

        final Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>();
        final Vector<Edge> edges = new Vector<Edge>();

        // The selection is read only from the topological selection state. In any other state both
        // vectors stay empty and the panel starts from the model alone.
        if (state instanceof SelectTopologicalEntityState) {
            SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
            curveFeatures.addAll(stes.getSelectedCurveFeatures());
            // selected edges are only used when no curve features are selected
            if (curveFeatures.isEmpty()) {
                edges.addAll(stes.getSelectedEdges());
            }
        }

        // Edges are used when present, which happens only when no curve features were selected. If
        // several curve features are selected, only the first is used. The callback marks scene
        // widget control as accepted on the object it receives.
        createAndShowPanel(() -> {
            if (!edges.isEmpty()) {
                return new CreateExtrusionMergePanel(edges);
            } else if (!curveFeatures.isEmpty()) {
                return new CreateExtrusionMergePanel(curveFeatures.get(0));
            } else {
                return new CreateExtrusionMergePanel(interactor.getModel());
            }
        }, scene, sep -> sep.setSceneWidgetControlAccepted());
    }
}
