/*
 * Scene-level Defeature Faces action. It is valid when a CAD face is selected in a scene that is
 * not editing a part. It passes all selected faces and an empty filter list to the base, which
 * opens the panel.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Defeature Faces")
public class CreateDefeatureSceneAction extends CreateDefeatureActionBase
{    
    @Override    
    protected boolean isSceneSelection()
    {
        return true;
    }
    
    // valid only if a face is selected
    @Override
    public boolean isValid()
    { 
        // A selected mesh face rejects the action before isAlwaysValid is consulted.
        if (isMeshFaceSelected()) {
            return false;
        }
        
        if (isAlwaysValid()) {
            return true;
        }
        
        Scene scene = getCurrentScene();
        
        Face face = lookupCadObject(Face.class);
        
        return (face != null && scene != null && ! scene.isEditingPart());
    }    
    
    @Override
    public void performAction() 
    {
        // Every selected face is passed to the panel, not only the first one that isValid found.
        Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
        super.performAction(faces, new Vector<CadFilter>());
    }
}
