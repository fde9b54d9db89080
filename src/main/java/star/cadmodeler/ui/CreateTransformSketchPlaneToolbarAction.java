/*
 * Opens the panel for defining a plane by transforming an existing plane or face, and picks the
 * starting entity from whatever the user has already selected. performAction reads the CAD
 * interactor's state. A single selected reference geometry comes first, and only a SketchPlane is
 * taken from it; otherwise the first selected face is used; otherwise the last SketchPlaneNode
 * selected in the solid modeler view. Which of these was found decides the
 * TransformSketchPlanePanel constructor, and the panel is then installed as the scene's widget
 * panel in OK/Cancel mode. A scene that is editing a part is refused with a UserException, and a
 * missing scene does nothing.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;

import star.base.neo.UserException;
import star.cadmodeler.Face;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SolidModelerView;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Toolbar action that opens the panel for creating a plane by transformation.
 */
@StarAction(display = "Create Plane By Transformation")
public final class CreateTransformSketchPlaneToolbarAction extends CadModelToolbarAction
{

    /**
     * Text for the Create Transform Sketch Plane Hint
     */
    @StarField(value = "Create Plane By Transformation")
    public static final String CREATE_TSP_HINT = Localizer.getField("CREATE_TSP_HINT");

    @Override
    protected String getHint()
    {
        return CREATE_TSP_HINT;
    }

    /**
     * Help is looked up by this action's class.
     */
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(CreateTransformSketchPlaneToolbarAction.class);
    }

    @Override
    protected String iconResource()
    {
        return "star/cadmodeler/icons/referencePlaneIcon.png";
    }

    @Override
    public void performAction()
    {
        Scene scene = this.getScene();
        // sim is null only without a scene, and it is read only in the tree fallback, which runs
        // inside the scene != null branch.
        Simulation sim = scene != null ? scene.getSimulation() : null;
        if (scene != null && !scene.isEditingPart()) {
            CadModelInteractor interactor =
                    (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            // Captured here so the consumer lambda below can pass it to the new panel's update.
            SimulationProcessObject simDataObj =
                    SimulationProcessNodeManager.getSingleton().getSimulationNode(scene.getSimulation())
                            .getSimulationProcessObject();
            CadModelState currentState = interactor.getCurrentState();
            Face selectedFace = null;
            SketchPlane selectedPlane = null;

            // A single preselected reference geometry counts as a preselection
            boolean preSelection = false;
            if (currentState instanceof SelectTopologicalEntityState) {
                SelectTopologicalEntityState state = (SelectTopologicalEntityState) currentState;
                Vector<ReferenceGeometry> refGeoms = new Vector<>(state.getSelectedReferenceGeometries());
                // Exactly one reference geometry is needed; with two or more this block does
                // nothing and the faces are tried. A single geometry that is not a SketchPlane
                // still sets preSelection, so faces and the tree are skipped and the panel is
                // built from the feature manager.
                if (refGeoms.size() == 1) {
                    if (refGeoms.elementAt(0) instanceof SketchPlane) {
                        selectedPlane = (SketchPlane) refGeoms.elementAt(0);
                    }
                    preSelection = true;
                }
            }
            // Otherwise use the first preselected face
            if (!preSelection && currentState instanceof SelectTopologicalEntityState) {
                SelectTopologicalEntityState state = (SelectTopologicalEntityState) currentState;
                Vector<Face> faces = new Vector<Face>(state.getSelectedFaces());
                // Only the first face is used; any further selected faces are ignored.
                if (faces.size() > 0) {
                    selectedFace = faces.elementAt(0);
                    preSelection = true;
                }
            }
            if (!preSelection) {
                SimulationProcessNode node = SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);
                SolidModelerView smv = SolidModelerView.getInstance(node.getSimulationProcessObject());
                if (smv != null) {
                    Node[] nodes = smv.getSelectedNodes();
                    // The loop does not stop at a match, so the last SketchPlaneNode wins, e.g.
                    // nodes [plane A, other, plane B] gives plane B.
                    for (int i = 0; i < nodes.length; i++) {
                        if (nodes[i] instanceof SketchPlaneNode) {
                            selectedPlane = ((SketchPlaneNode) nodes[i]).getSketchPlane();
                        }
                    }
                }
            }
            // Final copies let the lambda capture them; by the branches above at most one of the
            // two is non-null.
            final SketchPlane selPlane = selectedPlane;
            final Face selFace = selectedFace;
            EdtUtils.supplyAsync(() -> {
                if (selPlane != null) {
                    return new TransformSketchPlanePanel(selPlane, scene);
                } else if (selFace != null) {
                    return new TransformSketchPlanePanel(selFace);
                } else {
                    // With no plane and no face, the panel starts from the model's feature
                    // manager.
                    return new TransformSketchPlanePanel(interactor.getModel().getFeatureManager());
                }
            } , sep -> {
                // The panel is installed and the OK/Cancel mode set before the panel is given the
                // scene and refreshed from simDataObj, and only then is it shown.
                scene.setWidgetPanel(sep);
                scene.getSceneWidgetControl().setModeToOkCancel();
                sep.setScene(scene);
                sep.update(simDataObj);
                scene.showWidgetPanel();
            });
        } else if (scene != null) {
            // Only a scene that is editing a part raises an error; a null scene falls through
            // silently.
            throw new UserException(SCENE_EDIT_ERROR);
        }
    }

    @Override
    protected boolean supportsExplodeModelView()
    {
        return false;
    }
}
