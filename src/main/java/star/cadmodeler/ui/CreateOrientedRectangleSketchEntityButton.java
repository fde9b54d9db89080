/*
 * Defines the sketch toolbar button for the three-point rectangle tool, labeled from a localized
 * field; pressing it switches the scene's CAD interactor into a rectangle-drawing state.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CreateOrientedRectangleState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateOrientedRectangleSketchEntityButton extends SketchEntityIconButton
{
    @StarField("Create Three-Point Rectangle")
    public static final String CREATE_ORIENTEDRECTANGLE =
            Localizer.getField("CREATE_ORIENTEDRECTANGLE"); //NOI18N

    public CreateOrientedRectangleSketchEntityButton(Scene scene, SketchStateDisplayHandler ssd)
    {
        super("draworientedrectangle.png", CREATE_ORIENTEDRECTANGLE, scene, ssd); //NOI18N
    }

    protected void executeSpecific()
    {
        CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().
                getInteractor(CadModelInteractor.class, false);

        // Each press pushes a new CreateOrientedRectangleState that receives the interactor and
        // the display handler given to the constructor.
        interactor.pushState(new CreateOrientedRectangleState(interactor, _ssd));
    }
}
