/*
 * Toolbar button that starts interactive line drawing: pressing it pushes a line-creation state
 * onto the scene's CAD model interactor, passing along the sketch state display handler given at
 * construction.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CreateLineState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateLineSketchEntityButton extends SketchEntityIconButton {
    @StarField("Create Line")
    public static final String CREATE_LINE = Localizer.getField("CREATE_LINE");

    
    public CreateLineSketchEntityButton(Scene scene, SketchStateDisplayHandler ssd) {
        super("drawpolyline.png", CREATE_LINE, scene, ssd);
    }

    @Override
    protected void executeSpecific() {
        // The interactor is fetched from the scene on each press, so the new state goes to
        // whichever CAD model interactor the scene holds at that moment.
        CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
        interactor.pushState(new CreateLineState(interactor, _ssd));
    }
    
}
