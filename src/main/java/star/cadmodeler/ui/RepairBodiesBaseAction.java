/*
 * Shared base for the Repair Bodies actions. Subclasses decide from the selection in enableAction
 * and build the panel in createPanel, while this class gates enabling and opens the panel in the
 * current scene. isValid refuses mesh selections first, then honours isAlwaysValid, then requires
 * a scene that is not editing a part before deferring to enableAction.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Repair Bodies")
public abstract class RepairBodiesBaseAction extends CadModelAction {

	protected abstract boolean enableAction();
	
	protected abstract RepairBodiesPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters);
	
    protected String iconResource() {
        return "star/cadmodeler/icons/RepairBodiesFeatureIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Disabling passes straight through, but an enable request is replaced by isValid, so the
        // action turns on only when the current state allows it.
        if (enabled == false)
            super.setEnabled(enabled);
        else
            super.setEnabled(isValid());
    }
    
    @Override
    public boolean isValid()
    {
   		// Any selected mesh body, mesh body group or mesh CAD filter turns repair off, even when
   		// isAlwaysValid would hold.
   		if (isMeshBodySelected() || isMeshBodyGroupSelected() || isMeshCadFilterSelected())
		{
			return false;
		}
	    if(isAlwaysValid())
	    {
	        return true;
	    }
	    Scene scene = getCurrentScene();
	    if(scene == null || scene.isEditingPart())
	    {
	        return false;
	    }
	    return enableAction();
  	
    }

    public void performAction(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters) {
        Scene scene = getCurrentScene();
        // With no current scene, no panel is opened.
        if(scene != null)
        {
			// The panel is built through a supplier; once it is shown, focus moves to its
			// selection widget and its input is validated.
			createAndShowPanel(() -> createPanel(bodies, bodyGroups, cadFilters), scene,
				panel -> {panel.getSelectionWidgetPanel().setFocus(); panel.validateInput();});
        }
    }
    
}
