/*
 * Scene-selection variant of the suppress action that takes features picked in the scene but never
 * feature groups. It is valid only when a scene is open, no part is being edited and
 * canFeaturesSuppressed accepts the selection.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Suppress")
public class SuppressFeatureSceneAction extends SuppressFeatureActionBase{

	protected String iconResource() {
		return "star/cadmodeler/icons/suppress.png";
	}
	
	protected boolean isSceneSelection() {
		return true;
	}

	public Collection getFeatures()
	{
		return lookupCadObjects(Feature.class);
	}

	public Feature getFeature() {
		return lookupCadObject(Feature.class);
	}

	public Collection getFeatureGroups() {
		// Always empty, so isValid checks only the picked features.
		return new Vector<FeatureGroup>();
	}

	@Override
	public boolean isValid() {
		Collection features = getFeatures();
		Collection featureGroups = getFeatureGroups();
		Scene scene = getCurrentScene();

		return (null != scene) && !scene.isEditingPart()
				&& canFeaturesSuppressed(new Vector<Feature>(features), new Vector<FeatureGroup>(featureGroups));
	}
}
