/*
 * Sketch toolbar button for creating an arc entity; it passes its icon, localized label, scene and
 * display handler to the base class and adds no behavior of its own.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateArcSketchEntityButton extends SketchEntityIconButton
{
    @StarField("Create Arc sketch entity")
    public static final String CREATE_ARC = Localizer.getField("CREATE_ARC");

    public void stopObserving()
    {

    }

    @Override
    protected void executeSpecific()
    {
    }

    /**
     * Constructor
     * 
     * @param scene
     * @param ssd
     */
    public CreateArcSketchEntityButton(Scene scene, SketchStateDisplayHandler ssd)
    {
        super("drawellipse.png", CREATE_ARC, scene, ssd);
    }

}
