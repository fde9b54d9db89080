/*
 * Resets the exploded-view transformation of the selected bodies plus every body inside the
 * selected body groups. The gathered bodies go into a set, so a body picked directly and also
 * reached through a group counts once. The scene's selection is then cleared, and a
 * simulation-lock operation hands the bodies to the display options of the model that owns the
 * first body. Validity repeats the same gathering and requires a scene, a non-empty result and
 * exploded view switched on in that first body's model.
 */
package star.cadmodeler.ui;

import java.util.HashSet;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyManager;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/*
    A CADModeler action for reseting the exploded View of the selected Bodies and Body groups.
*/
@StarAction(display = "Un Explode")
public class ResetCadBodiesViewSceneAction extends CadModelAction {

	
	@Override
	public void performAction() {
		// The HashSet merges duplicates, but its iteration order is unspecified, so the bodies
		// reach the operation in arbitrary order.
		HashSet<Body> bodies = new HashSet<Body>(lookupCadObjects(Body.class)); 
		Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(lookupCadObjects(BodyGroup.class));
		bodyGroups.forEach(bg -> bodies.addAll(bg.getAllChildBodies()));
		
		// unselect all 
		Scene scene = getCurrentScene();
		// Deselection happens before the operation starts, and only when both a scene and a
		// solid-modeler view exist.
		if (scene != null) {
			SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());
			if (smv != null) {
				smv.deselectAll();
			}
		}
		
		new ResetBodiesViewOperation(getSimulationProcessObject(), new Vector<>(bodies)).execute();

	}
	
	@Override
	protected String iconResource() {
		return "star/cadmodeler/icons/resetTransformIcon.png";
	}
	
   @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public void setEnabled(boolean enabled) {
    // An enable request takes effect only when isValid also holds; a disable request always passes
    // through.
    super.setEnabled(enabled && isValid());
  }
  
	@Override
    public boolean isValid() {
		boolean showOption = false;
		if(null != getCurrentScene()) {
		    HashSet<Body> bodies = new HashSet<Body>(lookupCadObjects(Body.class)); 
		    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(lookupCadObjects(BodyGroup.class));
		    bodyGroups.forEach(bg -> bodies.addAll(bg.getAllChildBodies()));
		    // Only one body, whichever the set yields first, decides the result through its
		    // model's exploded-view flag.
		    showOption = (!bodies.isEmpty() && bodies.toArray(new Body[0])[0].getModel().getDisplayOptions().getIsExplodeModelViewOn());
		}
		return showOption;

    }
	
	  @StarOperation(title = "Un Explode")
	  private class ResetBodiesViewOperation extends SimulationLockOperation {
		Vector<Body> _bodies = null;
		
		public ResetBodiesViewOperation(SimulationProcessObject spo, Vector<Body> bodies) {
			super(spo);
			_bodies = bodies;
		}
		  
		@Override
		protected void performAction() {
			// The model comes from the first body's manager, so every body in the list is reset
			// through that one model's display options.
			BodyManager bm = _bodies.firstElement().getManager();
			CadModel model = bm.getModel();
			model.getDisplayOptions().resetViewTransformation(_bodies);
		}
	  }

 }
