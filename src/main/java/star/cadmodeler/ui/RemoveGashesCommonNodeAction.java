/*
 * Enables and opens the Remove Gashes panel for bodies, body groups or CAD filters that are
 * selected as tree nodes and read through lookupObjects. The base class calls enableAction from
 * isValid, and calls createPanel from performAction to build a RemoveGashesPanel. performAction
 * here gathers the same three selections and hands them to the base performAction. The toolbar
 * entry it reports is the scene action.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.TopologicalEntity;
import star.locale.annotation.StarAction;

@StarAction(display = "Remove Gashes")
public class RemoveGashesCommonNodeAction extends RemoveGashesBaseAction implements FeatureToolbarAction {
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
		Vector<Body> selectedBodies = new Vector<Body>(lookupObjects(Body.class));
		// Selected bodies decide the result on their own: the action is enabled only when every
		// one of them has a body type other than 0, and groups and filters are not checked.
		if (selectedBodies.isEmpty() == false) {
			return selectedBodies.stream().allMatch(b -> b.getBodyType() != 0);
		}

		Vector<BodyGroup> selectedBodyGroups = new Vector<BodyGroup>(lookupObjects(BodyGroup.class));
		// Body groups count only when no bodies are selected. Every child body of every group must
		// be of type 1, and the first other type disables the action at once. A group with no
		// children passes.
		if (selectedBodyGroups.isEmpty() == false) {
			for (BodyGroup bg : selectedBodyGroups) {
				selectedBodies = bg.getAllChildBodies();
				for (Body b: selectedBodies) {
					if (b.getBodyType() != 1)
						return false;
				}
			}
			return true;
		}

		// status starts true, so a selection with no bodies, groups or filters ends up enabled.
		boolean status = true;
		Vector<CadFilter> cadFilters = new Vector<CadFilter>(lookupObjects(CadFilter.class));
		if (cadFilters.isEmpty() == false) {
			for (CadFilter f : cadFilters) {
				// Each filter must have result type 3 or 4. For example, filters with result types
				// 3 and then 5 give false at the second filter, and status never returns to true.
				// A filter with an empty result list returns false at once.
				if (f.getResultType() != 3 &&
					f.getResultType() != 4) {
					status = false;
					break;
				}
				if (f.getResultType() == 3) {
					Vector<TopologicalEntity> bodyList = f.getResults();
					if (bodyList.isEmpty()) {
						return false;
					}
					for (TopologicalEntity b : bodyList) {
						if (b instanceof Body && ((Body) b).getBodyType() != 1) {
							status = false;
							break;
						}
					}
				} else {
					Vector<TopologicalEntity> bodyGroupList = f.getResults();
					if (bodyGroupList.isEmpty()) {
						return false;
					}
					for (TopologicalEntity bg : bodyGroupList) {
						// Results of a result-type 4 filter are handled as body groups through a
						// cast, and all their child bodies must be of type 1.
						BodyGroup bodyGroup = (BodyGroup) bg;
						for (Body body : bodyGroup.getAllChildBodies()) {
							if (body.getBodyType() != 1) {
								status = false;
								break;
							}
						}
						if (!status) {
							break;
						}
					}
				}
			}
			return status;
		}

		return status;
	}

	@Override
	protected RemoveGashesPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, 
										Vector<CadFilter> cadFilters) {
		return new RemoveGashesPanel(getCurrentScene(), bodies, bodyGroups, cadFilters);
	}
	
	@Override
	public void performAction() {
		final Vector<Body> bodies = new Vector<Body>(lookupObjects(Body.class));
		final Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(lookupObjects(BodyGroup.class));
		final Vector<CadFilter> cadFilters = new Vector<CadFilter>(lookupObjects(CadFilter.class));

		// The base call is made only when at least one of the three selections is non-empty, so an
		// empty selection does nothing.
		if(!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty()) {
			super.performAction(bodies, bodyGroups, cadFilters);
		}
	}
}
