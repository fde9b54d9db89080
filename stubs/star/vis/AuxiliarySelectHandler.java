// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.awt.event.MouseEvent;

import star.coremodule.SceneSelectionFilterData;
import star.vis.scenegraph.DrawableScene;

/** The click handler a scene holds besides its interactors (Scene.setAuxiliarySelectHandler). */
public abstract class AuxiliarySelectHandler {

  /** @return true when the click was used */
  public abstract boolean handleClick(MouseEvent e, DrawableScene ds);

  /** The bounds of the selection, or null. */
  public abstract double[] getSelectedBounds();

  /** The selection types this handler offers; null when it names none. */
  public SceneSelectionFilterData getSceneSelectionFilterData() {
    return null;
  }
}
