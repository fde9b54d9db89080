/*
 * Shared base for actions that open the plane-from-arc panel, seeded with the edge from getEdge
 * and with the current scene.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Edge;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

public abstract class ReferencePlaneFromArcActionBase extends ReferenceGeometryActionBase
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/refPlaneFromArcIcon.png";
  }

  /**
   * By default no edge is supplied, so unless a subclass overrides this, the action is enabled
   * only when isAlwaysValid holds.
   */
  protected Edge getEdge()
  {
    return null;
  }

  public boolean enableReferenceGeometryAction()
  {
    if (!isAlwaysValid() && (getEdge() == null)) { return false; }

    return true;
  }

  public SourceEditorPanel createPanel()
  {
    return createPanel(getCurrentScene());
  }

  public SourceEditorPanel createPanel(Scene scene)
  {
    return new ReferencePlaneFromArcPanel(getEdge(), scene);
  }
}
