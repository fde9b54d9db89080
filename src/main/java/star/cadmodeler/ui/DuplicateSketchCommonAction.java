/*
 * Offers a Duplicate action for one selected sketch. setEnabled decides whether the action may be
 * used from the selection and the sketch's state. performAction wraps Sketch.duplicate in a
 * SimulationLockOperation. Subclasses choose the selection source by overriding isSceneSelection.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Feature;
import star.cadmodeler.Sketch;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display="Duplicate")
abstract public class DuplicateSketchCommonAction extends CadModelAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/duplicateSketchIcon.png";
    }

    protected boolean isSceneSelection()
    {
        return false;
    }

    /**
     * Disabling always passes straight through. Enabling is granted only when exactly one sketch
     * is selected, a scene exists and is not editing a part, and the sketch is not rolled back,
     * not suppressed and last executed successfully. For example, two selected sketches give a
     * size of 2 and keep the action disabled.
     */
    public void setEnabled(boolean enable)
    {
        if (!enable)
        {
            super.setEnabled(enable);
        }
        else
        {
            Collection sps = getEntities(Sketch.class);
            Sketch sp = this.getEntity(Sketch.class);
            Scene scene = this.getCurrentScene();
            super.setEnabled(
                sps.size() == 1 &&
                scene != null && !scene.isEditingPart() && sp != null &&
                !sp.isRollBacked() &&!sp.isSuppressed() &&
                sp.getExecutionStatus() == Feature.ExecutionStatus.eSuccessful);            
        }
    }
 
    /**
     * Checks the scene and sketch again at run time; if either is null, nothing happens.
     */
    public void performAction()
    {
        Sketch sp = this.getEntity(Sketch.class);
        Scene scene = this.getCurrentScene();
        if (scene != null && sp != null)
        {
            new DuplicateOperation(getSimulationProcessObject(), sp).execute();
        }
    }

    /**
     * @return always <code>true</code>
     */
    public boolean isValid()
    {
        return true;
    }
    
    /**
     * Carries the sketch captured at action time; execute() leads to performAction below, which
     * duplicates it.
     */
    @StarOperation(title = "Duplicate Sketch")
    private class DuplicateOperation extends SimulationLockOperation
    {
        private Sketch _sketch = null;

        public DuplicateOperation(SimulationProcessObject spo, Sketch sketch)
        {
            super(spo);
            _sketch = sketch;
        }
 
        protected void performAction()
        {
            _sketch.duplicate();
        }
    }
}
