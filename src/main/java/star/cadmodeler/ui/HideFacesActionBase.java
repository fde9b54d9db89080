/*
 * Hides the selected faces under a simulation lock, then clears the face selection held by the
 * scene's current interaction state. performAction copies the selected faces and captures the
 * current scene for the inner operation. That operation hides the faces through the first face's
 * manager and clears the selected faces when the interactor is in a cad-model selection or 3D
 * sketch state. It then resumes that model's filter result table. setEnabled goes through isValid,
 * which needs the model's filter result table to be hidden and at least one selected face still
 * visible.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.FaceManager;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectCadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.cadmodeler.vis.Sketch3DStateGeneric;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * Hide the selected faces
 * 
 */

public abstract class HideFacesActionBase extends CadModelAction 
{

    @Override
    public void performAction() 
    {         
    	//Get the selected faces
    	Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
    	Scene scene = getCurrentScene();
        new HideFacesOperation(getSimulationProcessObject(),faces, scene).execute();
    }

    protected String iconResource()
    {
        return "star/cadmodeler/icons/hideFaceActionIcon.png";
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled && isValid());
    }
    
    
    @Override
    public boolean isValid() 
    {
        Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
        if((null != faces) && (faces.isEmpty()) == false)
        {
            // The model comes from the first selected face. While its filter result table is
            // visible, the action stays disabled whatever state the faces are in.
            CadModel c = faces.firstElement().getModel();
            if(c.isFilterResultTableVisible())
            {
                return false; 
            }
        }
        
        boolean retval = false;
        
        // An empty selection never enters the loop and leaves retval false, so the action is
        // disabled.
        for(Face face : faces)
        {
            if(face.isHidden() == false)
            {
                retval = true;
                break;
            } 
        }
        return retval;
    }
    
    
    @StarOperation(title = "Hide Faces")
    private class HideFacesOperation extends SimulationLockOperation
    {
    	Vector<Face> _faces = null;
    	Scene _scene = null;
        public HideFacesOperation(SimulationProcessObject spo, Vector<Face> faces, Scene scene)
        {
            super(spo);
            this._faces = faces;
            this._scene = scene;
        }

        protected void performAction() 
        {
            // One manager, from the first face, hides the whole list of faces.
            FaceManager fm = _faces.firstElement().getManager();
            fm.hideFaces(_faces);
            
        	CadModelInteractor interactor = CadModelInteractor.get(_scene);
        	CadModelState state = interactor.getCurrentState();
        	// Both state types are cast to SelectTopologicalEntityState, so the cast depends on
        	// each being one. In any other interactor state the face selection is left as it is.
        	if(state instanceof SelectCadModelState  ||
        	    state instanceof Sketch3DStateGeneric) {
        		SelectTopologicalEntityState topoState = (SelectTopologicalEntityState) state;
        		topoState.clearSelectedFaces();
        	}
            resumeFilterResultTable(true, fm.getModel());
        }
    }
}
