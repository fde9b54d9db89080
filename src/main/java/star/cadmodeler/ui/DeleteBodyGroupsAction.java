/*
 * Opens a delete panel for the selected body groups. performAction clears the solid modeler view's
 * selection and starts a SwingWorker that builds CreateDeleteBodyGroupsPanel off the event thread.
 * Its done method then binds the panel to the scene, installs it as the widget panel in OK/Cancel
 * mode and shows it. The action is enabled only when there is a scene that is not editing a part
 * and at least one body group is selected.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.SwingWorker;

import star.cadmodeler.BodyGroup;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SolidModelerView;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Delete")
public class DeleteBodyGroupsAction extends CadModelAction
{
    public void setEnabled(final boolean v)
    {
        // The requested state is combined with isValid, so asking to enable has no effect while no
        // group is selected or the scene is missing or editing a part.
        super.setEnabled(v && isValid());
    }

    public boolean isValid()
    {
        boolean retVal = false;

        Scene scene = getCurrentScene();

        if ((null != scene) && !scene.isEditingPart())
        {
            Vector<BodyGroup> bgs = new Vector<BodyGroup>(lookupObjects(BodyGroup.class));
            retVal = ! bgs.isEmpty();
        }
        return retVal;
    }

    public void performAction()
    {
        Vector<BodyGroup> bgs = new Vector<BodyGroup>(lookupObjects(BodyGroup.class));

        // With no groups selected, or no current scene, performAction does nothing.
        if (!bgs.isEmpty())
        {
            Scene scene = getCurrentScene();

            if (null != scene)
            {
                Simulation sim = scene.getSimulation();
                SimulationProcessNode node =  SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);

                SolidModelerView smv = SolidModelerView.getInstance(node.getSimulationProcessObject());

                // Without a view, the deselect step is skipped and the panel still opens.
                if (null != smv)
                    smv.deselectAll();

                DeleteBodyGroupsTask task = new DeleteBodyGroupsTask(getSimulationProcessObject(),bgs,scene);
                task.execute();
            }
        }
    }

    protected String iconResource()
    {
        return "star/cadmodeler/icons/DeleteBodyGroupIcon.png";
    }

    private class DeleteBodyGroupsTask extends SwingWorker<Void, Void>
    {
        private Vector<BodyGroup> _bgs = new Vector<BodyGroup>();
        private SimulationProcessObject _spo = null;
        private Scene _scene = null;
        private SourceEditorPanel _sep;

        public DeleteBodyGroupsTask(SimulationProcessObject spo, Vector<BodyGroup> bgs, Scene scene)
        {
            _spo = spo;
            // The task copies the groups into its own vector.
            _bgs.addAll(bgs);
            _scene = scene;
        }

        @Override
        protected Void doInBackground() throws Exception
        {
            _sep = new CreateDeleteBodyGroupsPanel(_bgs, _scene);
            return null;
        }

        @Override
        public void done()
        {
            // A null _sep, left when doInBackground threw, means no panel is shown.
            if (null != _sep)
            {
                _sep.setScene(_scene);
                _sep.update(getSimulationProcessObject());
                _scene.setWidgetPanel(_sep);
                _scene.getSceneWidgetControl().setModeToOkCancel();
                _scene.showWidgetPanel();
                _sep.setSceneWidgetControlAccepted();
            }
        }
    }

    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }
}
