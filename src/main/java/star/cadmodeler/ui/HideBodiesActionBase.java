/*
 * Base for actions that hide the selected bodies, with subclasses supplying where the selection
 * comes from. The action is enabled only when isValid finds at least one selected body still
 * shown. Performing it clears the current scene interactor's selection and tree, then hides the
 * bodies under a simulation lock and resumes the model's filter result table.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyManager;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * Action hides currently selected bodies in the Scene
 */
@StarAction(display = "Hide (Shift-W)")
public abstract class HideBodiesActionBase extends CadModelAction
{
    @Override
    public void performAction()
    {
        // An empty selection makes the action do nothing, which also ensures firstElement in the
        // operation has a body to read.
        Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
        if (!bodies.isEmpty())
        {
            // Clear the selection and tree of the scene's interactor
            // before the bodies are hidden.
            Scene scene = getCurrentScene();
            if (scene != null)
            {
                CadModelInteractor interactor = CadModelInteractor.get(scene);
                if (interactor != null)
                    interactor.clearSelectionAndTree();
            }

            new HideBodiesOperation(getSimulationProcessObject(), bodies).execute();
        }
    }

    protected String iconResource()
    {
        return "star/cadmodeler/icons/bodyHiddenIcon.png";
    }

    @Override
    public void setEnabled(boolean v)
    {
        // Any enable request is combined with isValid, so the action stays disabled while no
        // selected body can be hidden.
        super.setEnabled(v && isValid());    
    }
    
    public boolean isValid()
    {
        Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
        // Check if there are any selected bodies which are visible
        if (null == bodies || bodies.isEmpty() || !bodies.firstElement().getModel().isFilterResultTableVisible())
        {
            Scene scene = getCurrentScene();
            if (null != scene)
            {
                for (Body body : bodies)
                {
                    if (!body.isHidden())
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @StarOperation(title = "Hide Bodies")
    private class HideBodiesOperation extends SimulationLockOperation
    {
        Vector<Body> _bodies = null;

        public HideBodiesOperation(SimulationProcessObject spo, Vector<Body> bodies)
        {
            super(spo);
            _bodies = bodies;
        }

        protected void performAction()
        {
            // The manager of the first body hides the whole list, so all bodies are handled by
            // that one manager.
            BodyManager bm = _bodies.firstElement().getManager();
            bm.hideBodies(_bodies);
            // After hiding, the filter result table of the manager's model is resumed with true.
            resumeFilterResultTable(true, bm.getModel());
        }
    }
}
