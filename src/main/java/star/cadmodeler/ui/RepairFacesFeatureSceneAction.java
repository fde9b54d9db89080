package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Implement the scene action
 * This class is used to repair faces of a CAD model selected in the scene
 *
 */
@StarAction(display="Repair Faces")
public class RepairFacesFeatureSceneAction extends RepairFacesFeatureAction
{
    private CadModel _model = null;

    @Override
    protected boolean isSceneSelection()
    {
        return true;
    }

    @Override
    protected boolean enableRefitFacesAction()
    {
        // Enabled only when a face is among the selected entities; a selection of CAD filters
        // alone disables the action.
        Face firstFace = getEntity(Face.class);
        if(firstFace != null)
        {
            // Side effect of the enable check: the model of the first selected face is remembered.
            _model = firstFace.getModel(); 
            return true;
        }
        else
        {
            // Not support for cadFilter with face selection from browser
            return false;
        }
    }

    /**
    * Wrapping
    * @param faces
    * @return a SourceEditorPanel to be docked
    */
    @Override
    protected SourceEditorPanel createPanel(Vector<Face> faces)
    {
        Scene scene = getCurrentScene();
        return (new RepairFacesFeaturePanel(faces, scene));     
    }

   /**
    * Wrapping
    * @param faces, filters
    * @return a SourceEditorPanel to be docked
    */
    @Override
    protected SourceEditorPanel createPanel(Vector<Face> faces, Vector<CadFilter> filters)
    {
        Scene scene = getCurrentScene();
        return (new RepairFacesFeaturePanel(faces, filters, scene));     
    }

    /**
     * Starts the RepairFacesFeaturePanel in "scene" selection mode
     */
    @Override
    public void performAction() 
    {
        // Only selected faces are passed on, and filters are given as null.
        Vector<Face> entities = new Vector<Face>(getEntities(Face.class));
        super.performAction(entities, null);
    }
}
