/*
 * Shared base for the linear pattern actions. performAction gathers the selected bodies, body
 * groups and CAD filters and opens a linear pattern panel in the current scene. isValid decides
 * whether the selection qualifies, and setEnabled ands the caller's flag with it.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Linear Pattern")
abstract public class CreateLinearPatternMergeCommonActionBase extends CadModelAction implements FeatureToolbarAction
{
	/**
	 * Creates and shows the linear pattern panel for the selected entities.
	 */
	@Override
	public void performAction()
	{
		Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
		Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
		Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));

		Scene scene = getCurrentScene();

		// With isAlwaysValid true the panel opens even without a scene or a selection; otherwise a
		// scene and at least one selected entity are required.
		if (isAlwaysValid() || ((!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty()) && scene != null))
			createAndShowPanel(() -> {
				return new CreateBodyLinearPatternMergePanel(bodies, bodyGroups, cadFilters, scene);
			}, scene);
	}

	/**
	 * Return IconResource path.
	 */
	protected String iconResource()
	{
		return "star/cadmodeler/icons/createLinearPatternFeatureIcon.png";
	}

	/**
	 * Enables Feature when valid.
	 */
	@Override
	public void setEnabled(boolean v)
	{
		super.setEnabled(v && isValid());
	}

	@Override
	public boolean isValid()
	{
		Collection<Body> bodies = getEntities(Body.class);
		Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
		Collection<CadFilter> cadFilters = getEntities(CadFilter.class);

		// not valid when faceted bodies are involved
		if (hasFacetedBodies(bodies, bodyGroups, cadFilters))
			return false;

		// The faceted-body check comes first, so faceted bodies make the action invalid even when
		// isAlwaysValid is true.
		if (isAlwaysValid())
			return true;

		// Otherwise the selection must pass supportsTransformFeature.
		return supportsTransformFeature(bodies, bodyGroups, cadFilters);

	}
}
