/*
 * Shared base for the linear pattern cut actions. performAction gathers the selected bodies, body
 * groups and CAD filters and opens a linear pattern cut panel for them in the current scene.
 * isValid asks supportsPatternCutFeature whether that selection allows a pattern cut, and
 * setEnabled combines the caller's flag with it.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Linear Pattern Cut")
abstract public class CreateLinearPatternCutCommonActionBase extends CadModelAction implements FeatureToolbarAction
{

	/**
	 * Creates and shows the linear pattern cut panel for the selected entities.
	 */
	@Override
	public void performAction() {

		Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
		Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
		Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
		Scene scene = getCurrentScene();

		// With isAlwaysValid true the panel opens even without a scene or a selection; otherwise a
		// scene and at least one body, group or filter are required.
		if(isAlwaysValid() || (scene != null && (!bodies.isEmpty()|| !bodyGroups.isEmpty() || !cadFilters.isEmpty())))
			 createAndShowPanel(() -> {
				 // The lambda captures the three vectors built above, so the panel receives the
				 // selection as it was when the action ran.
				 return new CreateBodyLinearPatternCutPanel(bodies, bodyGroups, cadFilters, scene);
			}, scene);
	}
	
	/**
	 * Return IconResource path.
	 */
	protected String iconResource() {
		return "star/cadmodeler/icons/createLinearPatternCutFeatureIcon.png";
	}

	/**
	 * Enables Feature when valid.
	 */
	@Override
	public void setEnabled(boolean v) {
		// The action stays disabled whenever isValid is false, whatever flag the caller passes.
		super.setEnabled(v && isValid());
	}
	
	@Override
	public boolean isValid()
	{
		Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
		Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
		Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
		return supportsPatternCutFeature(bodies, bodyGroups, cadFilters);
	}
}
