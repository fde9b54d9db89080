/*
 * Toolbar entry for creating a fillet from the scene's current edge and face selection. The
 * selection is read from the CadModel interactor's current state. A CreateFilletPanel is then
 * built through EdtUtils.supplyAsync, and its callback installs and shows that panel as the
 * scene's widget panel. A scene in part-editing mode raises a UserException; with no scene the
 * action does nothing.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.HelpCtx;

import star.base.neo.UserException;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

@StarAction(display = "Create Fillet")
public final class CreateFilletToolbarAction extends CadModelToolbarAction {
    @StarField("Create Fillet")
    public static final String CREATE_FILLET_HINT = Localizer.getField("CREATE_FILLET_HINT");

    @Override
    protected String getHint() {
        return CREATE_FILLET_HINT;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(CreateFilletToolbarAction.class);
    }

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/filletFeatureIcon.png";
    }

    @Override
    public void performAction() {
        final Scene scene = getScene();
        if (scene != null && !scene.isEditingPart()) {
            final CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor()
                    .getInteractor(CadModelInteractor.class, false);
            final CadModelState state = interactor.getCurrentState();
            final Vector<Edge> edges = new Vector<Edge>();
            // Edges and faces are taken only when the interactor is in
            // SelectTopologicalEntityState; in any other state both lists stay empty and the panel
            // opens with no seeds.
            if (state instanceof SelectTopologicalEntityState) {
                final SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
                edges.addAll(stes.getSelectedEdges());
            }
            final Vector<Face> faces = new Vector<Face>();
            if (state instanceof SelectTopologicalEntityState) {
                final SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
                faces.addAll(stes.getSelectedFaces());
            }
            // The simulation process object is resolved before the async call so the callback can
            // pass it to the panel's update.
            final SimulationProcessObject simDataObj = SimulationProcessNodeManager.getSingleton()
                    .getSimulationNode(scene.getSimulation()).getSimulationProcessObject();
            // The callback installs the panel and switches the control to OK/Cancel. It then binds
            // the scene, which shows the active sub-panel, and updates from the simulation object.
            // Finally it marks the control accepted and shows the panel.
            EdtUtils.supplyAsync(() -> new CreateFilletPanel(edges, faces, scene), sep -> {
                scene.setWidgetPanel(sep);
                scene.getSceneWidgetControl().setModeToOkCancel();
                sep.setScene(scene);
                sep.update(simDataObj);
                sep.setSceneWidgetControlAccepted();
                scene.showWidgetPanel();
            });
        } else if (scene != null) {
            // Part editing blocks the action with a user-facing error, while a null scene falls
            // through silently.
            throw new UserException(SCENE_EDIT_ERROR);
        }
    }
}
