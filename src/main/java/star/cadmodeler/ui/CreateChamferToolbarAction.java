/*
 * Opens the chamfer panel from the toolbar, seeded with the edges and faces selected in the CAD
 * model interactor's current state. If the scene is editing a part it throws a UserException, and
 * with no scene it does nothing. The panel is built through EdtUtils.supplyAsync. The second
 * callback installs it in a fixed order: widget panel, OK/Cancel mode, scene, simulation object,
 * Accept state, then display.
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

/**
 * Action for 'Create Chamfer' in toolbar.
 */
@StarAction(display="Create Chamfer")
public final class CreateChamferToolbarAction extends CadModelToolbarAction {

  /**
   * Hint that appears when the user places the cursor over Chamfer button.
   */
  @StarField("Create Chamfer")
  public static final String CREATE_CHAMFER_HINT
    = Localizer.getField("CREATE_CHAMFER_HINT");

  /**
   * @return the hint that appears when the user places the
   *         cursor over Chamfer button.
   */

  @Override
  protected String getHint() {
    return CREATE_CHAMFER_HINT;
  }

  /**
   * @return the associated help context.
   */
  public HelpCtx getHelpCtx() {
    return new HelpCtx(CreateChamferToolbarAction.class);
  }

  /**
   * @return the name of the icon resource.
   */
  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/chamferFeatureIcon.png";
  }

  /**
   * Creates Chamfer in Scene.
   */
  @Override
  public void performAction() {
    Scene scene = getScene();
    // Three outcomes: no scene does nothing, a scene editing a part throws below, and any other
    // scene opens the panel.
    if (scene != null && !scene.isEditingPart()) {
      CadModelInteractor interactor =
        (CadModelInteractor) scene.getGenericInteractor().
        getInteractor(CadModelInteractor.class, false);
      CadModelState state = interactor.getCurrentState();
      Vector<Edge> edges = new Vector<>();
      // Only a SelectTopologicalEntityState supplies a selection; in any other state both vectors
      // stay empty and the panel opens with nothing selected.
      if (state instanceof SelectTopologicalEntityState) {
        SelectTopologicalEntityState stes =
          (SelectTopologicalEntityState) state;
        edges.addAll(stes.getSelectedEdges());
      }
      Vector<Face> faces = new Vector<>();
      if (state instanceof SelectTopologicalEntityState) {
        SelectTopologicalEntityState stes =
          (SelectTopologicalEntityState) state;
        faces.addAll(stes.getSelectedFaces());
      }

      // Looked up before the async step so the callback can pass it to the panel's update.
      SimulationProcessObject simDataObj =
        SimulationProcessNodeManager.getSingleton().
        getSimulationNode(scene.getSimulation()).
        getSimulationProcessObject();
      // The first lambda builds the panel and the second receives it as sep. Accept is set from
      // the seeded selection, so an empty selection opens the panel with Accept disabled.
      EdtUtils.supplyAsync(() -> {return new CreateChamferPanel(edges, faces, scene);},
                           (sep) -> {
                                     scene.setWidgetPanel(sep);
                                     scene.getSceneWidgetControl().setModeToOkCancel();
                                     sep.setScene(scene);
                                     sep.update(simDataObj);
                                     sep.setSceneWidgetControlAccepted();
                                     scene.showWidgetPanel();
                                    });
    }
    else if (scene != null) {
      throw new UserException(SCENE_EDIT_ERROR);
    }
  }
}
