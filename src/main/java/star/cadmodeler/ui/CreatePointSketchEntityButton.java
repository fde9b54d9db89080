/*
 * Defines the sketch toolbar button for placing points, labeled from the localized CREATE_POINT
 * field; pressing it pushes a point-creation state onto the scene's CAD interactor.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CreatePointState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreatePointSketchEntityButton extends SketchEntityIconButton
{
    @StarField("Create Point")
    public static final String CREATE_POINT =
            Localizer.getField("CREATE_POINT"); //NOI18N

    public CreatePointSketchEntityButton(Scene scene, SketchStateDisplayHandler ssd)
    {
        super("drawpoint.png", CREATE_POINT, scene, ssd); //NOI18N
    }

    protected void executeSpecific()
    {
        CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().
                getInteractor(CadModelInteractor.class, false);

        // The cast assumes the scene's generic interactor returns a CadModelInteractor for that
        // class; the new state receives it together with the display handler from the constructor.
        interactor.pushState(new CreatePointState(interactor, _ssd));
    }
}
