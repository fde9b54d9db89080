/*
 * Shared base for sheet-bodies actions. It collects the selected bodies, body groups, CAD filters
 * and faces, clears the solid-modeler selection, then opens a CreateSheetBodiesPanel built from
 * them. isValid decides whether the action is offered, and setEnabled ties the enabled state to
 * it.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Sheet Bodies")
public abstract class CreateSheetBodyCommonActionBase extends CadModelAction implements FeatureToolbarAction {

	@Override
	public void performAction() {
		
		Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
		Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
		Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
		Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
		
		// The selection is read into the vectors above before deselectAll runs.
		Scene scene = getCurrentScene();
		if(scene != null) {
			SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());
			if(smv != null) {
				smv.deselectAll();
			}
		}

		createAndShowPanel(() -> new CreateSheetBodiesPanel(bodies, bodyGroups, cadFilters, faces, scene), scene);
	}
	
	protected String iconResource() {
        return "star/cadmodeler/icons/createSheetBodyIcon.png";
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Enabled only when the caller asks for it and isValid agrees.
		super.setEnabled(enabled && isValid());
	}
	
	@Override
	public boolean isValid() {
		boolean showOption = false;
		
		Scene scene = getCurrentScene();
		if(null != scene) {
			if(!scene.isEditingPart()) {
				Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
				Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
				Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
				
				// Offered for selected bodies, groups or filters, or in always-valid mode; faces
				// alone do not count here.
				showOption = !bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty() || isAlwaysValid();
				// every selected body must be of body type 0
				for(Body body : bodies) {
					if(body.getBodyType() != 0) {
						showOption = false;
						break;
					}
				}
				
				if(showOption) {
					// The break leaves only the inner loop; later groups are still walked, but
					// showOption stays false.
					for(BodyGroup bodyGroup : bodyGroups) {
						for(Body body : bodyGroup.getAllChildBodies()) {
							if(body.getBodyType() != 0) {
								showOption = false;
								break;
							}
						}
					}
				}
				
				if(showOption) {
					for(CadFilter filter : cadFilters) {
						// Filters of result type 3 or 4 are checked result by result, and non-body
						// results are skipped. Example: a type 3 filter whose results include a
						// body of type 1 sets showOption false.
						if(filter.getResultType() == 3 || filter.getResultType() == 4) {
							Collection<TopologicalEntity> bodyList = filter.getResults();
							for(Object b : bodyList) {
								if(b instanceof Body) {
									Body body = (Body)b;
									if(body.getBodyType() != 0) {
										showOption = false;
										break;
									}
								}
							}
						}
						else {
							// any other filter result type rules this option out
							showOption = false;
							break;
						}
					}
				}
			}			
		}
		
		return showOption;
	}
}
