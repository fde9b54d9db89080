/*
 * Scene-selection variant of the split-edges-by-points action. It is enabled for a selected edge
 * on a non-mesh body, or always in always-valid mode, and it opens a SplitEdgesByPointsPanel for
 * the current scene.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Edge;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Split Edges By Edge Points")
public class SplitEdgesByPointsSceneAction extends SplitEdgesByPointsAction
{

  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/SplitEdge.png";
  }

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }

  @Override
  public boolean enableSplitEdgeAction()
  {
    // A selected mesh-body edge always disables the action, even in always-valid mode; without a
    // selected edge, the action is enabled only in always-valid mode.
    Edge edge = lookupCadObject(Edge.class);
    if (edge != null && edge.getBody().isMeshBody())
      return false;
    if (!isAlwaysValid() && (edge == null))
      return false;

    return true;
  }

  @Override
  public boolean isValid()
  {
    // Lookup and test mesh actions
    if (isMeshEdgeSelected()) // defined in base class
      return false;

    // for macro recording mode
    if (isAlwaysValid()) // defined in base class
      return true;

    // Mesh edges are rejected first, always-valid mode comes next, and then a scene in
    // part-editing mode disables the action.
    Scene scene = getCurrentScene();
    if (scene != null)
    {
      if (scene.isEditingPart())
        return false;
      else
        return enableSplitEdgeAction();
    }
    return false;
  }

  @Override
  public SourceEditorPanel createPanel(Scene scene)
  {
    return new SplitEdgesByPointsPanel(scene);
  }

} // class SplitEdgesByPointsSceneAction
