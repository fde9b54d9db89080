package star.cadmodeler.ui;

import star.cadmodeler.Edge;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action for instantiating a Reference Axis From Linear Entity feature.
 */
@StarAction(display = "Axis from Linear Entity")
public class ReferenceAxisFromLinearEntitySceneAction extends ReferenceAxisFromLinearEntityActionBase
{
  /**
   * Set by enableReferenceGeometryAction and read by createPanel, so enabling must run before a
   * panel is created.
   */
  private Edge _edge = null;

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }

  /**
   * internal method checks whether the action is valid and can be enabled
   */
  public boolean enableReferenceGeometryAction()
  {
    _edge = lookupCadObject(Edge.class);
    // Enabled with exactly one edge, or when always valid with at most one edge. Two or more edges
    // always disable it.
    if (_edge != null && lookupCadObjects(Edge.class).size() == 1)
      return true;
    else if (isAlwaysValid() && lookupCadObjects(Edge.class).size() <= 1)
      return true;
    else
      return false;
  }

  /**
   * create panel
   */
  public SourceEditorPanel createPanel()
  {
    return createPanel(getCurrentScene());
  }

  /**
   * Create panel from scene
   */
  @Override
  public SourceEditorPanel createPanel(Scene scene)
  {
    // _edge may be null when the action was enabled through isAlwaysValid() with no edge selected.
    return new ReferenceAxisFromLinearEntityPanel(_edge, scene);
  }
}
