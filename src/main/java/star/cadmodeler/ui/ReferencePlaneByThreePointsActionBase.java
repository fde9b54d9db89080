/*
 * Shared base for actions that open the plane-by-three-points panel from the current selection.
 * enableReferenceGeometryAction counts selected reference points and vertices together.
 * createPanel passes up to three of each kind, plus the current scene, to a new
 * ReferencePlaneByThreePointsPanel, which creates the feature right away.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

public abstract class ReferencePlaneByThreePointsActionBase extends ReferenceGeometryActionBase
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/referencePlaneFromPointsIcon.png";
  }

  // overrides required method
  public boolean enableReferenceGeometryAction()
  {
    // Both kinds count toward one total. For example, 2 reference points plus 1 vertex gives 3,
    // which enables the action. A total of 4 or more disables it, and 0 enables it only when
    // isAlwaysValid holds.
    int size = getEntities(ReferencePoint.class).size() +
      getEntities(Vertex.class).size();

    return ((size < 4) && (isAlwaysValid() || (size > 0)));
  }

  public SourceEditorPanel createPanel()
  {
    return createPanel(getCurrentScene());
  }

  public SourceEditorPanel createPanel(Scene scene)
  {
    ReferencePoint[] refPnts = new ReferencePoint[3];
    refPnts[0] = refPnts[1] = refPnts[2] = null;

    int index = 0;
    // Slots fill in selection order from index 0. The break after the third entry stops the array
    // from overflowing, and unused slots stay null.
    for (ReferencePoint refPnt : getEntities(ReferencePoint.class))
    {
      refPnts[index++] = refPnt;
      if (index > 2) { break; }
    }

    Vertex[] vertPnts = new Vertex[3];
    vertPnts[0] = vertPnts[1] = vertPnts[2] = null;

    index = 0;
    Collection<LowerTopologicalEntity> vertices =
      new Vector<>(getEntities(Vertex.class));
    for (LowerTopologicalEntity vertex : vertices)
    {
      vertPnts[index++] = (Vertex)vertex;
      if (index > 2) { break; }
    }

    return
    (
      new ReferencePlaneByThreePointsPanel(refPnts[0], refPnts[1], refPnts[2],
                                           vertPnts[0], vertPnts[1], vertPnts[2],
                                           scene)
    );
  }
}
