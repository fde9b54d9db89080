/*
 * Toolbar action that opens the turbo slicing surface editor for a CAD model scene. performAction
 * reads the faces currently selected through the scene's CAD model interactor, then starts a
 * SwingWorker that builds the editor panel off the event thread. When the worker finishes, done()
 * binds the panel to the scene and the simulation process object and shows it as the scene's
 * widget panel with OK and Cancel controls. A scene that is editing a part is rejected with a
 * UserException.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.SwingWorker;

import org.openide.util.HelpCtx;

import star.base.neo.UserException;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(display = "Create Turbo Slicing Surface")
public final class CreateTurboSlicingSurfaceToolbarAction extends CadModelToolbarAction {
    @StarField("Create Turbo Slicing Surface")
    public static final String CREATE_TURBO_SLICING_SURFACE = Localizer.getField("CREATE_TURBO_SLICING_SURFACE");

    @Override
    protected String getHint() {
        return CREATE_TURBO_SLICING_SURFACE;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(CreateTurboSlicingSurfaceToolbarAction.class);
    }

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/turboSlicingSurfaceIcon.png";
    }


    @Override
    public void performAction() {
        Scene scene = getScene();
        if (scene != null && !scene.isEditingPart()) {
            CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            CadModelState state = interactor.getCurrentState();

            Vector<Face> faces = new Vector<>();
            // Faces are only taken from a topological selection state; in any other state the
            // panel gets an empty vector.
            if (state instanceof SelectTopologicalEntityState) {
                SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
                faces = new Vector<>(stes.getSelectedFaces());
            }
            SimulationProcessObject simDataObj = SimulationProcessNodeManager.getSingleton().getSimulationNode(scene.getSimulation()).getSimulationProcessObject();
            CreateTurboSlicingSurfaceTask task = new CreateTurboSlicingSurfaceTask(simDataObj, interactor.getModel(), faces, scene);
            task.execute();
        } else if (scene != null) {
            // A null scene does nothing, while a scene in part-editing mode raises a user-facing
            // error.
            throw new UserException(SCENE_EDIT_ERROR);
        }
    }


    private class CreateTurboSlicingSurfaceTask extends SwingWorker<Void, Void> {
        private SourceEditorPanel _sep;
        private Vector<Face> _faces = null;
        private Scene _scene = null;
        private CadModel _model = null;
        private SimulationProcessObject _spo = null;

        public CreateTurboSlicingSurfaceTask(SimulationProcessObject spo, CadModel model, Vector<Face> faces, Scene scene) {
            this._model = model;
            this._faces = faces;
            this._spo = spo;
            this._scene = scene;
        }

        @Override
        public Void doInBackground() throws Exception {
            // This runs on a worker thread. _sep is only read in done(), which SwingWorker calls
            // on the event thread after this method returns, and it stays null if construction
            // throws.
            _sep = new CreateTurboSlicingSurfacePanel(this._model, this._faces);
            return null;
        }

        @Override
        public void done() {
            if (_sep != null) {
                // The panel gets its scene and process object before it is installed and shown,
                // and its wait state is cleared last.
                _sep.setScene(_scene);
                _sep.update(_spo);
                _scene.setWidgetPanel(_sep);
                _scene.getSceneWidgetControl().setModeToOkCancel();
                _scene.showWidgetPanel();
                _sep.stopPanelWait();
            }
        }

    }

}
