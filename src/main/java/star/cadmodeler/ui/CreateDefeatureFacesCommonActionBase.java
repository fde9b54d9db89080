/*
 * Base for the Defeature Faces actions driven by selected filters. isValid requires that no mesh
 * filter is selected, that no part is being edited, that no bodies or groups are selected, that at
 * least one filter is selected, and that every selected filter has result type exactly 2.
 * performAction opens a CreateDefeaturePanel with the selected filters and an empty face list, but
 * only when there is a scene and at least one filter.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.vis.Scene;

public abstract class CreateDefeatureFacesCommonActionBase extends CadModelAction implements FeatureToolbarAction
{
    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }
    
    @Override
    public boolean isValid()
    {
        if (isMeshCadFilterSelected()) {
            return false;
        }
        
        // Unlike the body actions, a missing scene does not make this invalid; performAction
        // checks for the scene instead.
        Scene scene = getCurrentScene();
        if (null != scene && scene.isEditingPart()) {
            // a part is being edited
            return false;
        }
        
        Collection<CadFilter> cadFilters = getEntities(CadFilter.class);
        
        boolean emptyBodies = getEntities(Body.class).isEmpty();
        boolean emptyBodyGroups = getEntities(BodyGroup.class).isEmpty();
        boolean emptyCadFilters = cadFilters.isEmpty();
        
        // For example, a selection of one body plus one filter returns false, and two filters of
        // type 2 return true.
        if (emptyBodies && emptyBodyGroups && !emptyCadFilters) {
            for (CadFilter filter : cadFilters)
            {
                int filterResultType = filter.getResultType();
                if (filterResultType != 2) {
                    return false;
                }
            }
            
            return true;
        }
        else
            return false;
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        // isValid is evaluated only when enabling is requested.
        super.setEnabled(enabled && isValid());
    }
    

    protected String iconResource()
    {
        return "star/cadmodeler/icons/DefeatureFacesIcon.png";
    }
    
    @Override
    public void performAction()
    {
        Vector<Face> faces = new Vector<Face>();
        Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
        Scene scene = getCurrentScene();
        if (scene != null && !cadFilters.isEmpty())
        {
            createAndShowPanel(
                    () -> new CreateDefeaturePanel(null, null, cadFilters, faces, scene),
                    scene);
        }
    }
    
}
