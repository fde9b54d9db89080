/*
 * Opens a color panel for the selected body groups in the current scene. performAction clears the
 * solid modeler view's selection and starts a SwingWorker that builds CreateBodyGroupColorPanel
 * off the event thread. Its done method then binds the panel to the scene, installs it as the
 * widget panel in OK/Cancel mode and shows it. The action is enabled only when there is a scene
 * that is not editing a part and at least one body group is selected.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.SwingWorker;

import star.cadmodeler.BodyGroup;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Color")
public class ColorBodyGroupsAction extends CadModelAction 
{
    public Collection getBodyGroups()
    {
        return lookupObjects(BodyGroup.class);
    }

    public void performAction() 
    {
        Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getBodyGroups());
        Scene scene = getCurrentScene();

        if (null != scene)
        {
            Simulation sim = scene.getSimulation();
            SimulationProcessNode node =  SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);

            SolidModelerView smv = SolidModelerView.getInstance(node.getSimulationProcessObject());

            // With no view for this simulation, the deselect step is skipped and the panel still
            // opens.
            if (null != smv)
                smv.deselectAll();

            ColorBodyGroupsTask task = new ColorBodyGroupsTask(bodyGroups,scene);
            task.execute();
        }
    }

    protected String iconResource()
    {
        return "star/cadmodeler/icons/colorSelection.png";
    }

    public void setEnabled(final boolean v)
    {
        // The requested state is combined with isValid, so asking to enable has no effect while
        // isValid is false.
        super.setEnabled(v && isValid());
    }

    public boolean isValid()
    {
        boolean retVal = false;

        Scene scene = getCurrentScene();

        if ((null != scene) && !scene.isEditingPart())
            retVal = ! getBodyGroups().isEmpty();
        return retVal;
    }

    private class ColorBodyGroupsTask extends SwingWorker<Void, Void> 
    {
        private CreateBodyGroupColorPanel _sep = null;
        private Vector<BodyGroup> _bodyGroups = new Vector<BodyGroup>();
        private Scene _scene = null;

        public ColorBodyGroupsTask(Vector<BodyGroup> bodyGroups, Scene scene)
        {
            // The task keeps its own copy, so the worker does not share the action's vector.
            _bodyGroups.addAll(bodyGroups);
            _scene = scene;
        }

        @Override
        public Void doInBackground() throws Exception 
        {
            _sep = new CreateBodyGroupColorPanel(_bodyGroups,"");
            return null;
        }

        @Override
        public void done() 
        {
            // If doInBackground threw, _sep stays null and nothing is shown.
            if (_sep != null)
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
