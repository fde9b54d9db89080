/*
 * Toolbar button that starts quick trimming on the sketch being edited. When it runs, it pushes a
 * trim-selection state onto the scene's CAD model interactor and then tells the sketch to start
 * quick trim, so primitives picked in the scene go to that state.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectSketchPrimitiveInTrimState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * SketchControlButton to trim primitives
 */
public class SketchTrimEntityButton extends SketchEntityIconButton
{
    @StarField("Trim and Delete Primitives")
    public static final String TRIM_PRIMITIVES = Localizer.getField("TRIM_PRIMITIVES");
    
    public SketchTrimEntityButton(Scene scene,
                                  SketchStateDisplayHandler ssd)
    {
        super("QuickTrim.png",TRIM_PRIMITIVES,scene,ssd);
    }

    /**
     * Actually perform the action
     */
    @Override
    protected void executeSpecific() 
    {
        // The lookup result is cast and used with no null check, so the scene must already hold a
        // CadModelInteractor when the button runs.
        CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(CadModelInteractor.class,false);
        interactor.pushState(new SelectSketchPrimitiveInTrimState(interactor,
                                                                  _ssd));
        
        getSketch().startSketchQuickTrim();
    }
}
