package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CreateCircleState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/** Button for Sketch Circle tool. */
public class CreateCircleSketchEntityButton extends SketchEntityIconButton
{
  /** Create Circle button text. */
  @StarField("Create Circle")
  public static final String CREATE_CIRCLE = Localizer.getField("CREATE_CIRCLE");

  /**
   * Creates the Sketch Circle button for toolbar.
   *
   * @param scene Scene in which editing a sketch.
   * @param ssd   sketch state display handler.
   */
  public CreateCircleSketchEntityButton(final Scene scene, SketchStateDisplayHandler ssd) {

    // Passes the icon file and tooltip text to the shared sketch button.
    super("drawcircle.png", CREATE_CIRCLE, scene, ssd);
  }

  @Override
  protected void executeSpecific() {

    // Pushes the circle tool onto the interactor's state stack, above the current sketch state.
    CadModelInteractor interactor =
      (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
    interactor.pushState(new CreateCircleState(interactor, _ssd));
  }
}
