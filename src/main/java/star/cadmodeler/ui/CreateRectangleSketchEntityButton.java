/*
 * Defines the sketch toolbar button for drawing rectangles, labeled from the localized
 * CREATE_RECTANGLE field and shown with the drawrectangle.png icon.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CreateRectangleState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateRectangleSketchEntityButton extends SketchEntityIconButton
{
    @StarField("Create Rectangle")
    public static final String CREATE_RECTANGLE =
            Localizer.getField("CREATE_RECTANGLE"); //NOI18N

    public CreateRectangleSketchEntityButton(Scene scene, SketchStateDisplayHandler ssd)
    {
        super("drawrectangle.png", CREATE_RECTANGLE, scene, ssd); //NOI18N
    }

    protected void executeSpecific()
    {
        CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().
                getInteractor(CadModelInteractor.class, false);

        // Each press pushes a fresh CreateRectangleState bound to the scene's CadModelInteractor
        // and to the display handler given at construction.
        interactor.pushState(new CreateRectangleState(interactor, _ssd));
    }
}
