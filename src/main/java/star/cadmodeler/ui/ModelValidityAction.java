/*
 * Offers a Check Validity action that runs the validity check of the single CAD model in the
 * lookup inside a simulation lock operation. setEnabled and isValid apply overlapping but
 * different guards: setEnabled also rejects a model with any feature in edit mode, while isValid
 * also needs a current scene that is not editing a part.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * A SystemAction for checking model validity for the entire model.
 *
 */
@StarAction(display="Check Validity")
public class ModelValidityAction extends CadModelAction {

    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    @Override
    public void performAction()
    {                        
        CadModel cadModel = lookupObject(CadModel.class);
        // The check itself runs in ModelValidityOperation.performAction, started here through
        // execute() with the model looked up above.
        new ModelValidityOperation(this.getSimulationProcessObject(), cadModel).execute();   
    }

    @Override
    protected String iconResource()
    {
        return "star/cadmodeler/icons/CheckValidity.png";
    }

    @Override
    public void setEnabled(boolean v)
    {
        // A request to disable always passes through; a request to enable is granted only after
        // the model checks below.
        if (!v)
            super.setEnabled(v);
        else
        {
            Collection <CadModel> cadmodels = lookupObjects(CadModel.class);
            // With zero or several CAD models in the lookup the action stays disabled, e.g. two
            // selected models give size 2 and setEnabled(false).
            if (cadmodels.size() == 1)
            {
                CadModel model = lookupObject(CadModel.class);
                if (model != null)
                {
                    // A model with any feature in edit mode keeps the action disabled.
                    boolean editing = model.getFeatureManager().isAnyFeatureInEditMode();
                    super.setEnabled(!editing);
                }
                else
                {
                    super.setEnabled(false);
                }
            }
            else
                super.setEnabled(false);
        }
    }

    @Override
    public boolean isValid()
    {
        Collection cadModels = lookupObjects(CadModel.class);
        CadModel cadModel = lookupObject(CadModel.class);
        Scene scene = getCurrentScene();
        // Valid only with exactly one CAD model, a current scene, and that scene not editing a
        // part.
        return ((cadModels.size() == 1) && cadModel != null && scene != null && !scene.isEditingPart());
    }
    
    @StarOperation(title="Model Validity")
    private class ModelValidityOperation extends SimulationLockOperation
    {
        public ModelValidityOperation(SimulationProcessObject spo, CadModel cadModel)
        { 
            super(spo);
            _cadModel = cadModel;
        }

        @Override
        protected void performAction()
        {
            _cadModel.checkModelValidity();
        }
               
        CadModel _cadModel = null;
    }    
}
