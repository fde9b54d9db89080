package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CreateCircularArcState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/** Button for Sketch Center-Point Circular Arc tool. */
public class CreateCircularArcSketchEntityButton extends SketchEntityIconButton
{
  /** Create Center-Point Circular Arc button text. */
  @StarField("Create Center-Point Circular Arc")
  public static final String CREATE_CIRCULAR_ARC = Localizer.getField("CREATE_CIRCULAR_ARC");

  /**
   * Creates the Sketch Center-Point Circular Arc button for toolbar.
   *
   * @param scene scene in which editing a sketch.
   * @param ssd   sketch state display handler.
   */
  public CreateCircularArcSketchEntityButton(final Scene scene, SketchStateDisplayHandler ssd) {

    // Passes the icon file and tooltip text to the shared sketch button.
    super("drawcirculararc.png", CREATE_CIRCULAR_ARC, scene, ssd);
  }

  @Override
  protected void executeSpecific() {

    // Pushes the center-point arc tool onto the interactor's state stack, above the current sketch
    // state.
    CadModelInteractor interactor =
      (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
    interactor.pushState(new CreateCircularArcState(interactor, _ssd));
  }
}
