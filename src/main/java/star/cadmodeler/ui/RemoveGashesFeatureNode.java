/*
 * Tree node for a Remove Gashes feature that keeps the design-variable captions for its gash width
 * and gash aspect quantities current. The constructor registers the inherited design-variable
 * listener on both quantities and records the field names "GashWidth" and "AspectRatio".
 * updateDesignVariablePropText refreshes the caption for whichever field it is given.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.RemoveGashesFeature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class RemoveGashesFeatureNode extends FeatureNode {

	private RemoveGashesFeature _feature;
	
	public RemoveGashesFeatureNode(RemoveGashesFeature feature) throws IntrospectionException {
		super(feature);
		_feature = feature;
	
		// Both quantities report changes to the same inherited listener, which is why the field
		// names are listed below.
		feature.getGashWidth().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
		feature.getGashApsect().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
		String[] fieldNameList = {"GashWidth", "AspectRatio"};
		_fieldNameList = new Vector<String>();
		Collections.addAll(_fieldNameList, fieldNameList);
	}
	
	private RemoveGashesFeature getRemoveGashesFeature() {
		return _feature;
	}
	
	@Override
	protected void updateDesignVariablePropText(String field) {
		RemoveGashesFeature feature = getRemoveGashesFeature();
		CadModel model;
		SolidModelManager manager;
		Scene scene;
		
		// The caption is refreshed only when all of these hold: the feature has a root object, the
		// process is not exiting and the feature is connected. Its model's manager must also
		// exist, that model must be the manager's active model, and the manager's scene must exist
		// and not be in kill.
		if (null != feature && null != RootObject.getInstance(feature) && !getRootProcessObject().isExiting() && feature.isConnected()) {
				model = feature.getModel();
				if (null != model) {
					manager = model.getManager();
					if (null != manager) {
						scene = manager.getScene();
						if (model == manager.getActiveModel() && scene != null && !scene.isInKill()) {
							if (field.equals("GashWidth")) {
								updateDesignVariableCaption("GashWidth", feature.getGashWidth());
							} else if (field.equals("AspectRatio")){
								// The "AspectRatio" field refreshes the caption named
								// "GashApsect". Any name other than the two listed does nothing.
								updateDesignVariableCaption("GashApsect", feature.getGashApsect());
							} 
						}
					}											
				}
		}
	}
}
