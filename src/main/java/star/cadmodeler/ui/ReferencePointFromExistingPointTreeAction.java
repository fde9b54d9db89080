package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Create new ReferencePointFromExistingPoint on selected object from the tree menu
 */
@StarAction(display = "Point by Offset")
public class ReferencePointFromExistingPointTreeAction extends ReferencePointFromExistingPointActionBase implements
    FeatureToolbarAction
{
  private ReferencePoint _point = null;
  private Vertex         _vertex = null;

  /**
   * Returns the scene action to invoke.
   * @return the scene action to invoke.
   */
  public CadModelAction getToolbarClass()
  {
    // The toolbar invokes the scene version of this action.
    return (CadModelAction) SystemAction.get(ReferencePointFromExistingPointSceneAction.class);
  }

  /**
   * This action is not triggered through a scene selection.
   * @return false
   */
  protected boolean isSceneSelection()
  {
    return false;
  }

  /**
   * Valid if a single reference point or vertex is selected.
   *
   * @return true if the action is to be enabled or false
   *         otherwise.
   */
  public boolean enableReferenceGeometryAction()
  {
    // Unlike the scene action, exactly one entity is required, and an empty selection never
    // enables the action.
    _point = getEntity(ReferencePoint.class);
    if (_point != null && !_point.isRollBacked() && !_point.isSuppressed() && getEntities(ReferencePoint.class).size() == 1)
      return true;

    // Rolled-back or suppressed reference points fall through to this vertex check.
    _point = null;
    _vertex = getEntity(Vertex.class);
    if (_vertex != null && getEntities(Vertex.class).size() == 1)
      return true;

    return false;
  }

  /**
   * Creates a panel using the active scene
   *
   * @param scene the active scene
   */
  public SourceEditorPanel createPanel(Scene scene)
  {
    // Returns null when neither field was set by enableReferenceGeometryAction, so callers must
    // handle a null panel.
    if (_point != null)
      return new ReferencePointFromExistingPointPanel(_point, scene);
    else if (_vertex != null)
      return new ReferencePointFromExistingPointPanel(_vertex, scene);
    else
      return null;
  }  

  /**
   * Creates a panel
   *
   * @return a new panel object.
   */
  public SourceEditorPanel createPanel()
  {
    return createPanel(getCurrentScene());
  }
}
