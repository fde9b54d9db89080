/*
 * Shared Show Only logic for selected faces. The action is valid only when at least one face is
 * selected, a scene exists, and the first face's model is not showing its filter result table.
 * Running it copies the selection into a simulation-locked operation. That operation has the first
 * face's manager show only those faces and then resumes the filter result table for its model.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.FaceManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

public abstract class ShowOnlyFacesActionBase extends CadModelAction {

    @Override
    public void performAction() {
        Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
        new ShowOnlyFacesOperation(getSimulationProcessObject(), faces).execute();
    }

    @Override
    public void setEnabled(boolean v) {
        // Enabled only when the request is true and isValid also holds at that moment.
        super.setEnabled(v && this.isValid());
    }

    @Override
    public boolean isValid() {
        Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
      
        // Disabled while the filter result table is visible.
        if (faces != null && !faces.isEmpty()) {
            // Only the first face's model is asked about the filter result table; the models of
            // other faces are not checked.
            Face refFace = faces.firstElement();
            CadModel model = refFace.getModel();
             if (model.isFilterResultTableVisible()) {
                return false;
            }
        }
        
        Scene scene = getCurrentScene();
        // An empty selection is invalid even when a scene exists.
        return (!faces.isEmpty() && scene != null);
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/showOnlyFaceActionIcon.png";
    }

    @StarOperation(title = "Show Only Faces")
    private class ShowOnlyFacesOperation extends SimulationLockOperation {
        Vector<Face> _faces = null;
        public ShowOnlyFacesOperation(SimulationProcessObject spo, Vector<Face> faces) {
            super(spo);
            _faces = faces;
        }

        protected void performAction() {
            // The manager comes from the first face, so _faces must be non-empty; isValid rejects
            // an empty selection.
            FaceManager fm = _faces.firstElement().getManager();
            fm.showOnlyFaces(_faces);

            resumeFilterResultTable(true, fm.getModel());
        }
    }
}
