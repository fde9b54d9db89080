// Stand-in for the host program's class: it is not part of this module.
package star.vis.ui;

import javax.swing.JPanel;

/** Something shown over a scene view, in a layer of its layered pane. */
public abstract class SceneLayerBase extends JPanel {

  /** Where in the scene view a toolbar sits. */
  public enum SceneLocation {
    TOP_LEFT, TOP_MIDDLE, TOP_RIGHT, LEFT_MIDDLE, RIGHT_MIDDLE, BOTTOM_LEFT, BOTTOM_MIDDLE, BOTTOM_RIGHT
  }

  /** The side of the scene view a slide-out comes from. */
  public enum SceneOrientation {
    NORTH, SOUTH, EAST, WEST
  }

  /** How far a slide-out is open. */
  public enum DispMode {
    CLOSED, FULL
  }

  protected final SceneView _sceneView;
  protected final Integer _layer;

  protected SceneLayerBase(SceneView sceneView, Integer layer) {
    _sceneView = sceneView;
    _layer = layer;
  }

  public SceneView getSceneView() {
    return _sceneView;
  }

  public Integer getLayer() {
    return _layer;
  }

  /** Takes the toolbar out of its scene view. */
  public static void removeToolbar(SceneToolbar toolbar) {
    if (toolbar != null && toolbar.getSceneView() != null)
      toolbar.getSceneView().removeSceneToolbar(toolbar);
  }
}
