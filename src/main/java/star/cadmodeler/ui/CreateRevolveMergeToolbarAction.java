/*
 * Toolbar action that opens the revolve-merge panel from the current scene selection. isValid,
 * which setEnabled uses in place of its argument, rejects edges or faces of mesh bodies and needs
 * a scene that is not editing a part. performAction repeats the scene check and picks the panel
 * constructor from the selected curve features or edges.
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

@StarAction(display = "Create Revolve")
public final class CreateRevolveMergeToolbarAction extends CadModelAction {

    @StarField("Create Revolve")
    public static final String CREATE_REVOLVE_HINT =
            Localizer.getField("CREATE_REVOLVE_HINT");

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void setEnabled(boolean status) {
        // The status passed in is ignored; enablement depends only on isValid.
        super.setEnabled(isValid());

    }

    @Override
    public boolean isValid() {
        // Edges or faces of mesh bodies cannot be revolved
        Edge edge = lookupCadObject(Edge.class);
        if (edge != null) {
            if (edge.getBody().isMeshBody()) {
                return false;
            }
        }
        Face face = lookupCadObject(Face.class);
        if (face != null) {
            if (face.getBody().isMeshBody()) {
                return false;
            }
        }
        // This check is also reached when no edge or face is selected, so an empty selection is
        // valid whenever a scene exists and is not editing a part.
        Scene scene = getCurrentScene();
        return scene != null && !scene.isEditingPart();
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(CreateRevolveMergeToolbarAction.class);
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/revolveFeatureIcon.png";
    }

    @Override
    public void performAction() {
        final Scene scene = getCurrentScene();
        if (scene != null && !scene.isEditingPart()) {
            final CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            //use the interactor to get the model
            CadModelState state = interactor.getCurrentState();

            final Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>();
            final Vector<Edge> edges = new Vector<Edge>();
            // Edges are gathered only when no curve feature is selected, so curve features take
            // priority; any other interactor state leaves both vectors empty.
            if (state instanceof SelectTopologicalEntityState) {
                SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
                curveFeatures.addAll(stes.getSelectedCurveFeatures());
                if (curveFeatures.isEmpty()) {
                    edges.addAll(stes.getSelectedEdges());
                }
            }

            // The panel is built from the captured vectors: edges first, then the first curve
            // feature, otherwise an input-free panel for the interactor's model. With two sketches
            // selected, only the first becomes the panel's input.
            createAndShowPanel(() -> {
                if (!edges.isEmpty()) {
                    return new CreateRevolveMergePanel(edges);
                } else if (!curveFeatures.isEmpty()) {
                    return new CreateRevolveMergePanel(curveFeatures.get(0));
                } else {
                    return new CreateRevolveMergePanel(interactor.getModel());
                }
            }, scene, sep -> sep.setSceneWidgetControlAccepted());
        }
    }
}
