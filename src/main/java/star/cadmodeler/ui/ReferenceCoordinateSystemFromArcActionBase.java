/*
 * Base for actions that build a coordinate system from an arc edge. The action is enabled only
 * when getEdge yields an edge or isAlwaysValid is true, and the panel is built from that edge; as
 * shown, getEdge returns null, so a subclass must override it to supply one.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Edge;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

public abstract class ReferenceCoordinateSystemFromArcActionBase extends ReferenceGeometryActionBase {

  protected String iconResource() {
    return "star/cadmodeler/icons/refCoordSysFromArcIcon.png";
  }

  protected Edge getEdge() {
    return null;
  }

  @Override
  public boolean enableReferenceGeometryAction() {
    if (!isAlwaysValid() && getEdge() == null) {
      return false;
    }
    return true;
  }

  @Override
  public SourceEditorPanel createPanel() {
    return createPanel(getCurrentScene());
  }

  @Override
  public SourceEditorPanel createPanel(Scene scene) {
    // getEdge is called again here, so the edge is taken when the panel is created, not cached
    // from the enable check.
    return new ReferenceCoordinateSystemFromArcPanel(getEdge(), scene);
  }

}
