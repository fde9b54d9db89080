/*
 * Toolbar button for sketch mode that starts the three-point circular arc tool by pushing its
 * state onto the CAD model interactor.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CreateThreePointCircularArcState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateThreePointCircularArcSketchEntityButton extends SketchEntityIconButton {

    /**
     * Localized label for the button.
     */
    @StarField("Create Three-Point Circular Arc")
    static public final String CREATE_CIRCULAR_ARC = Localizer.getField("CREATE_CIRCULAR_ARC");


    public CreateThreePointCircularArcSketchEntityButton(Scene vdt, SketchStateDisplayHandler ssd){
        super("draw3pointcirculararc.png", CREATE_CIRCULAR_ARC, vdt, ssd);
    }

    /**
     * Looks up the CadModelInteractor on the scene and pushes a fresh arc-creation state, which
     * then handles the sketch input.
     */
    protected void executeSpecific() {
        CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(CadModelInteractor.class,false);
        interactor.pushState(new CreateThreePointCircularArcState(interactor, _ssd));
    }

}
