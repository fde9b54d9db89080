/*
 * Menu variant of Remove Gashes. It is enabled when a FeatureManager can be looked up and that
 * manager's model has at least one body. performAction opens the panel with null passed for
 * bodies, body groups and filters alike.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.locale.annotation.StarAction;

@StarAction(display = "Remove Gashes")
public class RemoveGashesMenuAction extends RemoveGashesBaseAction implements FeatureToolbarAction {

	private FeatureManager _fm = null;
	
	@Override
	public CadModelAction getToolbarClass() {
		return (CadModelAction)(Object) SystemAction.get(RemoveGashesSceneAction.class);
	}

	@Override
	protected boolean isSceneSelection() {
		return false;
	}

	@Override
	protected boolean enableAction() {
		// _fm is replaced on every enable check. When no FeatureManager is found, the action is
		// disabled.
		_fm = (FeatureManager) lookupObject(FeatureManager.class);
		if (_fm != null) {
			CadModel model = _fm.getModel();
			Collection<Body> bodies = model.getBodyManager().getBodies();
			return !bodies.isEmpty();
		}
		return false;
	}

	@Override
	protected RemoveGashesPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, 
							Vector<CadFilter> cadFilters) {
		return new RemoveGashesPanel(getCurrentScene(), bodies, bodyGroups, cadFilters);
	}
	
	@Override
	public void performAction() {
		// All three selections are null. The base performAction still opens the panel as long as a
		// scene exists.
		super.performAction(null, null, null);
	}
}
