package star.cadmodeler.ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import star.vis.ui.SceneLayerBase;
import star.vis.ui.SceneSlideOut;
import star.vis.ui.SceneView;

/**
 * Scene slide-out tray for the CAD modeler.
 */
@SuppressWarnings("serial")
public class CadSceneSlideOut extends SceneSlideOut
{
  /**
   * Constructor.
   *
   * @param sceneview
   * @param orientation
   * @param layer
   * @param summary
   * @param manage
   */
  public CadSceneSlideOut( SceneView sceneview, SceneLayerBase.SceneOrientation orientation, Integer layer, boolean summary, boolean manage )
  {
    super( sceneview, orientation, layer, summary, manage );
  }

  /**
   * @return the key used to bring up this tray with a accelerator key in
   * combination with the Ctrl key.
   */
  protected int getKeyBindingButton()
  {
    // Together with getKeyBindingModifier this gives Ctrl+D to open the tray.
    return KeyEvent.VK_D;
  }

  /**
   * Paired with getKeyBindingButton. The toolbar slide-out also uses Ctrl, so the two trays must
   * differ in the key.
   */
  protected int getKeyBindingModifier()
  {
    return InputEvent.CTRL_MASK;
  }

}
