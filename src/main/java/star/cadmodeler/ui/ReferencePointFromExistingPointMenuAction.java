package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Reference Point From Existing Point Menu Action that opens a ReferencePointFromExistingPointPanel
 */
@StarAction(display = "By Offset")
public class ReferencePointFromExistingPointMenuAction extends ReferencePointFromExistingPointActionBase implements FeatureToolbarAction {
  /**
   * Set by enableReferenceGeometryAction and passed on to createPanel().
   */
  private FeatureManager _fm = null;

  @Override
  public CadModelAction getToolbarClass() {
    // The toolbar runs the scene-selection variant of this action.
    return (CadModelAction) (Object) SystemAction.get(ReferencePointFromExistingPointSceneAction.class);
  }

  /**
   * @return false for menu selection tests
   */
  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  /**
   * @return true if a feature manager is available or the action is always valid
   */
  @Override
  public boolean enableReferenceGeometryAction() {
    // Enabled when a FeatureManager is in the lookup, or when the tree node is always valid for
    // this action.
    _fm = (FeatureManager) lookupObject(FeatureManager.class);

    if (_fm != null) {
      return true;
    }

    // Used to determine if the model tree node is valid for the action
    if (isAlwaysValid()) {
      return true;
    }

    return false;
  }

  /**
   * @return a panel that will be used to display and edit the feature.
   */
  @Override
  public SourceEditorPanel createPanel() {
    return new ReferencePointFromExistingPointPanel(_fm);
  }

  @Override
  public SourceEditorPanel createPanel(final Scene scene) {
    // A selected reference point takes precedence over a vertex. When several vertices are
    // selected, the first one in the list replaces the single lookup.
    final ReferencePoint point = getEntity(ReferencePoint.class);
    Vertex vertex = getEntity(Vertex.class);
    final Vector<Vertex> vertices = new Vector<>(getEntities(Vertex.class));
    if (vertices.size() > 0) {
      vertex = vertices.firstElement();
    }

    if (point != null) {
      return new ReferencePointFromExistingPointPanel(point, scene);
    }
    return new ReferencePointFromExistingPointPanel(vertex, scene);
  }

}
