/*
 * Tree node for a thicken-sheet-bodies feature that watches its thickness and refreshes the
 * Thickness design-variable caption. The constructor keeps a typed reference, subscribes the
 * shared design-variable listener to the thickness quantity and registers Thickness as the only
 * field key.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.ThickenSheetBodies;
import star.common.RootObject;
import star.vis.Scene;

public class ThickenSheetBodiesNode extends FeatureNode {

	private ThickenSheetBodies _thickenSheetBodies = null;

	public ThickenSheetBodiesNode(ThickenSheetBodies aThickenSheetBodies) throws IntrospectionException {
		super(aThickenSheetBodies);

		_thickenSheetBodies = aThickenSheetBodies;

		aThickenSheetBodies.getThickness().getPropertyChangeObservable()
						.addObserver(_designVariablePropNameListener);

		String[] fieldNameList = { "Thickness" };
		_fieldNameList = new Vector<String>();
		Collections.addAll(_fieldNameList, fieldNameList);
	}

	public ThickenSheetBodies getThickenSheetBodies() {
		return _thickenSheetBodies;
	}

	@Override
	protected void updateDesignVariablePropText(String field) {
		ThickenSheetBodies feature = getThickenSheetBodies();

		// Leaves early when the feature is null, has no root object, is disconnected or the
		// application is exiting, or when the model or manager is missing; the caption changes
		// only for the active model with a live scene.
		if (null == feature
						|| null == RootObject.getInstance(feature)
						|| getRootProcessObject().isExiting()
						|| !feature.isConnected())
			return;

		CadModel model = feature.getModel();
		if (null == model)
			return;

		SolidModelManager manager = model.getManager();
		if (null == manager)
			return;

		Scene scene = manager.getScene();

		if (model == manager.getActiveModel() && scene != null && !scene.isInKill()) {
			if (field.equals("Thickness"))
				updateDesignVariableCaption("Thickness", feature.getThickness());
		}
	}
}
