/*
 * Scene variant of Remove Gashes, which reads the selection through lookupCadObjects. isValid
 * replaces the base check, and enableAction also records the selected entity's model in _model.
 * performAction passes the filtered bodies, together with all selected groups and filters, to the
 * base performAction, which builds the panel through createPanel.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Remove Gashes")
public class RemoveGashesSceneAction extends RemoveGashesBaseAction {
	
	/**
	 * Set by enableAction from whichever selection decided the result. It keeps its last value
	 * when nothing is selected.
	 */
	CadModel _model = null;

	@Override
	protected boolean enableAction() {
		Vector<Body> selectedBodies = new Vector<Body>(lookupCadObjects(Body.class));
		// Bodies take precedence, then a single body group, then a filter. The model is taken from
		// the first body. A filter or an empty selection gives true.
		if (selectedBodies.isEmpty() == false) {
			_model = selectedBodies.get(0).getModel();
			return selectedBodies.stream().allMatch(body -> body.getBodyType() != 0);
		}
		
		BodyGroup bodyGroup = lookupCadObject(BodyGroup.class);
		if (bodyGroup != null) {
			_model = bodyGroup.getModel();
			selectedBodies = bodyGroup.getAllChildBodies();
			return selectedBodies.stream().allMatch(body -> body.getBodyType() != 0);
		}
			                                
		CadFilter cadFilter = lookupCadObject(CadFilter.class);
		if (cadFilter != null) {
			_model = cadFilter.getFilterManager().getModel();
			return true;
		}

		return true;
	}

	@Override
	protected boolean isSceneSelection() {
		return true;
	}

	@Override
	public boolean isValid() {
		// Replaces the base check. It does not test mesh filters or the scene's editing state, and
		// it does not call enableAction. Any selected body or group enables the action; otherwise
		// the result comes from isAlwaysValid.
		if (isMeshBodySelected() || isMeshBodyGroupSelected()) {
			return false;
		}
		
		Body body = lookupCadObject(Body.class);
		BodyGroup bodyGroup = lookupCadObject(BodyGroup.class);

		if(body != null || bodyGroup != null) {
			return true;
		}

		return isAlwaysValid();			
	}

	@Override
	protected RemoveGashesPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, 
			Vector<CadFilter> cadFilters) {

		final Scene scene = getCurrentScene(); 
		
		return new RemoveGashesPanel(scene, bodies, bodyGroups, cadFilters);
	}

	@Override
	public void performAction() {

		final Vector<Body> bodies = new Vector<Body>(lookupCadObjects(Body.class));
		// Keep only the sheet bodies (body type 1) of the selection.
		Vector<Body> sheetBodies = new Vector<Body>();
		for (Body b : bodies) {
			if (b.getBodyType() == 1)
				sheetBodies.add(b);
		}
		final Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(lookupCadObjects(BodyGroup.class));
		final Vector<CadFilter> cadFilters = new Vector<CadFilter>(lookupCadObjects(CadFilter.class));

		// Groups and filters are passed without filtering, and the base call is made even when all
		// three vectors are empty.
		super.performAction(sheetBodies, bodyGroups, cadFilters);
	}
}
