/*
 * Enables Zip Edges from a scene selection only when at least one CAD edge is selected and every
 * selected edge is laminar. It then opens the feature panel with those edges preselected.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Zip Edges")
public class ZipEdgesSceneAction extends ZipEdgesAction
{
  @Override
  public boolean enableZipEdgesAction()
  {
    Vector<Edge> edges = new Vector<Edge>(lookupCadObjects(Edge.class));
    if (edges.isEmpty())
    {
      return false;
    }
    else
    {
      // True only if no selected edge is non-laminar: three laminar edges enable the action, but
      // two laminar edges plus one other disable it.
      return !edges.stream().filter(e -> !e.isLaminarEdge()).findAny().isPresent();
    }
  }

  @Override
  public SourceEditorPanel createPanel()
  {
    Vector<Edge> edges = new Vector<Edge>(lookupCadObjects(Edge.class));
    Scene scene = getCurrentScene();
    return new ZipEdgesFeaturePanel(scene, edges, null);
  }
}
