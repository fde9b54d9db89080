/*
 * Menu-level Defeature Bodies action that, on top of the base selection checks, also needs a
 * FeatureManager whose model has bodies; its toolbar entry maps to
 * CreateDefeatureBodiesSceneAction.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.locale.annotation.StarAction;

@StarAction(display="Defeature Bodies")
public class CreateDefeatureBodiesMenuAction extends CreateDefeatureBodiesCommonActionBase
{
    @Override
    public CadModelAction getToolbarClass()
    {
        return (CadModelAction) SystemAction.get(CreateDefeatureBodiesSceneAction.class);
    }

    @Override    
    protected boolean isSceneSelection()
    {
        return false;
    }
    
    /**
     * True only if a FeatureManager is found and its model has at least one body; for example, a
     * manager whose model has zero bodies gives false.
     */
    @Override
    protected boolean enableAction()
    {
        CadModel model = null;

        FeatureManager fm =  (FeatureManager)lookupObject(FeatureManager.class);
        if (fm != null) {            
            
            model = fm.getModel();

            Collection<Body> bodies = model.getBodyManager().getBodies(); 
            if (!bodies.isEmpty())
                return true;
        }
        
        return false;
    }    
}
