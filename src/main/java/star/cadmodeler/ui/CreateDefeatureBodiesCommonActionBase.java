/*
 * Base for the Defeature Bodies actions. isValid rejects when there is no scene or a part is being
 * edited, when the selected bodies, groups or filters include mesh entities, or when any selected
 * filter has a result type below 3. Otherwise it defers to the subclass through enableAction.
 * performAction gathers the selected bodies, groups and filters and opens a CreateDefeaturePanel
 * with no faces.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.vis.Scene;

public abstract class CreateDefeatureBodiesCommonActionBase extends CadModelAction implements FeatureToolbarAction
{
    /**
     * The final condition, checked only after all the selection checks above have passed.
     */
    protected abstract boolean enableAction();
    
    @Override
    public boolean isValid()
    {
        Scene scene = getCurrentScene();
        if (null == scene || scene.isEditingPart()) {
            // no scene, or a part is being edited
            return false;
        }
        
        Collection<CadFilter> cadFilters = getEntities(CadFilter.class);
        
        boolean emptyBodies = getEntities(Body.class).isEmpty();
        boolean emptyBodyGroups = getEntities(BodyGroup.class).isEmpty();
        boolean emptyCadFilters = cadFilters.isEmpty();
        
        // Each mesh check runs only when that kind of entity is selected.
        if (!emptyBodies) {
            if (isMeshBodySelected()) {
                return false;
            }
        }
        if (!emptyBodyGroups) {
            if (isMeshBodyGroupSelected()) {
                return false;
            }
        }
        
        if (!emptyCadFilters) {
            if (isMeshCadFilterSelected()) {
                return false;
            }
            
            // Every selected filter must have a result type of 3 or more; for example, a single
            // filter of type 2 anywhere in the selection disables the action.
            for (CadFilter filter : cadFilters)
            {
                int filterResultType = filter.getResultType();
                if (filterResultType < 3) {
                    return false;
                }
            }
        }
        
        return enableAction();
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        if (!enabled ) {
            super.setEnabled(enabled);
        }
        else {
            super.setEnabled(isValid());
        }
    }
        
    
    protected String iconResource()
    {
        return "star/cadmodeler/icons/DefeatureBodiesIcon.png";
    }
    
    @Override
    public void performAction()
    {
        // The selection is captured here, and the panel created later by the supplier receives
        // these lists.
        Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
        Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
        Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));

        Scene scene = getCurrentScene();
        if (scene != null)
        {
            createAndShowPanel(
                    () -> new CreateDefeaturePanel(bodies, bodyGroups, cadFilters, null, scene),
                    scene);
        }

    }
}
