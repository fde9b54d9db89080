package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CreateSplineState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Creates Spline ('drawspline.png') button.
 *
 */
public class CreateSplineSketchEntityButton extends SketchEntityIconButton
{
    @StarField(value = "Create Spline")
    public static final String CREATE_SPLINE = Localizer.getField("CREATE_SPLINE");

    /**
     * Construct a new Create Spline Sketch Entity button.
     *
     * @param scene in which to execute the method
     * @param ssd sketch state display handler
     */
    public CreateSplineSketchEntityButton(Scene scene, SketchStateDisplayHandler ssd)
    {
        // The base button receives the icon resource name and the localized label.
        super("drawspline.png", CreateSplineSketchEntityButton.CREATE_SPLINE, scene, ssd);
    }

    /*
       * (non-Javadoc)
       *
       * @see star.cadmodeler.ui.SketchEntityIconButton#executeSpecific()
       */
    @Override
    protected void executeSpecific()
    {
        // The scene's CadModelInteractor is looked up with false as the second argument. The
        // spline state is then pushed onto it, on top of the state that is current.
        final CadModelInteractor interactor = (CadModelInteractor) this._scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);

        interactor.pushState(new CreateSplineState(interactor, this._ssd));
    }
}
