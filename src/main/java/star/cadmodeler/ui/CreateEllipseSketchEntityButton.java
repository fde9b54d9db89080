/*
 * Toolbar button, with the drawellipse.png icon, that starts ellipse creation when executed.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CreateEllipseState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateEllipseSketchEntityButton extends SketchEntityIconButton
{
    @StarField("Create Ellipse")
    public static final String CREATE_ELLIPSE = Localizer.getField("CREATE_ELLIPSE");

    public CreateEllipseSketchEntityButton(Scene scene, SketchStateDisplayHandler ssd)
    {
        super("drawellipse.png", CREATE_ELLIPSE, scene, ssd);
    }

    @Override
    protected void executeSpecific()
    {
        // Gets the scene's CadModelInteractor and pushes onto it a CreateEllipseState built from
        // that interactor and the same display handler.
        CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
        interactor.pushState(new CreateEllipseState(interactor, _ssd));
    }

}
