/*
 * Opens the sheets-from-sketch panel for the current scene and seeds it with a curve feature taken
 * from the CAD interactor's selection. performAction asks the scene's CadModelInteractor for its
 * current state. Only a SelectTopologicalEntityState yields curve features; the first of them is
 * handed to CreateConvertSketchToSheetPanel, and in any other state the panel gets null.
 * Enablement follows isValid, which needs a scene that is not in part-editing mode.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.HelpCtx;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(display="Sheets From Sketch")
public class CreateConvertSketchToSheetToolbarAction extends CadModelAction
{
    @StarField("Sketch Imprint")
    public static final String SHEETS_FROM_SKETCH_HINT=Localizer.getField("SHEETS_FROM_SKETCH_HINT");

    @Override
    protected boolean isSceneSelection()
    {
       return true;
    }
    
    @Override
    public void setEnabled(boolean status)
    {
        // The requested status is not consulted: the action is enabled exactly when isValid holds,
        // so calls with true and with false have the same effect.
        super.setEnabled(isValid());
    }
    
    @Override
    public boolean isValid()
    {
        Scene scene=getCurrentScene();
        return scene!=null && !scene.isEditingPart();
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(CreateConvertSketchToSheetToolbarAction.class);
    }

    protected String iconResource()
    {
       return "star/cadmodeler/icons/createSheetBodyFromSketchIcon.png";
    }
    
    @Override
    public void performAction()
    {
        Scene scene=getCurrentScene();
        if(scene!=null)
        {
            CadModelInteractor interactor=
                (CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class,false);
            CadModelState state= interactor.getCurrentState();
            Vector<CurveFeature> curveFeatures=new Vector<CurveFeature>();
            CurveFeature curveFeature=null;
            
             // Any other interactor state leaves curveFeature null, so the panel opens with no
             // feature preselected.
             if(state instanceof SelectTopologicalEntityState)
             {
                 SelectTopologicalEntityState stes=(SelectTopologicalEntityState)state;
                 // The selection is copied into a new Vector. With several curve features
                 // selected, only the first is used below.
                 curveFeatures=new Vector<CurveFeature>(stes.getSelectedCurveFeatures());
                 if(!curveFeatures.isEmpty())
                 {
                     curveFeature=curveFeatures.firstElement();
                 }
       
             } 
            // The lambda needs an effectively final variable, and curveFeature is reassigned
            // above, hence this copy.
            final CurveFeature cf=curveFeature;
            
            createAndShowPanel(() -> new CreateConvertSketchToSheetPanel(cf,scene), scene);
        }
    }
}
