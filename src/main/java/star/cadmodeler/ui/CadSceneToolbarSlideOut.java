package star.cadmodeler.ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import star.vis.ui.SceneLayerBase;
import star.vis.ui.SceneSlideOut;
import star.vis.ui.SceneView;

/**
 * Slide-out tray opened with Ctrl+M. It must keep a key distinct from CadSceneSlideOut, which uses
 * Ctrl+D.
 */
@SuppressWarnings("serial")
public class CadSceneToolbarSlideOut extends SceneSlideOut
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
  public CadSceneToolbarSlideOut(SceneView sceneview, SceneLayerBase.SceneOrientation orientation, Integer layer, boolean summary, boolean manage)
  {
    super(sceneview, orientation, layer, summary, manage);
  }

  /**
   * @return the key used to bring up this tray with a accelerator key in
   * combination with the Ctrl key.
   */
  protected int getKeyBindingButton() {
       return KeyEvent.VK_M;
  }

  /**
   * Combined with VK_M from getKeyBindingButton to give Ctrl+M.
   */
  protected int getKeyBindingModifier() {
      return InputEvent.CTRL_MASK;
  }
}
