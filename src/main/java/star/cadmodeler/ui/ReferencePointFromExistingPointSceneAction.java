package star.cadmodeler.ui;

import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Create new ReferencePointFromExistingPoint on selected object
 */
@StarAction(display = "Point by Offset")
public class ReferencePointFromExistingPointSceneAction extends ReferencePointFromExistingPointActionBase
{
  private ReferencePoint _point  = null;
  private Vertex         _vertex = null;

  /**
   * This action requires scene selection, so return true.
   * @return true
   */
  protected boolean isSceneSelection()
  {
    return true;
  }

  /**
   * Valid if at most one reference point or vertex is selected, or if nothing
   * is selected and the action is always valid
   *
   * @return true if the action is to be enabled or false otherwise.
   */
  public boolean enableReferenceGeometryAction()
  {
    // This call stores _point and _vertex as a side effect, and createPanel depends on them, so it
    // must run first.
    _point = getEntity(ReferencePoint.class);
    // Rolled-back or suppressed reference points fall through to the vertex check.
    if (_point != null && !_point.isRollBacked() && !_point.isSuppressed() && getEntities(ReferencePoint.class).size() <= 1)
      return true;
    _vertex = getEntity(Vertex.class);
    if (_vertex != null && getEntities(Vertex.class).size() <= 1)
    {
      _point = null;
      return true;
    }
    // With nothing selected, the action is enabled only when isAlwaysValid allows it.
    if (_point == null && _vertex == null && isAlwaysValid())
      return true;
    return false;
  }

  /**
   * Creates a panel using the active scene
   *
   * @param scene the active scene
   */
  protected SourceEditorPanel createPanel(Scene scene)
  {
    // When _point is null, the vertex constructor is used even if _vertex is null. That yields a
    // panel with no base point, built from the scene.
    if (_point != null)
      return new ReferencePointFromExistingPointPanel(_point, scene);
    else
      return new ReferencePointFromExistingPointPanel(_vertex, scene);
  }

  /**
   * Creates a panel
   *
   * @return a new panel object.
   */
  protected SourceEditorPanel createPanel()
  {
    return createPanel(getCurrentScene());
  }
}
