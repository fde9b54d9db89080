/*
 * Scene-selection sheet-bodies action that works from selected faces only: it reports no bodies
 * and hides itself when a selected face lies on a mesh body.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Sheet Bodies")
public class CreateSheetBodiesSceneFaceAction extends CreateSheetBodiesActionBase 
{
	@Override
	protected boolean isSceneSelection() {
		return true;
	}
	
	@Override
	public boolean isValid() {
		// if meshBodies are involved, do not show this option
		Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
		for(Face face : faces) {
			if(face.getBody().isMeshBody()) {
				return false;
			}
		}
		
		// The mesh check comes first, so even always-valid mode cannot offer the action for mesh
		// faces.
		if(isAlwaysValid())
			return true;
		
		boolean retVal = false;
		Scene scene = getCurrentScene();
		if(null != scene) {
			if(!scene.isEditingPart()) {
				// Otherwise valid only outside part editing and with one or more faces.
				if(faces.size() > 0) {
					retVal = true;
				}
				else {
					retVal = false;
				}
			}
		}
		return retVal;
	}
	
	@Override
	protected <T> Collection<T> getEntities(Class<T> type)
	{
		// An empty body collection makes inherited code see faces only.
		if (type == Body.class)
		{
			return new Vector<T>();
		}
		else
		{
			return super.getEntities(type);
		}
	}
}
