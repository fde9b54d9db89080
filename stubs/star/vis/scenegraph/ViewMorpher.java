// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph;

import star.vis.CameraStateInput;
import star.vis.Scene;

/** Moves a scene's camera. */
public class ViewMorpher {
  private final Scene _scene;

  public ViewMorpher(Scene scene) {
    _scene = scene;
  }

  /** The scene's camera becomes the given state. */
  public void setAndRenderCameraState(CameraStateInput camera, boolean animate, boolean render) {
    _scene.setCamera(camera);
  }
}
